/*
 * Loads the user's profile from tb_user_info and the weight-control goal from tb_weight_control
 * into one UserInfo, writes it back to both tables, and derives the best-weight range from its
 * height. Loading depends on order: the profile must be in the userInfo field before
 * loadWeightControlFromDatabase runs, because that method fills in the same object. Saving follows
 * the same order, profile first and then weight control. The theme name is kept apart from the
 * database, in private shared preferences under a fixed file and key.
 */
package com.bribeto.healthscale.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.utilities.HealthScaleApp;
import com.bribeto.healthscale.utilities.OurUtilities;

public class UserInfoModel {

    private static String APP_SHARE_FILE_NAME = "health_scale_app_settings";
    private static String APP_THEME_NAME = "APP_THEME_NAME";

    private UserInfo userInfo = null;

    public UserInfoModel() {
        userInfo = loadUserInfoFromDatabase();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void saveUserInfo() {
        updateUserInfoToLocal(userInfo);
    }

    public void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        saveUserInfo();
    }

    /**
     * Besides returning the profile, this sets the userInfo field as a side effect and then adds
     * the weight-control values to it.
     */
    public UserInfo loadUserInfoFromDatabase() {
        UserInfo userInfoTmp = null;

        HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sqlString = "SELECT * FROM tb_user_info";
        Cursor cursor = db.rawQuery(sqlString, null);
        if (cursor.moveToNext()) {
            userInfoTmp = new UserInfo();

            String stringTmp = cursor.getString(cursor.getColumnIndex("user_name"));
            userInfoTmp.setName(stringTmp);

            stringTmp = cursor.getString(cursor.getColumnIndex("user_sex"));
            userInfoTmp.setSex(stringTmp);

            stringTmp = cursor.getString(cursor.getColumnIndex("user_birthday"));
            userInfoTmp.setBirthday(dbHelper.safeParseDateString(stringTmp));

            stringTmp = cursor.getString(cursor.getColumnIndex("user_height"));
            userInfoTmp.setHeightM(stringTmp);

            stringTmp = cursor.getString(cursor.getColumnIndex("user_activity_type"));
            userInfoTmp.setSportType(stringTmp);
        }

        cursor.close();

        dbHelper.close();

        // Must be assigned before loadWeightControlFromDatabase, which writes into this field; if
        // there is no profile row the field is null, and a weight-control row would then throw on
        // setTargetWeightKg.
        userInfo = userInfoTmp;

        loadWeightControlFromDatabase();

        return userInfoTmp;
    }

    public void loadWeightControlFromDatabase() {
        UserInfo userInfoTmp = null;

        HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sqlString = "SELECT * FROM tb_weight_control";
        Cursor cursor = db.rawQuery(sqlString, null);
        if (cursor.moveToNext()) {
            // No new object is made: the goal values are written into the already loaded profile.
            userInfoTmp = userInfo;

            String stringTmp = cursor.getString(cursor.getColumnIndex("control_goal_weight"));
            userInfoTmp.setTargetWeightKg(OurUtilities.safeParseFloat(stringTmp));

            stringTmp = cursor.getString(cursor.getColumnIndex("control_weight_change_week"));
            userInfoTmp.setWeightKgChangePerWeek(OurUtilities.safeParseFloat(stringTmp));
        }

        // With no weight-control row this sets the field to null, and the constructor then assigns
        // it again from the value that loadUserInfoFromDatabase returns.
        userInfo = userInfoTmp;

        cursor.close();

        dbHelper.close();
    }

    public boolean updateWeightControlToLocal(UserInfo userInfo) {
        HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Both floats are put into the SQL text as quoted strings, and with no WHERE clause every
        // row of tb_weight_control is updated.
        String sqlString = "UPDATE tb_weight_control SET control_goal_weight = '" + userInfo.getTargetWeightKg() + "'" +
                ", control_weight_change_week = '" + userInfo.getWeightKgChangePerWeek() + "'";
        db.execSQL(sqlString);

        dbHelper.close();

        return true;
    }

    public boolean updateUserInfoToLocal(UserInfo userInfo) {
        HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // values are bound so that quotes in the name cannot break the statement
        String sqlString = "UPDATE tb_user_info SET user_name = ?" +
                ", user_sex = ?" +
                ", user_height = ?" +
                ", user_birthday = ?" +
                ", user_activity_type = ?";
        // Sex and sport type are stored by enum name, and these are the strings that setSex and
        // setSportType receive on load. A null sex, sport type or birthday throws here, before
        // anything is written.
        db.execSQL(sqlString, new Object[] {
                String.valueOf(userInfo.getName()),
                userInfo.getSex().name(),
                String.valueOf(userInfo.getHeightM()),
                dbHelper.getDateFormatter().format(userInfo.getBirthday()),
                userInfo.getSportType().name() });

        dbHelper.close();

        // The result is that of the weight-control update, which always returns true, and any SQL
        // exception from either write propagates to the caller.
        return updateWeightControlToLocal(userInfo);
    }

    /**
     * A height of 0 or below means the profile is unfinished.
     */
    public boolean isFinishUserInfo() {
        return !(userInfo.getHeightM() <= 0);
    }

    public float minBestWeightKg() {
        float minWeight = HealthFormula.minBestWeightKg(userInfo.getHeightM());
        return minWeight;
    }

    public float maxBestWeightKg() {
        float maxWeight = HealthFormula.maxBestWeightKg(userInfo.getHeightM());
        return maxWeight;
    }

    /**
     * An unset preference reads as the default name, so this is true only after a different theme
     * has been stored.
     */
    public boolean isSetTheme() {
        String currentTheme = getCurrentThemeName();
        return !(currentTheme.equals(OurThemeManager.THEME_DEFAULT_NAME));
    }

    public String getCurrentThemeName() {
        SharedPreferences settings = HealthScaleApp.getInstance()
                .getSharedPreferences(APP_SHARE_FILE_NAME, Context.MODE_PRIVATE);

        return settings.getString(APP_THEME_NAME, OurThemeManager.THEME_DEFAULT_NAME);
    }

    public void setThemeWithName(String themeName) {
        SharedPreferences settings = HealthScaleApp.getInstance()
                .getSharedPreferences(APP_SHARE_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(APP_THEME_NAME, themeName);
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        editor.commit();
    }
}
