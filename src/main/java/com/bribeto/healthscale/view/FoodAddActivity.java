/*
 * A dialog-styled screen for entering a food's name, unit and calories for one mealtime and date,
 * both read from the intent extras. A FoodAddPresenter is created in onCreate, and the presenter
 * calls initUI, which sets the title from the mealtime and wires the buttons and the calories
 * field to this activity. The OK button and the keyboard's Done action both go to the presenter,
 * which reads the fields through getItemName, getItemUnit and getItemCal and closes the screen
 * with backWithOk. Cancel just goes back.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.FoodInfo;
import com.bribeto.healthscale.presenter.FoodAddPresenter;
import com.bribeto.healthscale.utilities.OurUtilities;

import java.util.Date;

public class FoodAddActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener {

    private FoodAddPresenter presenter;

    /**
     * FoodDiaryActivity.goToFoodAddPage uses these keys when launching this screen.
     */
    public static final String KEY_MEALTIME = "mealtime";
    public static final String KEY_DATE = "date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must not be null, because initUI switches on it and a switch on a null enum throws
        // NullPointerException.
        FoodInfo.Mealtime mealtime = (FoodInfo.Mealtime) getIntent().getSerializableExtra(KEY_MEALTIME);
        Date date = (Date) getIntent().getSerializableExtra(KEY_DATE);
        presenter = new FoodAddPresenter(this, mealtime, date);
        presenter.handleViewCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.whenUiInitFrame();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share this listener and are told apart by view id.
        switch (id){
            case R.id.foodAddOk:
                presenter.handleButtonOk();
                break;
            case R.id.dialogCancelButton:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        // Only the Done action is consumed. For any other action false is returned, so default
        // editor handling continues.
        if (actionId == EditorInfo.IME_ACTION_DONE){
            presenter.handleEditDone();
            consumed = true;
        }
        return consumed;
    }

    public void initUI(FoodInfo.Mealtime mealtime) {
        OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
        // The dialog style is set after the theme manager's theme so it takes precedence, and
        // before setContentView so the layout uses it. Tapping outside the dialog does not close
        // it.
        setTheme(R.style.OurBaseDialogTheme);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.food_add_activity);

        TextView titleLabel = (TextView)findViewById(R.id.foodAddTitleLabel);
        switch (mealtime){
            case BREAKFAST:
                titleLabel.setText(R.string.foodadd_breakfast);
                break;
            case LUNCH:
                titleLabel.setText(R.string.foodadd_lunch);
                break;
            case DINNER:
                titleLabel.setText(R.string.foodadd_dinner);
                break;
            case SNACK:
                titleLabel.setText(R.string.foodadd_snack);
                break;
        }

        EditText editText = (EditText)findViewById(R.id.foodAddCal);
        // Only the calories field reports Done here, so Done pressed in the name or unit field
        // never reaches the presenter.
        editText.setOnEditorActionListener(this);

        Button okButton = (Button)findViewById(R.id.foodAddOk);
        okButton.setOnClickListener(this);

        Button cancelButton = (Button)findViewById(R.id.dialogCancelButton);
        cancelButton.setOnClickListener(this);

        pageUiInitInTheme();
    }

    public void pageUiInitInTheme() {
        //do nothing
    }

    public void nameEditGetFocus() {
        EditText edit = (EditText) findViewById(R.id.foodAddName);
        // The keyboard is shown after a 500 ms delay rather than at once.
        OurUtilities.showKeyboardAfterDelay(edit, 500L);
    }

    public void resignEditFocus() {
        EditText editText = (EditText) findViewById(R.id.foodAddCal);
        editText.clearFocus();
    }

    public String getItemName() {
        EditText edit = (EditText) findViewById(R.id.foodAddName);
        // Returns the raw text, which may be empty. Any validation or parsing is left to the
        // caller.
        return edit.getText().toString();
    }

    public String getItemUnit() {
        EditText edit = (EditText) findViewById(R.id.foodAddUnit);
        return edit.getText().toString();
    }

    public String getItemCal() {
        EditText edit = (EditText) findViewById(R.id.foodAddCal);
        return edit.getText().toString();
    }

    /**
     * Closes the screen the same way Cancel does.
     */
    public void backWithOk() {
        onBackPressed();
    }
}
