/*
 * Presenter for the weight goal page: it shows the target and current weights, a weekly change
 * plan and an estimated end date, and writes the target and the weekly change to the user model.
 * The current weight is fixed at construction. The plan is stored in kilograms per week as one of
 * five levels, and the value is negative when the target is below the current weight. After the
 * target is edited, the level is applied again so its sign follows the new target.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.HealthFormula;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.view.WeightControlActivity;

import java.util.Calendar;
import java.util.Date;

public class WeightControlPresenter {

    private WeightControlActivity view;
    private UserInfoModel userModel;
    private ScaleUnitModel unitModel;

    /**
     * Current weight in kilograms, passed in by the caller and never changed here; the goal
     * direction and the end date are measured from it.
     */
    private float curWeightKg;

    public WeightControlPresenter( WeightControlActivity activity,float curWeight){
        this.view = activity;
        this.userModel = AppShareData.shared().getUserModel();
        this.unitModel = AppShareData.shared().getUnitModel();
        this.curWeightKg = curWeight;
    }

    public void handleViewCreate(){
        float goalWeightUnit = this.unitModel.convertWeightKgToUnit(userModel.getUserInfo().getTargetWeightKg());//目标
        float realWeightUnit = this.unitModel.convertWeightKgToUnit(this.curWeightKg);//当前（实际体重）
        float weightChangePerWeek = this.userModel.getUserInfo().getWeightKgChangePerWeek();
        int planLevelIndex = convertWeightKgChangeToPlanLevel(weightChangePerWeek);
        // The plan's upper limit is HealthFormula.WEIGHT_KG_MAX_NUM converted with the
        // weight-control conversion.
        float weightPlanMaxValue = this.unitModel.converWeightControlWeightKgToUnit(HealthFormula.WEIGHT_KG_MAX_NUM);
        view.initUI(goalWeightUnit, realWeightUnit, planLevelIndex, unitModel.describeWeightUnit(), weightPlanMaxValue);

    }

    public void handleBackPressed() {
        // Focus is dropped before the edit box value is read and saved.
        view.resignWeightEditFocus();
        // update weight to local
        saveGoalWeight();

    }

    public void handleWeightEditBgClick(){
        view.resignWeightEditFocus();
    }

    public void handleAfterEditWeight(){
        float goalWeightUnit = view.getWeightEditValue();
        //update weight to local
        saveGoalWeight();

        float realWeightUnit = unitModel.convertWeightKgToUnit(this.curWeightKg);
        view.refreshScaleReferenceNum(goalWeightUnit, realWeightUnit, unitModel.describeWeightUnit());

        // The stored weekly change is turned back into a level and applied again, so if the new
        // target crosses the current weight the sign of the stored change flips.
        UserInfo user = this.userModel.getUserInfo();
        float weightKgChangePerWeek = user.getWeightKgChangePerWeek();
        int planLevelIndex = convertWeightKgChangeToPlanLevel(weightKgChangePerWeek);
        handleButtonControlPlanLevel(planLevelIndex);

    }

    /**
     * Stores the change for the chosen level and shows it. An end date is shown only when both the
     * change and the target are non-zero; with a zero change there is no end date to work out.
     */
    public void handleButtonControlPlanLevel(int weightControlLevelIndex) {
        float weightChangePerWeek = convertPlanLevelToWeightKgChange(weightControlLevelIndex);
        UserInfo user = this.userModel.getUserInfo();
        user.setWeightKgChangePerWeek(weightChangePerWeek);
        this.userModel.saveUserInfo();

        float weightChangePerWeekUnit = this.unitModel.converWeightControlWeightKgToUnit(weightChangePerWeek);
        view.showWeightControlPlan(weightControlLevelIndex, weightChangePerWeekUnit);//更新每周变化值

        //show end date
        float goalWeightKg = user.getTargetWeightKg();
        float resultWeight = this.curWeightKg - goalWeightKg;
        resultWeight = unitModel.convertWeightKgToUnit(resultWeight);
        if ((weightChangePerWeek!=0)&&(goalWeightKg!=0)) {
            Calendar endDay = Calendar.getInstance();
            // Weeks needed are the distance to the target divided by the weekly change, rounded.
            // Example in kilograms: 80 now, target 75 and level 2 give -0.5 per week, so |5 /
            // -0.5| = 10 weeks from today.
            int cycleWeeks = Math.round(Math.abs(resultWeight/weightChangePerWeekUnit));
            endDay.add(Calendar.WEEK_OF_YEAR, cycleWeeks);
            Date resultDate = endDay.getTime();
            view.showEndDateText(true);
            view.refreshEndDateText(resultDate);
        } else {
            view.showEndDateText(false);
        }
    }

    /**
     * Maps a weekly change to the highest level whose size it reaches, ignoring its sign. Example:
     * -0.6 becomes 0.6, which is at least 0.5 but below 0.75, so it gives level 2.
     */
    private int convertWeightKgChangeToPlanLevel(float kgChange) {
        int weightControlLevelIndex = 0;
        float kgChangeTemp = Math.abs(kgChange);
        if (kgChangeTemp >= 1) {
            weightControlLevelIndex =4;
        } else if (kgChangeTemp >=0.75){
            weightControlLevelIndex = 3;
        } else if (kgChangeTemp >=0.5){
            weightControlLevelIndex = 2;
        } else if (kgChangeTemp >=0.25){
            weightControlLevelIndex = 1;
        } else {
            weightControlLevelIndex = 0;
        }

        return weightControlLevelIndex;
    }

    /**
     * Inverse of convertWeightKgChangeToPlanLevel: levels 0-4 give 0, 0.25, 0.5, 0.75 and 1 kg per
     * week, and any other index gives 0.
     */
    private float convertPlanLevelToWeightKgChange(int weightLevelIndex) {
        float kgPerWeek = 0;
        int index = weightLevelIndex;
        switch (index){
            case 0:
                kgPerWeek = 0;
                break;
            case 1:
                kgPerWeek = 0.25f;
                break;
            case 2:
                kgPerWeek = 0.5f;
                break;
            case 3:
                kgPerWeek = 0.75f;
                break;
            case 4:
                kgPerWeek = 1.0f;
                break;
            default:break;
        }
        //Check whether the value should be minus.
        float TargetWeightKg = this.userModel.getUserInfo().getTargetWeightKg();
        float curWeightKg = this.curWeightKg;
        // A target below the current weight means losing weight, so the change becomes negative; a
        // zero change is returned without a sign.
        if ((TargetWeightKg < curWeightKg)&&(!OurUtilities.floatEquals(kgPerWeek,0.0f))){
            return kgPerWeek*-1;
        }else {
            return kgPerWeek;
        }
    }

    private void saveGoalWeight(){
        // The edit box holds the goal in the current unit, and it is stored in kilograms.
        float goalWeightUnit = view.getWeightEditValue();
        float goalWeightKg = unitModel.convertWeightUnitToKg(goalWeightUnit);
        userModel.getUserInfo().setTargetWeightKg(goalWeightKg);
        userModel.saveUserInfo();
    }


}
