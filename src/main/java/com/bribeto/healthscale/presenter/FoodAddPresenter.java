/*
 * Presenter for a page that adds one food entry for a meal time and date both fixed at
 * construction. handleButtonOk reads name, unit and calorie text from the view, builds a FoodInfo
 * tagged with the meal time, and stamps it with the date. It then stores the entry through its own
 * FoodDiaryModel and closes the page with an OK result.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.FoodInfo;
import com.bribeto.healthscale.model.FoodDiaryModel;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.view.FoodAddActivity;

import java.util.Date;

public class FoodAddPresenter {

    private FoodAddActivity view;
    private FoodDiaryModel foodModel;
    private FoodInfo.Mealtime mealtime;
    private Date addDate;

    public FoodAddPresenter(FoodAddActivity view, FoodInfo.Mealtime mealtime, Date addDate)
    {
        this.view = view;
        foodModel = new FoodDiaryModel();
        this.mealtime = mealtime;
        this.addDate = addDate;
    }

    public void handleViewCreate()
    {
        // The meal time is handed to the view so the page can reflect which meal is being added.
        view.initUI(mealtime);
    }

    public void whenUiInitFrame()
    {
        view.nameEditGetFocus();
    }

    public void handleButtonOk()
    {
        String foodName = view.getItemName();
        String foodUnit = view.getItemUnit();
        String foodCal = view.getItemCal();

        // Only when all three fields are empty is nothing saved. Unlike the exercise page, the
        // unit text is stored as a string, and only the calories are parsed as a number.
        if(foodName.length() == 0 && foodUnit.length() == 0 && foodCal.length() == 0) {
            // Nothing input
        }
        else {
            FoodInfo foodinfo = new FoodInfo(foodName, foodUnit,
                    OurUtilities.safeParseFloat(foodCal), mealtime);
            foodinfo.setDate(addDate);
            foodModel.addFoodDiaryInfo(foodinfo);
            view.backWithOk();
        }
    }

    /**
     * Editing hooks with no behaviour.
     */
    public void handleBeforeEdit() {};
    public void handleAfterEdit() {};

    public void handleEditDone()
    {
        view.resignEditFocus();
    }


}
