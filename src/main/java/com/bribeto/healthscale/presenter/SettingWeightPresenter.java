/*
 * Presenter for picking a weight unit: the view opens with the stored unit checked, and tapping a
 * row only checks it in the view. The unit is written to the unit model and saved only when OK is
 * pressed; cancel leaves the stored unit untouched.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.ScaleUnit;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.view.SettingWeightActivity;

public class SettingWeightPresenter {
    private SettingWeightActivity view;
    private ScaleUnitModel unitModel;

    public SettingWeightPresenter(SettingWeightActivity activity){
        this.view = activity;
        this.unitModel = AppShareData.shared().getUnitModel();
    }

    public void handleViewCreate(){
        ScaleUnit.WeightUnit currentUnit = unitModel.getUnit().getWeigthUnit();
        view.initUI(currentUnit);
    }

    public void handleListItemSelect(ScaleUnit.WeightUnit unit){
        view.checkListItem(unit);
    }

    public void okButtonClick(ScaleUnit.WeightUnit unit){

        // The unit is set before saveScaleUnit runs, so the saved value matches the choice before
        // the page closes.
        unitModel.getUnit().setWeigthUnit(unit);
        unitModel.saveScaleUnit();
        view.backToLastPage();
    }

    public void cancelButtonClick(){
        view.backToLastPage();
    }

}
