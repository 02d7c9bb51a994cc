/*
 * Presenter for the exercise diary of one selected date: it works out the day's calories burned
 * and lists that day's exercise entries. viewRefreshUi does all the data work. It runs each time
 * the page appears and after each deletion, so returning from the add page shows the new entry.
 * Deletion takes two steps: a long click stores the entry id and asks the view to confirm, and
 * handleDeleteListCell later deletes that stored id.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.datamodel.ExerciseInfo;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.datamodel.ViewListItem;
import com.bribeto.healthscale.model.ExerciseDiaryModel;
import com.bribeto.healthscale.model.HistoryRecordModel;
import com.bribeto.healthscale.model.ScaleRecordModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.utilities.HealthScaleApp;
import com.bribeto.healthscale.view.ExerciseDiaryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExerciseDiaryPresenter {

    private ExerciseDiaryActivity view;
    private UserInfoModel userModel;
    private HistoryRecordModel historyModel;
    private ExerciseDiaryModel exerciseModel;
    private Date selectDate;
    /**
     * Id held between the long click and the confirmed delete; each long click overwrites it.
     */
    private int deleteExerciseDiaryId;

    public ExerciseDiaryPresenter(ExerciseDiaryActivity view, Date selectDate)
    {
        this.view = view;
        userModel = new UserInfoModel();
        historyModel = new HistoryRecordModel();
        exerciseModel = new ExerciseDiaryModel();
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

    public void handleButtonAddExercise()
    {
        view.goToAddExercisePage(selectDate);
    }

    /**
     * The key is the exercise entry id taken from the list cell.
     */
    public void handleListCellLongClick(int key)
    {
        deleteExerciseDiaryId = key;
        view.showDeleteSugguestDialog();
    }

    public void handleDeleteListCell()
    {
        exerciseModel.deleteExerciseInfoById(deleteExerciseDiaryId);
        viewRefreshUi();
    }

    private void viewRefreshUi()
    {
        // These stay at zero when no scale record exists, so the total then reduces to exercise
        // calories alone.
        float bmrCal = 0;
        float needBurnCal = 0;
        float exerciseCal = 0;
        List<ViewListItem> viewModel = new ArrayList<>();

        // Get box data
        ScaleRecord record = historyModel.getDaylyAverageRecords(selectDate);
        // With no records on the selected day, the most recent record overall is used for BMR and
        // burn figures.
        if(record == null)
            record = historyModel.lastScaleRecord();
        if(record != null) {
            UserInfo userInfo = userModel.getUserInfo();
            ScaleRecordModel recordModel = new ScaleRecordModel(record);
            bmrCal = recordModel.getBmr(userInfo);
            needBurnCal = recordModel.getCaloriesBurn(userInfo);
        }


        // Get list data
        List<ExerciseInfo> exerciseList = exerciseModel.getExercisesForDate(selectDate);
        // Each entry adds to the exercise total and becomes one list row, in the order the model
        // returns them.
        for(ExerciseInfo exerciseInfo: exerciseList)
        {
            exerciseCal = exerciseCal + exerciseInfo.getCalories();
            ViewListItem item = convertExerciseToViewModel(exerciseInfo);
            viewModel.add(item);
        }
        // Example: BMR 1500 and entries of 200 and 150 kcal give exerciseCal 350 and totalBurnCal
        // 1850.
        float totalBurnCal = bmrCal + exerciseCal;

        // Refresh view
        view.refreshTotalCal(totalBurnCal);
        // The hint shows the record model's burn figure, which is computed separately from the
        // total above.
        view.refreshHintCal(needBurnCal);
        view.refreshList(bmrCal, exerciseCal, viewModel);

    }

    private ViewListItem convertExerciseToViewModel(ExerciseInfo exerciseInfo)
    {
        // %.0f rounds to whole numbers, so 30.6 minutes shows as "31" followed by the localized
        // minutes label; calories are formatted the same way with the kcal label.
        String contentString = String.format("%.0f %s", exerciseInfo.getMinite(),
                HealthScaleApp.getInstance().getString(R.string.exercisediary_mins));
        ViewListItem item =
                new ViewListItem(exerciseInfo.getId(), exerciseInfo.getName(), contentString,
                        String.format("%.0f %s", exerciseInfo.getCalories(),
                        HealthScaleApp.getInstance().getString(R.string.common_unit_kcal)),
                        exerciseInfo.getDate());
        return item;
    }


}
