/*
 * Wraps one ScaleRecord and derives health figures from its stored weight and height, combined
 * with age, sex and activity level from a UserInfo. createScaleRecord builds a new record from a
 * raw weight reading and the user's current height. The instance methods compute BMI, the BMI
 * band, body fat and its band, basal metabolic rate and daily calories through HealthFormula. Age
 * is worked out from the birthday on every call, against the device clock. Band descriptions come
 * from the app's string resources through the application instance.
 */
package com.bribeto.healthscale.model;

import android.content.Context;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.utilities.HealthScaleApp;

import java.util.Calendar;
import java.util.Date;

/**
 * model for scale record. user model to calculate result data based on weight and user info
 */

public class ScaleRecordModel {
    /**
     * Every instance method reads weight and height from this record without a null check, so
     * wrapping the null that createScaleRecord can return makes those methods throw.
     */
    private ScaleRecord record;

    public ScaleRecordModel(ScaleRecord record) {
        this.record = record;
    }

    public static ScaleRecord createScaleRecord(float weightKg, UserInfo userInfo) {
        ScaleRecord newRecord = null;

        // TODO: how to handle strange weight
        if (! (weightKg > 500 || weightKg <= 0) ) {
            newRecord = new ScaleRecord();
            newRecord.setWeightKg(weightKg);
            newRecord.setWeightDate(new Date());

            // use user info to set height
            newRecord.setHeightM(userInfo.getHeightM());
        }

        return newRecord;
    }

    public ScaleRecord getRecord() {
        return record;
    }

    public float getBmiNum() {
        return HealthFormula.bmi(record.getWeightKg(), record.getHeightM());
    }

    /**
     * Bands are tested in ascending order with strict less-than, so a BMI exactly equal to a bound
     * falls into the next band up; any value at or above BMI_LEVEL_5_MAX is OBESITY_CLASS_3.
     */
    public ScaleRecord.BmiLevel getBmiLevel() {
        ScaleRecord.BmiLevel bmiLevel;

        float bmiNum = getBmiNum();
        if (bmiNum < HealthFormula.BMI_LEVEL_1_MAX) {
            bmiLevel = ScaleRecord.BmiLevel.UNDER_WEIGHT;
        } else if (bmiNum < HealthFormula.BMI_LEVEL_2_MAX) {
            bmiLevel = ScaleRecord.BmiLevel.HEALTH;
        } else if (bmiNum < HealthFormula.BMI_LEVEL_3_MAX) {
            bmiLevel = ScaleRecord.BmiLevel.OVER_WEIGHT;
        } else if (bmiNum < HealthFormula.BMI_LEVEL_4_MAX) {
            bmiLevel = ScaleRecord.BmiLevel.OBESITY_CLASS_1;
        } else if (bmiNum < HealthFormula.BMI_LEVEL_5_MAX) {
            bmiLevel = ScaleRecord.BmiLevel.OBESITY_CLASS_2;
        } else {
            bmiLevel = ScaleRecord.BmiLevel.OBESITY_CLASS_3;
        }
        return bmiLevel;
    }

    /**
     * Returns null for any level without a case here, and switching on a null level throws.
     */
    public String describeBmiLevel(ScaleRecord.BmiLevel bmiLevel) {
        String bmiDescribeString = null;

        Context context = HealthScaleApp.getInstance();
        switch (bmiLevel) {
            case UNDER_WEIGHT:
                bmiDescribeString = context.getString(R.string.common_bmi_underweight);
                break;
            case HEALTH:
                bmiDescribeString = context.getString(R.string.common_bmi_health);
                break;
            case OVER_WEIGHT:
                bmiDescribeString = context.getString(R.string.common_bmi_overweight);
                break;
            case OBESITY_CLASS_1:
                bmiDescribeString = context.getString(R.string.common_bmi_obesity_class_1);
                break;
            case OBESITY_CLASS_2:
                bmiDescribeString = context.getString(R.string.common_bmi_obesity_class_2);
                break;
            case OBESITY_CLASS_3:
                bmiDescribeString = context.getString(R.string.common_bmi_obesity_class_3);
                break;
        }

        return bmiDescribeString;
    }

    public float getBodyFat(int age, UserInfo.Sex sex) {
        float bmi = getBmiNum();
        float fat = HealthFormula.bodyFat(age, bmi, sex);
        return fat;
    }

