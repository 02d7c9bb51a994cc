/*
 * Android fragment for the weight page that forwards lifecycle, click, focus, key and text events
 * to a WeightPresenter, which calls back into the public methods here to update the widgets. The
 * fields hold the shared state: the host activity, the current root view and the score edit text.
 * onCreate must run before the other methods, since they use the cached activity.
 * weightScoreEditText is assigned only in initUi, so the methods that read or set the score depend
 * on initUi having run. Navigation goes out through startActivityForResult, and only the
 * activation result is handled on return.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.presenter.WeightPresenter;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.utilities.TitleBarUtil;
import com.bribeto.healthscale.utilities.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeightPageFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener,
		View.OnKeyListener {
	/**
	 * Built during field initialisation with this fragment, so the presenter exists before any
	 * lifecycle callback reaches it.
	 */
	private WeightPresenter presenter = new WeightPresenter(this);

	private View fragmentView;
	private EditText weightScoreEditText;
	private Activity parentActivity;

	/**
	 * Bundle keys that goToHealthMeasure uses to pass the record and the weight change to
	 * HealthActivity.
	 */
	public static final String KEY_SCALE_RECORD = "Scale Record";
	public static final String KEY_CHANGE_VALUE = "Change Value";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached for the later analytics calls, system-service lookup, intents and dialogs, which
		// therefore must not run before onCreate.
		this.parentActivity = this.getActivity();
		this.presenter.whenPageCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.fragmentView = inflater.inflate(R.layout.weight_page, container, false);
		// this.fragmentView is read after the presenter call, so if that call reaches initUi, the
		// view built there is returned instead of the one just inflated.
		this.presenter.handleViewUiCreate();
		return this.fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.handleViewWillAppear();
		// MobclickAgent session tracking is paired with the onPause call below, using the same
		// cached activity.
		MobclickAgent.onResume(parentActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.handleViewDisappear();
		MobclickAgent.onPause(parentActivity);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Both a background tap and an Enter key press (see onKey) end up in handleBgClick.
		case R.id.mainBg:
			this.presenter.handleBgClick();
			break;
		case R.id.mainWmNumberBubble:

			// get exactly string to be displayed in bubble
			Button bubble = (Button) this.fragmentView.findViewById(R.id.mainWmNumberBubble);
			// Reading the label passes the presenter the exact text animateBubble wrote, for
			// example "68.0", rather than the unrounded float.
			String bubbleNum = bubble.getText().toString();
			this.presenter.handleButtonBubble(bubbleNum);
			break;
		case R.id.mainStartButton:
			this.presenter.handleButtonStartHealthMeasure();
			break;
		case R.id.weightMicrophoneWarningPanel:
			this.presenter.handleButtonWarningPanel();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		switch (id) {
		case R.id.mainScoreEditText:
			// Gaining focus starts an edit and losing it ends one; resignWeightScoreFocus clears
			// focus, so it also triggers handleAfterEditWeightScore.
			if (hasFocus) {

				this.presenter.handleBeforeEditWeightScore();
			} else {

				this.presenter.handleAfterEditWeightScore();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		boolean handled = false;

		// Checking only ACTION_DOWN makes one Enter press act once, not once for each down/up
		// event. Returning true consumes the key; other keys return false and keep their normal
		// handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.presenter.handleBgClick();
			handled = true;
		}
		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code from gotoActivationPage; the code 1 used by goToHealthMeasure is
		// not acted on here. On success the host finishes and a fresh instance of the same
		// activity class is started.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			// restart the hosting activity after activation
			Activity parentActivity = this.getActivity();
			parentActivity.finish();
			startActivity(new Intent(this.getActivity(), parentActivity.getClass()));
		}
	}

	public void initUi() {
		// Replaces the root view with the one TitleBarUtil builds, and every findViewById call
		// after this uses it.
		fragmentView = TitleBarUtil.fragmentSetContentViewAndTitle(this, R.layout.weight_page, getString(R.string.ui_weight_title));

		View view = fragmentView;
		// initialize background
		ImageView backgroundImage = (ImageView) view.findViewById(R.id.mainBg);
		backgroundImage.setOnClickListener(this);

		// initialize score edit text
		weightScoreEditText = (EditText) view.findViewById(R.id.mainScoreEditText);
		weightScoreEditText.setOnFocusChangeListener(this);
		weightScoreEditText.setOnKeyListener(this);
		// Only beforeTextChanged notifies the presenter. It fires before every change, including
		// those made through refreshWeightScoreText and clearWeightScoreText.
		weightScoreEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				WeightPageFragment.this.presenter.handleScoreEditTextBeforeTextChanged();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Button startButton = (Button) view.findViewById(R.id.mainStartButton);
		startButton.setOnClickListener(this);

		Button bubbleButton = (Button) view.findViewById(R.id.mainWmNumberBubble);
		bubbleButton.setOnClickListener(this);

		// The panel starts hidden, and animateWarningPanel registers its click listener only when
		// it shows the panel, so its onClick case cannot fire before then.
		view.findViewById(R.id.weightMicrophoneWarningPanel).setVisibility(View.INVISIBLE);

		this.pageUiInitInTheme();
	}

	public void pageUiInitInTheme() {
		// The theme is applied first so that the attribute lookups below resolve colors and
		// drawables against it.
		OurThemeManager.shareInstance().appSetThemeInOnCreate();

		TitleBarUtil.setTitleBarTitle(parentActivity, getResources().getString(R.string.ui_weight_title));
		Button button = (Button) fragmentView.findViewById(R.id.mainWmNumberBubble);
		button.setTextColor(OurThemeManager.shareInstance().themeColorWithName(R.attr.health, getActivity()));

		ImageView image = (ImageView) fragmentView.findViewById(R.id.mainBg);
		image.setImageResource(OurThemeManager.shareInstance().themeResId(R.attr.weight_common_bg, getActivity()));

		Button startButton = (Button) fragmentView.findViewById(R.id.mainStartButton);
		startButton.setBackgroundResource(OurThemeManager.shareInstance().themeResId(R.attr.weight_start_bg, getActivity()));

		ImageView image1 = (ImageView) fragmentView.findViewById(R.id.mainWmFlag);
		image1.setImageResource(OurThemeManager.shareInstance().themeResId(R.attr.weight_sound_data_signal, getActivity()));

		ImageView image2 = (ImageView) fragmentView.findViewById(R.id.mainUnsaveDot);
		image2.setImageResource(OurThemeManager.shareInstance().themeResId(R.attr.weight_unsave_signal, getActivity()));

		ImageView image3 = (ImageView) fragmentView.findViewById(R.id.weightLogoButtom);
		image3.setImageResource(OurThemeManager.shareInstance().themeResId(R.attr.weight_bottom_logo, getActivity()));

		ImageView image4 = (ImageView) fragmentView.findViewById(R.id.weightUpLogo);
		image4.setImageResource(OurThemeManager.shareInstance().themeResId(R.attr.weight_up_logo, getActivity()));
	}

	public float getWeightScoreText() {
		String weightString = this.weightScoreEditText.getText().toString();
		// The string parse is left entirely to OurUtilities.safeParseFloat, including on empty or
		// malformed text.
		return OurUtilities.safeParseFloat(weightString);
	}

	public void refreshWeightScoreText(float weightValue) {
		// Formats with one decimal in the default locale; for example, 70.04f becomes "70.0".
		this.weightScoreEditText.setText(String.format("%.1f", weightValue));
	}

	public void clearWeightScoreText() {
		this.weightScoreEditText.setText("");
	}

	public void refreshWeightChangeText(float weightChangeValue) {
		TextView changeValue = (TextView) fragmentView.findViewById(R.id.mainWeightChangeValue);
		// Only the magnitude is shown, and direction comes from the icon: -1.2 shows "1.2" with
		// the down icon. Zero also gets the down icon, because only values above zero count as up.
		changeValue.setText(String.format("%.1f", Math.abs(weightChangeValue)));

		ImageView changeIcon = (ImageView) fragmentView.findViewById(R.id.mainWeightChangeIcon);

		if (weightChangeValue > 0) {
			changeIcon.setImageResource(R.drawable.weight_change_up);
		} else {
			changeIcon.setImageResource(R.drawable.weight_change_down);
		}
	}

	public void isShowWeightChangeText(boolean isShow) {
		TextView changeValue = (TextView) fragmentView.findViewById(R.id.mainWeightChangeValue);
		ImageView changeIcon = ((ImageView) fragmentView.findViewById(R.id.mainWeightChangeIcon));

		if (isShow) {
			changeValue.setVisibility(View.VISIBLE);
			changeIcon.setVisibility(View.VISIBLE);
		} else {
			changeValue.setVisibility(View.INVISIBLE);
			changeIcon.setVisibility(View.INVISIBLE);
		}
	}

	public void refreshLastRecordTime(Date date) {

		TextView textView = (TextView) fragmentView.findViewById(R.id.mainRecordTime);
		// Times from today use a 12-hour clock with a marker, such as "03:07 PM". Other days show
		// year, month and day, with month and day unpadded.
		if (Utilities.isSameDay(date, new Date())) {
			SimpleDateFormat format = new SimpleDateFormat("hh:mm a");// time today
			textView.setText(format.format(date));
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");// remote time
			textView.setText(format.format(date));
		}
	}

	public void clearLastRecordTime() {
		((TextView) fragmentView.findViewById(R.id.mainRecordTime)).setText("");
	}

	public void refreshWeightUnitText(String weightUnitString) {
		TextView weightUnit = (TextView) fragmentView.findViewById(R.id.mainScoreUnit);
		weightUnit.setText(weightUnitString);
	}

	public void resignWeightScoreFocus() {
		// Does nothing unless the field is focused. Clearing focus fires onFocusChange and
		// therefore handleAfterEditWeightScore before the keyboard is hidden.
		if (this.weightScoreEditText.hasFocus()) {
			this.weightScoreEditText.clearFocus();
			InputMethodManager inputManager = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(weightScoreEditText.getWindowToken(), 0);
		}
	}

	public void goToHealthMeasure(ScaleRecord scaleRecord, float changeWeight) {
		Intent intent = new Intent(this.parentActivity, HealthActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_SCALE_RECORD, scaleRecord);
		bundle.putFloat(KEY_CHANGE_VALUE, changeWeight);
		intent.putExtras(bundle);
		// Request code 1 gets no special handling in onActivityResult.
		startActivityForResult(intent, 1);

	}

	public void gotoActivationPage() {
		Intent intent = new Intent(this.parentActivity, ActivationActivity.class);
		startActivityForResult(intent, 101);
	}

	public void gotoMicrophoneSetting() {

	}

	public void showDialogFinishUserInfo() {
		// Only the positive action has a listener, which opens MeActivity; null is passed for the
		// second listener.
		OurUtilities.showAlertDialogue(this.parentActivity, R.string.weight_prompt, R.string.weight_finish_personal_info_sugguest,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(WeightPageFragment.this.parentActivity, MeActivity.class);
						startActivity(intent);
					}
				}, null);
	}

	public void showDialogUnvalidWeight() {
		OurUtilities.showAlertDialogue(this.parentActivity, R.string.weight_over_range_sugguest, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// nothing to do
			}
		}, null);
	}

	public void showUnsaveDot(boolean isShow) {
		ImageView image = (ImageView) fragmentView.findViewById(R.id.mainUnsaveDot);

		if (isShow) {
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.INVISIBLE);
		}
	}

	public void clearWmIconButton() {
		ImageView btn = (ImageView) fragmentView.findViewById(R.id.WeightEditSuggestImage);
		// Skips silently when the layout has no such view.
		if (btn != null) {
			btn.clearAnimation();
			btn.setVisibility(View.INVISIBLE);
		}
	}

	public void animateWmIconEdit() {
		ImageView btn = (ImageView) fragmentView.findViewById(R.id.WeightEditSuggestImage);
		if (btn != null) {
			btn.setVisibility(View.VISIBLE);
			btn.setBackgroundResource(R.drawable.weight_edit_state_icon);
			OurUtilities.animateFlash(btn, 1500, 30);
		}
	}

	public void animateWmDataSignal() {
		ImageView signalImage = (ImageView) fragmentView.findViewById(R.id.mainWmFlag);
		if (signalImage != null) {
			OurUtilities.animateFlash(signalImage, 300, 1);
		}
	}

	public void animateBubble(float weightValue) {
		Button bubble = (Button) fragmentView.findViewById(R.id.mainWmNumberBubble);
		// The text is set before the flash so that a later tap reads this formatted value in
		// onClick.
		bubble.setText(String.format("%.1f", weightValue));
		OurUtilities.animateFlash(bubble, 4000, 1);
	}

	/**
	 * Shows the panel and only now makes it clickable, which routes taps to
	 * handleButtonWarningPanel.
	 */
	public void animateWarningPanel() {
		View warningPanel = fragmentView.findViewById(R.id.weightMicrophoneWarningPanel);
		warningPanel.setVisibility(View.VISIBLE);
		warningPanel.setOnClickListener(this);
	}

	public void clearWmBubbleButton() {
		((Button) fragmentView.findViewById(R.id.mainWmNumberBubble)).setVisibility(View.INVISIBLE);
	}

	/**
	 * Toggles between VISIBLE and INVISIBLE, so the hidden text still takes up layout space.
	 */
	public void debugSwitch(boolean enable) {
		TextView debugText = (TextView) fragmentView.findViewById(R.id.mainDebugText);
		if (enable) {
			debugText.setVisibility(View.VISIBLE);
		} else {
			debugText.setVisibility(View.INVISIBLE);
		}
	}

	public void debugAppend(String stringDebug) {
		TextView debugText = (TextView) fragmentView.findViewById(R.id.mainDebugText);
		// Appends the new text, then keeps only the tail: 500 existing plus 20 new characters
		// gives 520, and substring(8) leaves the last 512.
		String newStringDebug = String.format("%s%s", debugText.getText().toString(), stringDebug);
		// keep only the last 512 characters
		final int length = 512;
		int curLength = newStringDebug.length();
		if (curLength > length) {
			newStringDebug = newStringDebug.substring(curLength - length);
		}
		debugText.setText(newStringDebug);
		// The scrolling movement method lets the capped text be scrolled inside its TextView.
		debugText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Returns true unconditionally.
	 */
	public boolean isMicrophoneOpen() {
		return true;
	}

}
