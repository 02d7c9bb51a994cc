/*
 * Dialog-styled screen for adding an exercise by name, unit and calories for the date in the
 * launching Intent, acting as the view for ExerciseAddPresenter. onCreate hands control to the
 * presenter, and onResume notifies it again each time the screen returns. The presenter reads the
 * three fields through the getters. The OK button and the keyboard's Done action on the calorie
 * field both go to the presenter, while Cancel simply goes back.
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
import com.bribeto.healthscale.presenter.ExerciseAddPresenter;
import com.bribeto.healthscale.utilities.OurUtilities;

import java.util.Date;

public class ExerciseAddActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener { 

	private ExerciseAddPresenter presenter;
	public static final String KEY_DATE = "date";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// KEY_DATE must hold a serialized Date; if the extra is absent, the presenter receives
		// null.
		Date date = (Date) this.getIntent().getSerializableExtra(KEY_DATE);
		presenter = new ExerciseAddPresenter(this, date);
		presenter.handleViewCreate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		presenter.whenUiInitFrame();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exerciseAddOk:
			presenter.handleButtonOk();
			break;

		case R.id.dialogCancelButton:
			onBackPressed();
			break;

		default:
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
		// Only Done is consumed; other IME actions return false so the default handling still
		// runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			presenter.handleEditDone();
			return true;
		}
		return false;
	}

	public void initUI() {
		// Both theme calls come before setContentView, since a theme set later does not affect
		// views already inflated. OurBaseDialogTheme is applied second, so it wins where the two
		// overlap.
		OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
		this.setTheme(R.style.OurBaseDialogTheme);
		// Touches outside the dialog window do not finish the activity.
		this.setFinishOnTouchOutside(false);
		this.setContentView(R.layout.exercise_add_activity);
		
		EditText editText = (EditText) findViewById(R.id.exerciseAddCal);
		editText.setOnEditorActionListener(this);
		
		Button OkButton = (Button) findViewById(R.id.exerciseAddOk);
		OkButton.setOnClickListener(this);
		
		Button cancelButton = (Button) findViewById(R.id.dialogCancelButton);
		cancelButton.setOnClickListener(this);
	}

	public void nameEditGetFocus() {
		// Focus moves to the name field now, and the keyboard is requested 500 ms later on a
		// timer.
		OurUtilities.showKeyboardAfterDelay((EditText) findViewById(R.id.exerciseAddName), 500);
	}
	
	public void resignEditFocus() {
		((EditText) findViewById(R.id.exerciseAddCal)).clearFocus();
	}
	
	/**
	 * The getters return the raw text, possibly empty; parsing the calorie value is left to the
	 * caller.
	 */
	public String getItemName() {
		EditText nameEdit = (EditText) findViewById(R.id.exerciseAddName);
		return nameEdit.getText().toString();
	}
	
	public String getItemUnit() {
		EditText unitEdit = (EditText) findViewById(R.id.exerciseAddUnit);
		return unitEdit.getText().toString();
	}
	
	public String getItemCal() {
		EditText calEdit = (EditText) findViewById(R.id.exerciseAddCal);
		return calEdit.getText().toString();
	}
	
	public void backWithOk() {
		onBackPressed();
	}
}
