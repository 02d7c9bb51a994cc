/*
 * Shows a dialog-styled screen for editing the nickname and hands every decision to
 * MeNicknamePresenter. onCreate builds the presenter and calls handleViewCreate, and onResume
 * calls whenPageUiInitFrame. The presenter works the view through initUI, the focus methods,
 * getNameText and backToLastPage. The Done key, the OK and Cancel buttons, and touches outside the
 * dialog each go to their own presenter method. editText is assigned only in initUI, so the focus
 * and text methods need initUI to have run first.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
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
import com.bribeto.healthscale.presenter.MeNicknamePresenter;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.utilities.TitleBarUtil;

public class MeNicknameActivity extends Activity implements TextView.OnEditorActionListener, View.OnClickListener{

	private EditText editText;
	private MeNicknamePresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		presenter = new MeNicknamePresenter(this);
		presenter.handleViewCreate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
        presenter.whenPageUiInitFrame();
	}
	
	/**
	 * Activity.onTouchEvent only receives touches that no child view consumed. The dialog is
	 * treated as centred horizontally. With a 1080 px screen and a 900 px dialog width, xmargin is
	 * 90, so x below 90 or above 990, or y outside the content height, counts as a background
	 * click and is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		//点击对话框区域以外时交给presenter处理背景点击;
		float x = event.getX(); 
		float y = event.getY(); 
		
		int size_width = getResources().getDimensionPixelOffset(R.dimen.common_dialog_width);                              //对话框宽度从dimen.xml中取, 与屏幕宽度一起计算左右margin;
		int size_height = findViewById(android.R.id.content).getHeight();    //对话框高度从内容view中取;
		int xmargin = (OurUtilities.getScreenWidth() - size_width)/2;
		if (x < xmargin || x > OurUtilities.getScreenWidth() - xmargin|| y < 0 || y > size_height) { 
			presenter.bgClick();
			return true;
		}
		return super.onTouchEvent(event); 
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		boolean handled = false;
		// Only Done is consumed; returning false for other actions leaves them to the default
		// editor handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) { 
			presenter.nameEditDoneClick();
        	handled = true;
	     }
		
        return handled;
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch(id) {
		
			case R.id.dialogOkButton:
				presenter.okButtonClick();
				break;
			case R.id.dialogCancelButton:
				presenter.cancelButtonClick();
				break;
		}
	}

	public void initUI(String name) {
		
		// The theme is applied before the content view is inflated, because a theme set later does
		// not restyle views that are already inflated. Disabling finish-on-touch-outside keeps an
		// outside touch from closing the dialog, so onTouchEvent can pass it to the presenter.
		OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
		setTheme(R.style.OurBaseDialogTheme);
		setFinishOnTouchOutside(false);
		TitleBarUtil.setContentViewAndTitleBarDialogTheme(this, R.layout.me_name_activity, getString(R.string.me_nickname));

		editText = (EditText)findViewById(R.id.meNameEditText);
		// The current name is shown as a hint, not as text, so the field starts empty.
		editText.setHint(name);
		editText.setOnEditorActionListener(this);
		
		Button okButton = (Button)findViewById(R.id.dialogOkButton);
		okButton.setOnClickListener(this);
		
		Button cancelButton = (Button)findViewById(R.id.dialogCancelButton);
		cancelButton.setOnClickListener(this);
	}

	public void nameEditGetFocus() {
		
		OurUtilities.showKeyboardAfterDelay(editText, 500L);
	}

	public void nameEditResignFocus() {

		editText.clearFocus();
	}

	public String getNameText() {
		
		String text = editText.getText().toString();
		// An empty field falls back to the hint, so confirming without typing returns the name
		// given to initUI unchanged.
		if (text == null || text.length() == 0)
			text = editText.getHint().toString();
		return text;
	}

	public void backToLastPage() {
		
		onBackPressed();
	}
}
