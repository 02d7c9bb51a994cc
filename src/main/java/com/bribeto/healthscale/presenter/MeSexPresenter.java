/*
 * Edits the user's sex. Tapping a list item only moves the check mark. The choice is stored and
 * saved only when OK is pressed, after which the page closes; cancel closes without saving.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.view.MeSexActivity;

public class MeSexPresenter {
    private MeSexActivity view;

    private UserInfoModel userModel;

    public MeSexPresenter(MeSexActivity view) {
        this.view = view;

        userModel = AppShareData.shared().getUserModel();
    }

    public void handleViewCreate() {
        UserInfo.Sex sex = userModel.getUserInfo().getSex();
        view.initUI(sex);
    }

    public void handleListItemSelect(UserInfo.Sex sex) {
        // Selection is not stored here; okButtonClick receives the chosen value from the view.
        view.checkListItem(sex);
    }

    public void okButtonClick(UserInfo.Sex sex) {
        userModel.getUserInfo().setSex(sex);
        userModel.saveUserInfo();
        view.backToLastPage();
    }

    public void cancelButtonClick() {
        view.backToLastPage();
    }
}
