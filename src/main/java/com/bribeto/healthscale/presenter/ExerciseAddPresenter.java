/*
 * Presenter for a page that adds one exercise entry to the diary for a date fixed at construction.
 * The view supplies name, unit and calorie text. handleButtonOk builds an ExerciseInfo, stamps it
 * with that date, stores it through its own ExerciseDiaryModel and closes the page with an OK
 * result.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.ExerciseInfo;
import com.bribeto.healthscale.model.ExerciseDiaryModel;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.view.ExerciseAddActivity;

import java.util.Date;

public class ExerciseAddPresenter {

    private ExerciseAddActivity view;
    private ExerciseDiaryModel exerciseModel;
    private Date addDate;

    public ExerciseAddPresenter(ExerciseAddActivity view, Date addDate)
    {
        this.view = view;
        exerciseModel = new ExerciseDiaryModel();
        this.addDate = addDate;
    }

    public void handleViewCreate()
    {
        view.initUI();
    }

    public void whenUiInitFrame()
    {
        view.nameEditGetFocus();
    }

    public void handleButtonOk()
    {
        String exerciseName = view.getItemName();
        String exerciseUnit = view.getItemUnit();
        String exerciseCal = view.getItemCal();

        // Only when all three fields are empty is nothing saved, and the page stays open. If any
        // field has text, the entry is saved, with unit and calorie text both passed through
        // safeParseFloat.
        if(exerciseName.length() == 0 && exerciseUnit.length() == 0 && exerciseCal.length() == 0) {
            // Nothing input
        }
        else {
            ExerciseInfo exerciseInfo = new ExerciseInfo(exerciseName,
                    OurUtilities.safeParseFloat(exerciseUnit),
                    OurUtilities.safeParseFloat(exerciseCal));
            exerciseInfo.setDate(addDate);
            exerciseModel.addExerciseInfo(exerciseInfo);
            view.backWithOk();
        }
    }

    /**
     * Editing hooks with no behaviour; the view may call them freely.
     */
    public void handleBeforeEdit() {};
    public void handleAfterEdit() {};

    public void handleEditDone()
    {
        view.resignEditFocus();
    }


}
