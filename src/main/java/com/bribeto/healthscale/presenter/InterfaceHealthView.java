/*
 * Contract for the health summary view, split into per-part setters for tips, weight control, body
 * fat and BMI, plus navigation to weight control with the current weight.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.ScaleRecord;

import java.util.Date;

public interface InterfaceHealthView {
    void initViewData(Date date);
    void initPartTipsData(ScaleRecord.BmiLevel bmiLevel);
    void initPartControlData(float currentWeightKg,String weightUnit,float WeightDiffChange);
    void initPartFatData(float bodyFat,ScaleRecord.BodyFatLevel bodyFatLevel,float[] numbers);
    void initPartBmiData(float bmi,ScaleRecord.BmiLevel bmiLevel,String currentCondition, float numberValue, String numberUnit,float startValue,String startUnit,String currentConditionTips);

    void goToWeightControl(float currentWeight);
}
