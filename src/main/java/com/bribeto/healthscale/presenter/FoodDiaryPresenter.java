/*
 * Presenter for the food diary of one selected date. It shows calories eaten, calories still left
 * against a target intake, and entries grouped into breakfast, lunch, dinner and snack lists.
 * viewRefreshUi rebuilds all of this each time the page appears and after each deletion. Deletion
 * takes two steps: a long click stores the entry id and asks for confirmation, and
 * handleDeleteListCell deletes that stored id. The four add buttons open the add page with their
 * meal time and the selected date.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.FoodInfo;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.FoodDiaryModel;
import com.bribeto.healthscale.model.HistoryRecordModel;
import com.bribeto.healthscale.model.ScaleRecordModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.view.FoodDiaryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodDiaryPresenter {

    private FoodDiaryActivity view;
    private UserInfoModel userModel;
    private HistoryRecordModel historyModel;
    private FoodDiaryModel foodModel;
    private Date selectDate;
    /**
     * Id held between the long click and the confirmed delete; each long click overwrites it.
     */
    private int deleteFoodDiaryId;

    public FoodDiaryPresenter(FoodDiaryActivity view, Date selectDate)
    {
        this.view = view;
        // User and history models come from AppShareData.shared(), while the food model is created
        // per presenter.
        userModel = AppShareData.shared().getUserModel();
        historyModel = AppShareData.shared().getHistoryModel();
        foodModel = new FoodDiaryModel();
        this.selectDate = selectDate;
    }

    public void handleViewCreate()
    {
        view.initUI();
    }

    public void handleViewWillAppear()
    {
        viewRefreshUi();
    }

    public void handleButtonAddBreakfast()
    {
        view.goToFoodAddPage(FoodInfo.Mealtime.BREAKFAST, selectDate);
    }

    public void handleButtonAddLunch()
    {
        view.goToFoodAddPage(FoodInfo.Mealtime.LUNCH, selectDate);
    }

    public void handleButtonAddDinner()
    {
        view.goToFoodAddPage(FoodInfo.Mealtime.DINNER, selectDate);
    }

    public void handleButtonAddSnack()
    {
        view.goToFoodAddPage(FoodInfo.Mealtime.SNACK, selectDate);
    }

    public void handleListCellLongClick(int key)
    {
        deleteFoodDiaryId = key;
        view.showDeleteSugguestDialog();
    }

    public void handleDeleteListCell()
    {
        foodModel.deleteFoodRecordById(deleteFoodDiaryId);
        viewRefreshUi();
    }

    private void viewRefreshUi()
    {
        // needEatCal stays 0 when no scale record exists, so the hint then shows the eaten total
        // as a negative value.
        float needEatCal = 0;
        float totoaEatCal = 0;
        List<FoodInfo> breakfastInfo = new ArrayList<>();
        List<FoodInfo> lunchInfo = new ArrayList<>();
        List<FoodInfo> dinnerInfo = new ArrayList<>();
        List<FoodInfo> snackInfo = new ArrayList<>();

        // Get need eat cal and daily burn cal
        ScaleRecord record = historyModel.getDaylyAverageRecords(selectDate);
        // With no records on the selected day, the most recent record overall supplies the target.
        if(record == null)
            record = historyModel.lastScaleRecord();
        if(record != null) {
            UserInfo userInfo = userModel.getUserInfo();
            ScaleRecordModel recordModel = new ScaleRecordModel(record);
            // Target intake is daily burn plus the planned change, e.g. 2000 + (-500) = 1500 kcal.
            needEatCal = recordModel.getCaloriesBurn(userInfo) + recordModel.getCaloiesChange(userInfo);
        }

        // Handle food diary info, grouped by eat time
        List<FoodInfo> foodDiaryList = foodModel.getFoodDiaryForDate(selectDate);
        for(FoodInfo foodDiary : foodDiaryList) {
            // Every entry counts toward the eaten total before it is sorted into a meal list.
            totoaEatCal = totoaEatCal + foodDiary.getCalories();
            FoodInfo.Mealtime mealtime = foodDiary.getMealtime();
            switch (mealtime) {
                case BREAKFAST:
                    breakfastInfo.add(foodDiary);
                    break;
                case LUNCH:
                    lunchInfo.add(foodDiary);
                    break;
                case DINNER:
                    dinnerInfo.add(foodDiary);
                    break;
                case SNACK:
                    snackInfo.add(foodDiary);
                    break;
                // An entry with any other meal time still counts in the total but appears in no
                // list.
                default:
                    break;
            }
        }

        // Example: target 1500 and eaten 1800 give leftCal -300, so the value goes negative once
        // the target is exceeded.
        float leftCal = needEatCal - totoaEatCal;
        view.refreshTotal(totoaEatCal);
        view.refreshHintCal(leftCal);
        view.refreshList(breakfastInfo, lunchInfo, dinnerInfo, snackInfo);
    }

}
