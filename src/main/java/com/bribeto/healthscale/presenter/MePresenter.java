/*
 * Fills the profile page with six summary lines from the shared user info and unit models,
 * refreshed each time the page appears. Item taps are routed to the matching edit pages. The hint
 * order in handleViewWillAppear matches the item indexes used in handleListItemClick.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.view.MeActivity;

import java.text.SimpleDateFormat;

public class MePresenter {
    private MeActivity view;

    private UserInfoModel userModel;
    private ScaleUnitModel unitModel;

    public MePresenter(MeActivity view) {
        this.view = view;

        userModel = AppShareData.shared().getUserModel();
        unitModel = AppShareData.shared().getUnitModel();
    }

    public void handleViewCreate() {
        view.initUI();
    }

    public void handleViewWillAppear() {
        UserInfo userInfo = userModel.getUserInfo();

        float weightControlKg = userInfo.getWeightKgChangePerWeek();
        // Weight change per week is converted to the display unit and printed with two decimals
        // followed by the unit text, so 0.5 with "kg" gives "0.50kg".
        String weightControlString = String.format("%.2f%s",unitModel.converWeightControlWeightKgToUnit(weightControlKg),unitModel.describeWeightUnit());


        // Birthday is shown as year-month-day, using a new formatter on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String birthdayString = formatter.format(userInfo.getBirthday());

        String[] itemHints = {
                userInfo.getName(),
                sexToString(userInfo.getSex()),
                birthdayString,
                unitModel.describeHeightValueAndUnit(userInfo.getHeightM()),
                sportTypeToString(userInfo.getSportType()),
                weightControlString
        };

        view.refreshList(itemHints);
    }

    public void handleListItemClick(int itemIndex) {
        // Index 5 is the weight-control entry, the last hint above. It opens with the weight of
        // the record lastScaleRecord returns, or 0 when that is null.
        if(itemIndex == 5) {
            float weightKg = 0;
            ScaleRecord record = AppShareData.shared().getHistoryModel().lastScaleRecord();
            if(record!=null) {
                weightKg = record.getWeightKg();
            }
            view.gotoWeightControlPage(weightKg);
        }else {
            view.gotoActivityByIndex(itemIndex);
        }

    }

    public String sexToString(UserInfo.Sex sex) {
        // Returns null for any sex value other than MALE and FEMAL.
        String result = null;
        if (sex == UserInfo.Sex.MALE) {
            result = view.getString(R.string.me_male);
        }else if(sex == UserInfo.Sex.FEMAL) {
            result = view.getString(R.string.me_female);
        }

        return  result;
    }
    public String sportTypeToString(UserInfo.SportType sportType) {
        String result;

        switch (sportType) {
            case LITTLE:
                result = view.getString(R.string.me_little);
                break;
            case LIGHTLY:
                result = view.getString(R.string.me_light);
                break;
            case MODERATELY:
                result = view.getString(R.string.me_moderate);
                break;
            case VERY:
                result = view.getString(R.string.me_very_hard);
                break;
            case EXTRA:
                result = view.getString(R.string.me_extra_hard);
                break;
            // Any other sport type is shown with the same text as LITTLE.
            default:
                result = view.getString(R.string.me_little);
                break;
        }

        return result;
    }
}
