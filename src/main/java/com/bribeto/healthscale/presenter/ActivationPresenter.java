/*
 * Presenter for an activation page: the view forwards its lifecycle and click events here, and the
 * presenter answers by calling back into the view. On activation, the typed code is compared with
 * four theme codes held by OurThemeManager. A match switches the theme, rewrites and saves the
 * unit settings, and closes the page with an OK result. No match shows a warning instead. The unit
 * model is obtained from AppShareData.shared() rather than constructed here.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ScaleUnit;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.view.ActivationActivity;

public class ActivationPresenter {
    private ActivationActivity view;
    /**
     * Model whose ScaleUnit is edited and saved whenever an activation code matches.
     */
    private ScaleUnitModel unitModel;

    public ActivationPresenter(ActivationActivity view) {
        this.view = view;
        unitModel = AppShareData.shared().getUnitModel();
    }

    public void whenPageUiCreate() {
        view.pageUiInit();
    }

    /**
     * Typing again hides any warning left by a failed attempt, so the warning only shows for the
     * code that was actually submitted.
     */
    public void whenCodeEditBeginEditing() {
        view.warningPanelDismiss();
    }

    public void whenActivateClick() {
        // Codes are compared with equals, so the match is exact and case-sensitive, and the first
        // matching branch wins.
        String code = view.codeEditGetCodeString();

        // This branch is the only one that sets pounds and feet/inch. The other three matching
        // branches set kilograms and centimetres.
        if(code.equals(OurThemeManager.THEME_BODIGI_CODE)) {
            OurThemeManager.shareInstance().changeToThemeByDefault(
                    OurThemeManager.THEME_BODIGI_NAME);
            ScaleUnit unit = unitModel.getUnit();
            unit.setWeigthUnit(ScaleUnit.WeightUnit.LB);
            unit.setHeigthUnit(ScaleUnit.HeightUnit.FOOT_INCH);
            // Saved only after both setters run, so the stored unit record carries both the weight
            // and the height change.
            unitModel.saveScaleUnit();
            view.pageDismissWithOk();
        }
        else if(code.equals(OurThemeManager.THEME_COCOON_CODE)) {
            OurThemeManager.shareInstance().changeToThemeByDefault(
                    OurThemeManager.THEME_COCOON_NAME);
            ScaleUnit unit = unitModel.getUnit();
            unit.setWeigthUnit(ScaleUnit.WeightUnit.KG);
            unit.setHeigthUnit(ScaleUnit.HeightUnit.CM);
            unitModel.saveScaleUnit();
            view.pageDismissWithOk();
        }
        else if(code.equals(OurThemeManager.THEME_CGFIT_CODE)) {
            OurThemeManager.shareInstance().changeToThemeByDefault(
                    OurThemeManager.THEME_CGFIT_NAME);
            ScaleUnit unit = unitModel.getUnit();
            unit.setWeigthUnit(ScaleUnit.WeightUnit.KG);
            unit.setHeigthUnit(ScaleUnit.HeightUnit.CM);
            unitModel.saveScaleUnit();
            view.pageDismissWithOk();
        }
        else if(code.equals(OurThemeManager.THEME_DEFAULT_CODE)) {
            OurThemeManager.shareInstance().changeToThemeByDefault(
                    OurThemeManager.THEME_DEFAULT_NAME);
            ScaleUnit unit = unitModel.getUnit();
            unit.setWeigthUnit(ScaleUnit.WeightUnit.KG);
            unit.setHeigthUnit(ScaleUnit.HeightUnit.CM);
            unitModel.saveScaleUnit();
            view.pageDismissWithOk();
        }
        else {
            view.warningPanelShow();
        }
    }

    /**
     * Closes without the OK result and leaves the theme and units untouched.
     */
    public void whenSkipClick() {
        view.pageDismiss();
    }

}
