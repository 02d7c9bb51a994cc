package com.bribeto.healthscale;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.HealthScaleDBHelper;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@Test
	public void versionOneKeepsUsersAndRecordsAndRecreatesDiariesAndPlan() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("health_scale_data.sqlite"), null);
		old.execSQL("CREATE TABLE tb_user_info (user_id INTEGER PRIMARY KEY, user_name TEXT, user_sex TEXT, user_birthday TEXT, user_height TEXT, user_activity_type TEXT)");
		old.execSQL("INSERT INTO tb_user_info (user_name, user_sex, user_birthday, user_height, user_activity_type) VALUES ('Ann', 'FEMAL', '1990-05-17 00:00:00', '1.65', 'LIGHTLY')");
		old.execSQL("CREATE TABLE tb_scale_record (record_id INTEGER PRIMARY KEY, record_weight TEXT, record_height TEXT, record_date TEXT)");
		old.execSQL("INSERT INTO tb_scale_record (record_weight, record_height, record_date) VALUES ('60.5', '1.65', '2015-03-01 08:00:00')");
		old.execSQL("CREATE TABLE tb_food_diary (food_id INTEGER PRIMARY KEY, food_date TEXT, food_name TEXT)");
		old.execSQL("INSERT INTO tb_food_diary (food_date, food_name) VALUES ('2015-03-01 08:00:00', 'Rice')");
		old.execSQL("CREATE TABLE tb_weight_control (control_id INTEGER PRIMARY KEY, control_goal_weight TEXT)");
		old.execSQL("INSERT INTO tb_weight_control (control_goal_weight) VALUES ('55')");
		old.setVersion(1);
		old.close();

		FreshInstall.reset();

		assertEquals("Ann,FEMAL,1.65,LIGHTLY,null;", WeightTabTest.query(
				"SELECT user_name, user_sex, user_height, user_activity_type, user_weight_unit FROM tb_user_info"));
		assertEquals("60.5,2015-03-01 08:00:00;", WeightTabTest.query("SELECT record_weight, record_date FROM tb_scale_record"));
		assertEquals("0;", WeightTabTest.query("SELECT count(*) FROM tb_food_diary"));
		assertEquals("0,0;", WeightTabTest.query("SELECT control_goal_weight, control_weight_change_week FROM tb_weight_control"));
		assertEquals(2, HealthScaleDBHelper.shareInstance().getReadableDatabase().getVersion());
		assertEquals(60.5f, AppShareData.shared().getHistoryModel().lastScaleRecord().getWeightKg(), 0f);
		assertEquals("Ann", AppShareData.shared().getUserModel().getUserInfo().getName());
	}
}
