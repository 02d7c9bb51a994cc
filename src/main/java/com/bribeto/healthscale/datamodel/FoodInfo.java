/*
 * Holds one food diary entry: its date, name, unit, calories and the meal it belongs to. The first
 * constructor stamps the entry with the current time. The second constructor takes a stored date
 * and a meal name as text, and parses that name back into the Mealtime enum. The id stays 0 until
 * setId is called.
 */
package com.bribeto.healthscale.datamodel;

import android.util.Log;

import java.util.Date;

//食物日记的信息
public class FoodInfo {
    private int id; //tb_food_diary 的 food_id
    private Date date;
    private String name;
    private String unit;
    private float calories;
    private Mealtime mealtime; //此时记录属于当天的哪一餐

    /**
     * Takes the meal as an enum, so no parsing or fallback is needed here.
     */
    public FoodInfo(String name, String unit, float calories, Mealtime mealtime) {
        this.date = new Date();
        this.name = name;
        this.unit = unit;
        this.calories = calories;
        this.setMealtime(mealtime);
    }

    /**
     * Matches the stored form of an entry, where the meal is the text that getMealtimeString
     * produces.
     */
    public FoodInfo(Date date, String name, String unit, float calories, String mealtime) {
        this.date = date;
        this.name = name;
        this.unit = unit;
        this.calories = calories;
        this.setMealtime(mealtime);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public Mealtime getMealtime() {
        return this.mealtime;
    }

    public void setMealtime(Mealtime mealtime) {
        this.mealtime = mealtime;
    }

    public String getMealtimeString() {
        return this.mealtime.name();
    }

    public void setMealtime(String mealtime) {
        try {
            // valueOf matches exact constant names only, so "LUNCH" parses but "lunch", an unknown
            // name or null falls to SNACK, with an error logged.
            this.mealtime = Mealtime.valueOf(mealtime);
        } catch (Exception e) {
            Log.e("our", "sexString:" + mealtime + " set error: " + e);
            this.mealtime = Mealtime.SNACK;
        }
    }

    public enum Mealtime {
        BREAKFAST, LUNCH, DINNER, SNACK
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
