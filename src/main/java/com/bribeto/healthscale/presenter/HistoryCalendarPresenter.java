/*
 * Drives the history calendar page. It keeps two dates: the month on display and the day picked.
 * It turns stored scale records into ViewScaleRecord lists that the fragment draws. Month
 * navigation moves only the shown month and rebuilds the per-day calendar data, while picking a
 * day rebuilds the diary hints and that day's record list. Weights pass through the shared unit
 * model before reaching the view, and body fat is worked out against the shared user info.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.datamodel.ViewScaleRecord;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.ExerciseDiaryModel;
import com.bribeto.healthscale.model.FoodDiaryModel;
import com.bribeto.healthscale.model.HistoryRecordModel;
import com.bribeto.healthscale.model.ScaleRecordModel;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.utilities.Utilities;
import com.bribeto.healthscale.view.HistoryCalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryCalendarPresenter {
    private HistoryCalendarFragment view;
    private HistoryRecordModel historyModel;
    private ScaleUnitModel unitModel;
    private UserInfoModel userModel;
    private ExerciseDiaryModel exerciseModel;
    private FoodDiaryModel foodModel;

    /**
     * Month the calendar grid shows; only the month navigation handlers change it.
     */
    private Date calendarShowDate;
    /**
     * Day last picked; it is kept across month changes and handed to the food and exercise diary
     * pages.
     */
    private Date calendarSelectedDate;

    public HistoryCalendarPresenter(HistoryCalendarFragment view) {
        this.view = view;
        historyModel = AppShareData.shared().getHistoryModel();
        unitModel = AppShareData.shared().getUnitModel();
        userModel = AppShareData.shared().getUserModel();
        // Unlike the three models above, which come from the shared app data, the two diary models
        // are made fresh for each presenter.
        exerciseModel = new ExerciseDiaryModel();
        foodModel = new FoodDiaryModel();
        calendarShowDate = new Date();
        calendarSelectedDate = new Date();
    }

    public void handleViewUiCreate() {
        view.initUI();
    }
    public void handleViewWillAppear() {
        // Redraws the shown month first, then hands the kept selection back to the view so the
        // picked day can be shown again when the page reappears.
        viewRefreshCalendarViewByShowDate(calendarShowDate);
        Date date = calendarSelectedDate;
        view.calendarDateIsClicked(date);
    }
    public void handleNextMonthClick() {
        // Steps the shown month by one through Utilities.dateAdd; the selected day stays as it
        // was.
        Date resultDate =  Utilities.dateAdd(calendarShowDate,Calendar.MONTH,1);
        calendarShowDate = resultDate;
        viewRefreshCalendarViewByShowDate(calendarShowDate);

    }
    public void handlePreviousMonthClick() {
        Date resultDate =  Utilities.dateAdd(calendarShowDate,Calendar.MONTH,-1);
        calendarShowDate = resultDate;
        viewRefreshCalendarViewByShowDate(calendarShowDate);
    }

    public void handleSelectCalendarDate(Date date) {
        calendarSelectedDate = date;
        view.selectCalendarDate(date);
        view.refreshPageTitle(date);
        // A day strictly after the current instant only gets the no-record hint; the diary hints
        // and record list are not refreshed in that branch.
        if (date.compareTo(new Date())>0) {
            view.showNoRecordInTomorrow(true);
        }else {
            view.showNoRecordInTomorrow(false);
            // Hints and records are filled only when the picked day lies in the month on display;
            // otherwise the hints are blanked and an empty list is sent.
            if (Utilities.isSameMonth(date,calendarShowDate)) {
                {
                    String foodHint =  foodModel.getSummaryString(date);
                    view.refreshFoodDiaryHint(foodHint);
                    String exerciseHint =  exerciseModel.getSummaryString(date);
                    view.refreshExerciseDiaryHint(exerciseHint);
                }
                {
                    List<ViewScaleRecord> dataList = new ArrayList<>();

                    // The day is widened to its first and last instant so every record taken
                    // during that day falls in the query range.
                    Date startDate = Utilities.getFirstTimeOfDay(date);
                    Date endDate = Utilities.getLastTimeOfDay(date);
                    List<ScaleRecord> historyRecords = historyModel.getAllRecordsBetweenDate(startDate,endDate);

                    for(ScaleRecord scaleRecord:historyRecords){
                        ScaleRecordModel recordModel = new ScaleRecordModel(scaleRecord);

                        ViewScaleRecord viewModel = new ViewScaleRecord();
                        viewModel.setBmilevel(recordModel.getBmiLevel());
                        viewModel.setWeightValue(unitModel.convertWeightKgToUnit(scaleRecord.getWeightKg()));
                        viewModel.setWeightUnitString(unitModel.describeWeightUnit());
                        viewModel.setBmiNum(recordModel.getBmiNum());
                        viewModel.setFatNum(recordModel.getBodyFat(userModel.getUserInfo()));
                        viewModel.setWeightDate(scaleRecord.getWeightDate());
                        // Change is taken against the record the history model returns as the last
                        // one before this one. For example, 70.2 kg now after 70.8 kg gives -0.6
                        // kg, which is then converted to the display unit. With no earlier record
                        // the change is 0.
                        ScaleRecord last = historyModel.lastScaleRecordBeforeRecord(scaleRecord);
                        if (last != null) {
                            float weightChangeUnit =  unitModel.convertWeightKgToUnit(scaleRecord.getWeightKg() - last.getWeightKg());
                            viewModel.setWeightChange(weightChangeUnit);
                        }else {
                            viewModel.setWeightChange(0);
                        }
                        dataList.add(viewModel);
                    }
                    view.refreshSelectListData(dataList);
                }
            }else {
                {
                    String foodHint = "";
                    view.refreshFoodDiaryHint(foodHint);
                    String exerciseHint = "";
                    view.refreshExerciseDiaryHint(exerciseHint);

                }
                {
                    view.refreshSelectListData(new ArrayList<ViewScaleRecord>());
                }
            }
        }
    }

    public void handleButtonFoodDairy(){
        view.goToFoodDairyPage(calendarSelectedDate);
    }

    public void handleButtonExerciseDairy() {
        view.goToExerciseDairyPage(calendarSelectedDate);
    }

    public void viewRefreshCalendarViewByShowDate(Date showDate) {

        List<ViewScaleRecord> dataList = new ArrayList<>();

        // The month range comes from the calendarShowDate field rather than the showDate argument,
        // so the field must be set before this is called.
        Date startDate = Utilities.getFirstDayOfMonth(calendarShowDate);
        Date endDate = Utilities.getLastDayOfMonth(calendarShowDate);
        // The daily-average list only decides which days get an entry. The values shown come from
        // the first record returned for each of those days.
        List<ScaleRecord> historyRecords = historyModel.getDaylyAverageRecordsBetweenDate(startDate,endDate);

        for(ScaleRecord scaleRecord:historyRecords){


            ScaleRecord theRecord = historyModel.getAllRecordsForDate(scaleRecord.getWeightDate()).get(0);
            ScaleRecordModel recordModel = new ScaleRecordModel(theRecord);
            ViewScaleRecord viewModel = new ViewScaleRecord();

            viewModel.setWeightDate(theRecord.getWeightDate());
            viewModel.setBmilevel(recordModel.getBmiLevel());
            viewModel.setWeightValue(unitModel.convertWeightKgToUnit(theRecord.getWeightKg()));
            viewModel.setWeightUnitString(unitModel.describeWeightUnit());
            viewModel.setBmiNum(recordModel.getBmiNum());
            viewModel.setFatNum(recordModel.getBodyFat(userModel.getUserInfo()));

            dataList.add(viewModel);

        }
        view.refreshCalendarViewData(dataList);
    }
}
