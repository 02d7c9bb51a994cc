/*
 * Edits the user's birthday. The page opens with the stored date, and OK writes the chosen date
 * into the shared user info and saves it. Both OK and cancel return to the previous page, and
 * cancel leaves the stored date as it was.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.view.MeBirthdayActivity;

import java.util.Date;

public class MeBirthdayPresenter {
    private MeBirthdayActivity view;
    private UserInfoModel userModel;

    public MeBirthdayPresenter(MeBirthdayActivity view) {
        this.view = view;
        userModel = AppShareData.shared().getUserModel();
    }

    public void handleViewCreate() {
        Date birthday = userModel.getUserInfo().getBirthday();
        view.initUI(birthday);
    }

    public void whenOkClick(Date newDate) {
        userModel.getUserInfo().setBirthday(newDate);
        userModel.saveUserInfo();
        view.pageBackToLastPage();
    }

    public void whenCancelClick() {
        view.pageBackToLastPage();
    }
}