    public float getBodyFat(UserInfo userInfo) {
        int age = birthdayToAge(userInfo.getBirthday());
        UserInfo.Sex sex = userInfo.getSex();

        return getBodyFat(age, sex);
    }

    /**
     * With no reference range for this age and sex, both bounds stay 0, so any body fat of 0 or
     * more is OverFat; otherwise below min is UnderFat, from min up to but not including max is
     * HEALTH, and max or more is OverFat.
     */
    public ScaleRecord.BodyFatLevel getBodyFatLevel(UserInfo userInfo) {
        int age = birthdayToAge(userInfo.getBirthday());
        UserInfo.Sex sex = userInfo.getSex();

        float standardMin = 0;
        float standardMax = 0;

        float[] fatReferenceNumsOfUser = HealthFormula.fatReferenceNumsOfUser(age, sex);
        if (fatReferenceNumsOfUser != null) {
            standardMin = fatReferenceNumsOfUser[0];
            standardMax = fatReferenceNumsOfUser[1];
        }

        float fat = getBodyFat(age, sex);
        if (fat < standardMin) {
            return ScaleRecord.BodyFatLevel.UnderFat;
        } else if (fat < standardMax) {
            return ScaleRecord.BodyFatLevel.HEALTH;
        } else {
            return ScaleRecord.BodyFatLevel.OverFat;
        }
    }

    /**
     * Returns the same [min, max] pair that getBodyFatLevel compares against, and may be null.
     */
    public float[] getFatSeperateNums(UserInfo userInfo) {
        int age = birthdayToAge(userInfo.getBirthday());
        UserInfo.Sex sex = userInfo.getSex();

        return HealthFormula.fatReferenceNumsOfUser(age, sex);
    }

    public float getBmr(UserInfo userInfo) {
        int age = birthdayToAge(userInfo.getBirthday());
        return HealthFormula.bmr(record.getWeightKg(),
                record.getHeightM(),
                age,
                userInfo.getSex());
    }

    /**
     * BMR is scaled by an activity factor from 1.2 to 1.9; for example BMR 1500 with MODERATELY
     * gives 1500 × 1.55 = 2325. A sport type with no case leaves the BMR unchanged.
     */
    public float getCaloriesBurn(UserInfo userInfo) {
        // calculate result
        float resultCal = getBmr(userInfo);

        // activity level
        UserInfo.SportType sportType = userInfo.getSportType();
        switch (sportType) {
            case LITTLE:
                resultCal = resultCal * 1.2f;
                break;
            case LIGHTLY:
                resultCal = resultCal * 1.375f;
                break;
            case MODERATELY:
                resultCal = resultCal * 1.55f;
                break;
            case VERY:
                resultCal = resultCal * 1.725f;
                break;
            case EXTRA:
                resultCal = resultCal * 1.9f;
                break;
        }

        return resultCal;
    }

    /**
     * Uses only the user's weekly weight-change goal and ignores the record, so -0.5 kg per week
     * gives -500.
     */
    public float getCaloiesChange(UserInfo userInfo) {

        float weightChange = userInfo.getWeightKgChangePerWeek();
        float resultCal = weightChange * 1000;

        return resultCal;
    }

    /**
     * Whole years since the birthday, counted once today's month and day reach the
     * birthday's. A birthday in the current year or later gives 0.
     */
    private int birthdayToAge(Date birthday) {
        int age = 0;
        Calendar currentDate = Calendar.getInstance();
        Calendar birthdayDate = Calendar.getInstance();
        birthdayDate.setTime(birthday);

        int currentYear = currentDate.get(Calendar.YEAR);
        int birthdayYear = birthdayDate.get(Calendar.YEAR);
        if (currentYear - birthdayYear > 0) {
            // Month times 100 plus day turns month and day into one comparable number, with MONTH
            // zero-based; today 15 March (215) against a 20 June birthday (520) is smaller, so
            // someone born in 1990 is 2024 - 1990 - 1 = 33 in 2024.
            if (currentDate.get(Calendar.MONTH) * 100 + currentDate.get(Calendar.DAY_OF_MONTH)
                    >= birthdayDate.get(Calendar.MONTH) * 100 + birthdayDate.get(Calendar.DAY_OF_MONTH)) {
                age = currentYear - birthdayYear;
            } else {
                age = currentYear - birthdayYear - 1;
            }
        }

        return age;
    }
}
