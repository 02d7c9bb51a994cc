/*
 * Screen for entering a six-character activation code, acting as the view for ActivationPresenter.
 * onCreate only creates the presenter and hands control to it. The layout and listeners are set up
 * in pageUiInit, and the other public methods let the presenter read the code, toggle the warning
 * and close the page. Typed text goes into one EditText and is mirrored one character per label.
 * The code is then rebuilt from those labels.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.presenter.ActivationPresenter;

import java.util.ArrayList;
import java.util.List;

public class ActivationActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener {
	
	public static final int REQUEST_CODE_ACTIVATION = 101;
	/**
	 * The cap applied in afterTextChanged. The label loop and codeEditGetCodeString hard-code six,
	 * matching the six label views.
	 */
	private static final int CODE_LABELS_NUM = 6;
	private EditText codeEdit = null;
	private List<TextView> codeLabelsArray = null;
	private ActivationPresenter presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new ActivationPresenter(this);
		presenter.whenPageUiCreate();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.activationActivationButton:
				presenter.whenActivateClick();
				break;
	
			case R.id.activationSkipButton:
				presenter.whenSkipClick();
				break;
	
			// Tapping the background drops focus and hides the keyboard, but only while the code
			// field has focus.
			case R.id.activationBg:
				if (this.codeEdit.hasFocus()) {
					this.codeEdit.clearFocus();
					InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(this.codeEdit.getWindowToken(), 0);
				}
				break;
				
			default:
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		switch(id) {
			default:
		}
	}

	public void pageUiInit() {
		setContentView(R.layout.activation_page);

		EditText activationEdit = (EditText) findViewById(R.id.activationEdit);
		activationEdit.setOnFocusChangeListener(this);
		activationEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Fires before every edit, so the presenter hears of each keystroke, including the
				// trimming delete made in afterTextChanged.
				presenter.whenCodeEditBeginEditing();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the last character is cut, so a character inserted mid-text pushes out the
				// final one. Each delete re-enters this watcher. For example, pasting "12345678"
				// into an empty field drops '8', re-entry drops '7', and the third pass mirrors
				// "123456".
				if (s.length() <= CODE_LABELS_NUM) {
					codeLabelsChangeCharacter(s);
				} else {
					int lastPosition = s.length() - 1;
					s.delete(lastPosition, lastPosition + 1);
				}
			}
		});
		
		codeEdit = activationEdit;
		
		View activationBackgroudView = findViewById(R.id.activationBg);
		activationBackgroudView.setOnClickListener(this);

		TextView textView1 = (TextView) findViewById(R.id.activationNum1);
		TextView textView2 = (TextView) findViewById(R.id.activationNum2);
		TextView textView3 = (TextView) findViewById(R.id.activationNum3);
		TextView textView4 = (TextView) findViewById(R.id.activationNum4);
		TextView textView5 = (TextView) findViewById(R.id.activationNum5);
		TextView textView6 = (TextView) findViewById(R.id.activationNum6);
		
		codeLabelsArray = new ArrayList<TextView>();
		codeLabelsArray.add(textView1);
		codeLabelsArray.add(textView2);
		codeLabelsArray.add(textView3);
		codeLabelsArray.add(textView4);
		codeLabelsArray.add(textView5);
		codeLabelsArray.add(textView6);

		Button activationButton = (Button) findViewById(R.id.activationActivationButton);
		activationButton.setOnClickListener(this);
		
		Button skipButton = (Button) findViewById(R.id.activationSkipButton);
		skipButton.setOnClickListener(this);
	}
	
	/**
	 * RESULT_OK is set before going back so the caller sees it in onActivityResult. pageDismiss
	 * leaves the default RESULT_CANCELED.
	 */
	public void pageDismissWithOk() {
		this.setResult(RESULT_OK);
		onBackPressed();
	}
	
	public void pageDismiss() {
		onBackPressed();
	}

	/**
	 * Hides the warning only when it is visible. INVISIBLE keeps its space, so the layout does not
	 * jump.
	 */
	public void warningPanelDismiss() {
		TextView warningLabel = (TextView) findViewById(R.id.activationWarningLabel);		
		if (warningLabel.getVisibility() == View.VISIBLE) {
			warningLabel.setVisibility(View.INVISIBLE);
		} else {
			return;
		}
	}

	public void warningPanelShow() {
		TextView warningLabel = (TextView) findViewById(R.id.activationWarningLabel);
		warningLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the six labels, not the EditText, and empty labels add nothing. For example, three
	 * typed characters "123" give "123".
	 */
	public String codeEditGetCodeString() {
		String resultString = String.format("%s%s%s%s%s%s", codeLabelsArray.get(0).getText(), 
				codeLabelsArray.get(1).getText(), codeLabelsArray.get(2).getText(),
				codeLabelsArray.get(3).getText(), codeLabelsArray.get(4).getText(),
				codeLabelsArray.get(5).getText());
		return resultString;
	}

	/**
	 * Label i shows the character at position i or is cleared. For example, "12" fills the first
	 * two labels and blanks the other four.
	 */
	public void codeLabelsChangeCharacter(Editable curString) {
		for (int i = 0; i < 6; i++) {
			TextView curLabel = this.codeLabelsArray.get(i);
			if (i < curString.length()) {
				curLabel.setText(String.format("%c", curString.charAt(i)));
			} else {
				curLabel.setText("");
			}
		}
	}


	
}
