/*
 * Edits the user's nickname. The page opens with the stored name, and the done key or a background
 * tap drops the field's focus. OK saves the typed name before going back.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.view.MeNicknameActivity;

public class MeNicknamePresenter {
    private MeNicknameActivity view;

    private UserInfoModel userModel;

    public MeNicknamePresenter(MeNicknameActivity view) {
        this.view = view;

        userModel = AppShareData.shared().getUserModel();
    }

    public void handleViewCreate() {
        view.initUI(userModel.getUserInfo().getName());
    }

    public void allEditBeginEditing() {

    }

    public void allEditEndEditing() {

    }

    public void nameEditDoneClick() {
        view.nameEditResignFocus();
    }

    public void bgClick() {
        view.nameEditResignFocus();
    }

    public void cancelButtonClick() {
        view.backToLastPage();
    }

    public void okButtonClick() {
        String name = view.getNameText();
        // A null or empty name is not saved, so the stored name stays; the page closes in either
        // case.
        if((name==null)||(name.length() == 0)) {
            // do nothing
        }else {
            userModel.getUserInfo().setName(name);
            userModel.saveUserInfo();
        }
        view.backToLastPage();
    }

    public void whenPageUiInitFrame() {
        view.nameEditGetFocus();
    }


}
