/*
 * Edits the user's height in the unit chosen in settings: centimetres use the first field alone,
 * while feet and inches use both fields. The page opens with the stored height as hints, and the
 * done key walks focus through the fields. OK parses the text back to metres, saves it to the
 * shared user info and closes the page.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.ScaleUnit;
import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.HealthFormula;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.view.MeHeightActivity;

public class MeHeightPresenter {
    private MeHeightActivity view;

    private UserInfoModel userModel;
    private ScaleUnitModel unitModel;

    public MeHeightPresenter(MeHeightActivity view) {
        this.view = view;

        userModel = AppShareData.shared().getUserModel();
        unitModel = AppShareData.shared().getUnitModel();
    }

    public void handleViewCreate() {
        view.initUI();

        UserInfo user = userModel.getUserInfo();
        ScaleUnit unit = unitModel.getUnit();

        if (unit.getHeigthUnit() == ScaleUnit.HeightUnit.CM) {

            // Height is read here in whole centimetres, while saving goes through setHeightM in
            // metres.
            int height = user.getHeightCm();

            view.firstEditRefreshHintInCm(String.valueOf(height));
            view.secondEditRefreshHintInCm();
        }else if (unit.getHeigthUnit() == ScaleUnit.HeightUnit.FOOT_INCH) {
            float[] footInch = HealthFormula.convertUnitMToFootInch(user.getHeightM());
            // "%.0f" rounds each part to a whole number, so 5.0 ft and 8.6 in show as "5" and "9".
            view.firstEditRefreshHintInFoot(String.format("%.0f",footInch[0]));
            view.secondEditRefreshHintInFoot(String.format("%.0f",footInch[1]));
        }

    }

    public void whenAnyEditBeforEditing() {

    }

    public void whenAnyEditEndEditing() {

    }

    public void whenFirstEditDoneClick() {
        // In centimetres there is no second field, so done ends editing; in feet and inches it
        // moves on to the inch field.
        if (unitModel.getUnit().getHeigthUnit() == ScaleUnit.HeightUnit.CM) {
            view.allEditResignFocus();
        }else if (unitModel.getUnit().getHeigthUnit() == ScaleUnit.HeightUnit.FOOT_INCH) {
            view.secondEditGetFocus();
        }
    }

    public void whenSecondEditDoneClick() {
        view.allEditResignFocus();
    }

    public void whenPageUiInitFrame() {

        view.firstEditGetFocus();
    }

    public void whenOkClick() {
        // If the unit is neither CM nor FOOT_INCH, heightM stays 0 and that value is saved.
        float heightM = 0;
        ScaleUnit unit = unitModel.getUnit();

        if (unit.getHeigthUnit() == ScaleUnit.HeightUnit.CM) {
            String heightNew = view.getFirstEditText();
            // Centimetres are divided by 100, so "175" gives 1.75 m. Float.parseFloat throws
            // NumberFormatException on empty or non-numeric text, and this method does not catch
            // it.
            heightM = Float.parseFloat(heightNew) / 100;
        }else if (unit.getHeigthUnit() == ScaleUnit.HeightUnit.FOOT_INCH){
            String heightFoot = view.getFirstEditText();
            String heightInch = view.getSecondEditText();
            heightM = HealthFormula.convertUnitFootInchToM(Float.parseFloat(heightFoot),Float.parseFloat(heightInch));
        }

        userModel.getUserInfo().setHeightM(heightM);
        userModel.saveUserInfo();
        view.pageBackToLastPage();
    }

    public void whenCancelClick() {
        view.pageBackToLastPage();
    }
}
