/*
 * Edits the user's height in a dialog-styled activity with two fields, used as a single centimetre
 * field or as feet plus inches. The MeHeightPresenter created in onCreate calls initUI, and
 * onResume asks it to set up the fields. The presenter then uses the refresh methods to choose the
 * unit layout and hints, reads values through the getters, and moves focus between the fields as
 * Done is pressed. OK, Cancel and touches outside the dialog are all reported to it.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.presenter.MeHeightPresenter;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.utilities.TitleBarUtil;

public class MeHeightActivity extends Activity implements TextView.OnEditorActionListener, View.OnClickListener {
	private EditText editText1;
	private EditText editText2;

	private MeHeightPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new MeHeightPresenter(this);
		presenter.handleViewCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.whenPageUiInitFrame();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		Resources resources = this.getResources();
		int size_width = resources.getDimensionPixelOffset(R.dimen.common_dialog_width);
		int size_height = this.findViewById(android.R.id.content).getHeight();

		// Touches beyond the centred dialog width, or above or below its content, count as
		// outside. A 1080-pixel screen and a 900-pixel dialog give xmargin 90, so x below 90 or
		// above 990 is outside.
		int xmargin = (OurUtilities.getScreenWidth() - size_width) / 2;

		boolean handled;
		if ((x < xmargin) || x > (OurUtilities.getScreenWidth() - xmargin) || y < 0 || y > size_height) {
			// An outside touch is handled as finishing the second field instead of closing the
			// dialog.
			presenter.whenSecondEditDoneClick();
			handled = true;
		} else {
			handled = super.onTouchEvent(event);
		}


		return handled;
    }

	//
	////
	///// Handle UI actions
	////
	//

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Both fields share this listener: Done in the first goes to whenFirstEditDoneClick, in the
		// second it ends the input. Other actions return false and keep their default behaviour.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (v == editText1) {
				presenter.whenFirstEditDoneClick();
			} else {
				presenter.whenSecondEditDoneClick();
			}
			handled = true;
		}

		return handled;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.dialogCancelButton:
				presenter.whenCancelClick();
				break;
			case R.id.dialogOkButton:
				presenter.whenOkClick();
				break;
		}

	}

	//
	////
	///// UI
	////
	//

	public void initUI() {
		OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
        setTheme(R.style.OurBaseDialogTheme);
        setFinishOnTouchOutside(false);

        TitleBarUtil.setContentViewAndTitleBarDialogTheme(this, R.layout.me_height_activity, getString(R.string.me_height));

		editText1 = (EditText)findViewById(R.id.meHeightEditText1);
        editText1.setOnEditorActionListener(this);

		editText2 = (EditText)findViewById(R.id.meHeightEditText2);
        editText2.setOnEditorActionListener(this);

		Button okButton = (Button) findViewById(R.id.dialogOkButton);
		okButton.setOnClickListener(this);
		Button cancelButton = (Button)findViewById(R.id.dialogCancelButton);
		cancelButton.setOnClickListener(this);
	}

	public String getFirstEditText() {
		String heightNew = editText1.getText().toString();
		// An empty field falls back to its hint, so the hint set by the refresh methods acts as
		// the current value when the user types nothing.
		if (heightNew == null || heightNew.length() == 0) {
			heightNew = editText1.getHint().toString();
		}

		return heightNew;
	}

	public void firstEditGetFocus() {
		// The keyboard is requested after a 500 ms delay rather than at once.
		OurUtilities.showKeyboardAfterDelay(editText1, 500L);
	}

	public void firstEditRefreshHintInCm(String hint) {
		editText1.setHint(hint);
	}

	public void firstEditRefreshHintInFoot(String hint) {
		TextView unit1 = (TextView) findViewById(R.id.meHeightUnit1);
		unit1.setText(R.string.common_unit_foot);
		editText1.setHint(hint);
	}

	public String getSecondEditText() {
		String heightNew = editText2.getText().toString();
		if (heightNew == null || heightNew.length() == 0) {
			heightNew = editText2.getHint().toString();
		}

		return heightNew;
	}

	public void secondEditRefreshHintInCm() {
		View textView = findViewById(R.id.meHeightInch);
		// In centimetre mode the inch view is removed from the layout, and the first field alone
		// holds the height.
		textView.setVisibility(View.GONE);
	}

	public void secondEditRefreshHintInFoot(String hint) {
		editText2.setHint(hint);
	}



	public void secondEditGetFocus() {
		editText2.requestFocus();
	}

	public void allEditResignFocus() {
		editText1.clearFocus();
		editText2.clearFocus();
	}

	public void pageBackToLastPage() {
		// Closes the screen the same way as the back key.
		onBackPressed();
	}
}
