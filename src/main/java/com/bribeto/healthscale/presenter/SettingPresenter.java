/*
 * Presenter for the settings page: it reads the shared unit model, fills the page's three lists
 * with text, and turns a click in any list into one flat page index for the view. Unit names are
 * read when the page is about to appear, so a unit changed on another page shows as soon as this
 * page appears again.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.utilities.HealthScaleApp;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.view.SettingPageFragment;

public class SettingPresenter {
    private SettingPageFragment view;
    private ScaleUnitModel unitModel;

    public SettingPresenter(SettingPageFragment activity){
        this.view = activity;
        this.unitModel = AppShareData.shared().getUnitModel();
    }

    public void handleViewUiCreate(){
        view.initUI();
    }

    public void handleViewWillAppear(){
        String heightUnitString = unitModel.describeHeightUnit();
        String weightUnitString = unitModel.describeWeightUnit();

        String bodyDateString = " ";
        String bodyTimeString = " ";
        String ourHealthScaleVersionString = OurUtilities.getAppVersionName(HealthScaleApp.getInstance());
        // Only the third entry carries real text, the app version name; the first two are
        // single-space placeholders.
        String[] firstListList = {bodyDateString,bodyTimeString,ourHealthScaleVersionString};
        //设置
        String[] secondListList = {heightUnitString,weightUnitString};
        String[] thirdListList = {""};
        view.refreshFirstList(firstListList);
        view.refreshSecondList(secondListList);
        view.refreshThirdList(thirdListList);
    }

    public void handleFirstListItemClick(int itemIndex){
        view.gotoActivityByIndex(itemIndex);
    }
    public void handleSecondListItemClick(int itemIndex){
        // Second-list items follow the three first-list items, so item 0 here becomes index 3 and
        // item 1 becomes index 4.
        view.gotoActivityByIndex(itemIndex+3);
    }
    public void handleThirdListItemClick(int itemIndex){
        // Third-list items come after those five entries, so item 0 here becomes index 5.
        view.gotoActivityByIndex(itemIndex+5);
    }
}
