/*
 * Holds one exercise diary entry; the three-argument constructor stamps the current time. Only id
 * and date can change after construction, and id stays 0 until setId is called.
 */
package com.bribeto.healthscale.datamodel;

import java.util.Date;

//运动日记的信息
public class ExerciseInfo {
    private int id; //tb_exercise_diary 的 exercise_id
    private Date date;
    private String name;
    private float minite;
    private float calories;

    public ExerciseInfo(String name, float minite, float calories) {
        this(name, minite, calories, new Date());
    }

    public ExerciseInfo(String name, float minite, float calories, Date date) {
        this.name = name;
        this.minite = minite;
        this.calories = calories;
        this.date = date;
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

    public float getMinite() {
        return minite;
    }

    public float getCalories() {
        return calories;
    }
}
