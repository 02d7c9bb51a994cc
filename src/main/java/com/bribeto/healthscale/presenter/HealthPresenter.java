/*
 * Presenter for a health report page built around one ScaleRecord and a weight change supplied by
 * the caller. The view requests each section separately: BMI, body fat, weight control and tips.
 * Each handler reads from the record, user and unit models and pushes ready values back. Weights
 * are held in kilograms and converted to the display unit here, through the unit model from
 * AppShareData.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.ScaleRecordModel;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.view.HealthActivity;

public class HealthPresenter {

    private HealthActivity view;
    private ScaleUnitModel unitModel;
    private UserInfoModel userModel;
    private ScaleRecordModel recordModel;
    /**
     * Change in kilograms, converted to the display unit only when the BMI section is built.
     */
    private float weightChangeKg;

    public HealthPresenter(HealthActivity view, ScaleRecord record, float weightChangeKg)
    {
        this.view = view;
        unitModel = AppShareData.shared().getUnitModel();
        userModel = AppShareData.shared().getUserModel();
        recordModel = new ScaleRecordModel(record);
        this.weightChangeKg = weightChangeKg;
    }

    public void handleViewCreate()
    {
        view.initUI(recordModel.getRecord().getWeightDate());
    }

    /**
     * Weight, weight change and the best-weight range all pass through the same kilogram-to-unit
     * conversion, so they match the unit label shown beside them.
     */
    public void handleViewBmiCreate()
    {
        float bmiNum = recordModel.getBmiNum();
        ScaleRecord.BmiLevel bmiLevel = recordModel.getBmiLevel();
        String bmiDescribeString = recordModel.describeBmiLevel(bmiLevel);
        float weightUnit =
                unitModel.convertWeightKgToUnit(recordModel.getRecord().getWeightKg());
        String unitString = unitModel.describeWeightUnit();
        float weightChangeUnit =
                unitModel.convertWeightKgToUnit(weightChangeKg);
        String heightString =
                unitModel.describeHeightValueAndUnit(recordModel.getRecord().getHeightM());
        // %.0f rounds each end of the range, e.g. 50.4 and 62.7 display as "50~63".
        String weightRangeString = String.format("%.0f~%.0f",
                unitModel.convertWeightKgToUnit(userModel.minBestWeightKg()),
                unitModel.convertWeightKgToUnit(userModel.maxBestWeightKg()));

        view.initPartBmi(bmiNum, bmiLevel, bmiDescribeString, weightUnit,
                unitString, weightChangeUnit, heightString, weightRangeString);
    }

    public void handleViewFatCreate()
    {
        // Body fat values depend on the user profile as well as the record, so the current user
        // info is passed to each call.
        UserInfo userInfo = userModel.getUserInfo();
        float fatNum = recordModel.getBodyFat(userInfo);
        ScaleRecord.BodyFatLevel fatLevel = recordModel.getBodyFatLevel(userInfo);
        float[] fatSeparateNums = recordModel.getFatSeperateNums(userInfo);

        view.initPartFat(fatNum, fatLevel, fatSeparateNums);
    }

    public void handleViewControlCreate()
    {
        // The weekly change goes through a separate conversion method from the one used for body
        // weight.
        float weightChangeUnit = unitModel.converWeightControlWeightKgToUnit(
                userModel.getUserInfo().getWeightKgChangePerWeek());
        String weightUnitString =unitModel.describeWeightUnit();
        float calNees = recordModel.getCaloriesBurn(userModel.getUserInfo());
        float calChange = recordModel.getCaloiesChange(userModel.getUserInfo());
        // Same target intake as the food diary: daily burn plus the planned change.
        float intakeCalories = calNees + calChange;

        view.initPartControl(weightChangeUnit, weightUnitString, intakeCalories);
    }

    public void handleViewTipsCreate()
    {
        ScaleRecord.BmiLevel bmiLevel = recordModel.getBmiLevel();
        view.initPartTips(bmiLevel);
    }

    public void handleButtonSetWeightControl()
    {
        // Passes the raw kilogram weight; any unit conversion is left to the destination page.
        view.goToWeightControl(recordModel.getRecord().getWeightKg());
    }

}
