/*
 * Chooses the height unit. The list opens on the stored unit, and a tap only moves the check mark.
 * OK writes the passed unit into the shared unit model and saves it; cancel closes without saving.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.ScaleUnit;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.view.SettingHeightActivity;

public class SettingHeightPresenter {
    private SettingHeightActivity view;

    private ScaleUnitModel unitModel;

    public SettingHeightPresenter(SettingHeightActivity view) {
        this.view = view;

        unitModel = AppShareData.shared().getUnitModel();
    }

    public void handleViewCreate() {
        ScaleUnit.HeightUnit heightUnit = unitModel.getUnit().getHeigthUnit();
        view.initUI(heightUnit);
    }

    public void handleListItemSelect(ScaleUnit.HeightUnit heightUnit) {
        view.checkListItem(heightUnit);
    }

    public void okButtonClick(ScaleUnit.HeightUnit heightUnit) {
        // MeHeightPresenter reads this unit from the same shared model to decide between one
        // centimetre field and separate feet and inches fields.
        unitModel.getUnit().setHeigthUnit(heightUnit);
        unitModel.saveScaleUnit();
        view.backToLastPage();
    }

    public void cancelButtonClick() {
        view.backToLastPage();
    }
}
