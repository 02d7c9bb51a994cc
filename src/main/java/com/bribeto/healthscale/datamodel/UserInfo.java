package com.bribeto.healthscale.datamodel;

import android.util.Log;

import com.bribeto.healthscale.utilities.OurUtilities;

import java.util.Date;

/**
 * Mutable profile of the user: name, sex, birthday, height in meters, goal weight, weekly weight
 * change and activity level. The enum fields can be set directly or by constant name, and the
 * activity level also by ordinal, each with different fallback rules for bad input.
 */
public class UserInfo {

    private String name;
    private Sex sex;
    private Date birthday;
    private float heightM;
    private float goalWeightKg;
    private float weightKgChangePerWeek;
    private SportType sportType;

    public UserInfo() {
        super();
    }

    public float getWeightKgChangePerWeek() {
        return weightKgChangePerWeek;
    }


    public void setWeightKgChangePerWeek(float loseWeightKgPerWeek) {
        this.weightKgChangePerWeek = loseWeightKgPerWeek;
    }

    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public Sex getSex() {
        return sex;
    }


    public void setSex(Sex sex) {
        this.sex = sex;
    }

    /**
     * Sex.valueOf throws on null or on any name other than exactly MALE or FEMAL. Both cases are
     * caught, logged and turned into MALE.
     */
    public void setSex(String sexString) {
        try {
            this.sex = Sex.valueOf(sexString);
        } catch (Exception e) {
            Log.e("our", "sexString:" + sexString + " set error: " + e);
            this.sex = Sex.MALE;
        }
    }


    public Date getBirthday() {
        return birthday;
    }


    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }


    public float getHeightM() {
        return heightM;
    }

    /**
     * Converts by truncation, not rounding: 1.755 m gives about 175.5, which is cast to 175.
     */
    public int getHeightCm() {
        return (int) (this.heightM * 100f);
    }


    public void setHeightM(float heightM) {
        this.heightM = heightM;
    }

    public void setHeightM(String heightMString) {
        this.heightM = OurUtilities.safeParseFloat(heightMString);
    }


    public SportType getSportType() {
        return sportType;
    }

    public void setSportType(SportType sportType) {
        this.sportType = sportType;
    }

    /**
     * Unparseable names, including null, fall back to MODERATELY after logging.
     */
    public void setSportType(String sportTypeString) {
        try {
            this.sportType = SportType.valueOf(sportTypeString);
        } catch (Exception e) {
            Log.e("our", "sexString:" + sportTypeString + " set error: " + e);
            this.sportType = SportType.MODERATELY;
        }
    }

    /**
     * Picks by declaration order, from 0 = LITTLE through 4 = EXTRA. An out-of-range index such as
     * 5 or -1 leaves the current value unchanged, so it can remain null.
     */
    public void setSportType(int sportType) {

        if (sportType >= 0 && sportType < SportType.values().length) {
            this.sportType = SportType.values()[sportType];
        }
    }

    /**
     * This getter and the setter below read and write goalWeightKg.
     */
    public float getTargetWeightKg() {
        return goalWeightKg;
    }

    public void setTargetWeightKg(float targetWeightKg) {
        this.goalWeightKg = targetWeightKg;
    }


    public enum Sex {
        MALE, FEMAL
    }


    public enum SportType {
        LITTLE,
        LIGHTLY,
        MODERATELY,
        VERY,
        EXTRA

    }

}
