/*
 * Edits the user's activity level. The list opens on the stored sport type, and a tap only moves
 * the check mark. OK writes the passed value to the shared user info, saves it and closes the
 * page; cancel closes without saving.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.view.MeSportTypeActivity;

public class MeSportTypePresenter {
    private MeSportTypeActivity view;

    private UserInfoModel userModel;

    public MeSportTypePresenter(MeSportTypeActivity view) {
        this.view = view;

        userModel = AppShareData.shared().getUserModel();
    }

    public void handleViewCreate() {
        UserInfo.SportType sportType = userModel.getUserInfo().getSportType();
        view.initUI(sportType);
    }

    public void handleListItemSelect(UserInfo.SportType sportType) {
        view.checkListItem(sportType);
    }

    public void okButtonClick(UserInfo.SportType sportType) {
        userModel.getUserInfo().setSportType(sportType);
        userModel.saveUserInfo();
        view.backToLastPage();
    }

    public void cancelButtonClick() {
        view.backToLastPage();
    }

}
