/*
 * Display-side record of the values a view shows for one measurement: weight in the chosen unit
 * with its unit label, BMI value and level, fat value, date, change and tag. It only stores what
 * callers set, and the one derived value is the BMI level index.
 */
package com.bribeto.healthscale.datamodel;

import java.util.Date;

public class ViewScaleRecord {


	private float weightValue;
	private ScaleRecord.BmiLevel bmilevel;
	private String weightUnitString;
	private float bmiNum;
	private float fatNum;
	private Date weightDate;
	private float weightChange;
	private String tag;

	
	public ScaleRecord.BmiLevel getBmilevel() {
		return bmilevel;
	}

	public void setBmilevel(ScaleRecord.BmiLevel bmilevel) {
		this.bmilevel = bmilevel;
	}
	
	/**
	 * Shifts the ordinal so Default maps to -1 and UNDER_WEIGHT to 0, up to 5 for OBESITY_CLASS_3.
	 * bmilevel must be set first.
	 */
	public int getBmilevelInt() {
		return bmilevel.ordinal()-1;
	}
	
	public float getWeightValue() {
		return weightValue;
	}

	public void setWeightValue(float weightValue) {
		this.weightValue = weightValue;
	}

	public String getWeightUnitString() {
		return weightUnitString;
	}

	public void setWeightUnitString(String weightUnitString) {
		this.weightUnitString = weightUnitString;
	}

	public float getBmiNum() {
		return bmiNum;
	}

	public void setBmiNum(float bmiNum) {
		this.bmiNum = bmiNum;
	}

	public float getFatNum() {
		return fatNum;
	}

	public void setFatNum(float fatNum) {
		this.fatNum = fatNum;
	}

	public Date getWeightDate() {
		return weightDate;
	}

	public void setWeightDate(Date weightDate) {
		this.weightDate = weightDate;
	}

	public float getWeightChange() {
		return weightChange;
	}

	public void setWeightChange(float weightChange) {
		this.weightChange = weightChange;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
