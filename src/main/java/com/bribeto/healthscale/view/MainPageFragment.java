/*
 * Runs the main weighing screen: an editable weight field, the change since the previous weight,
 * the last record time, and indicator icons and a number bubble for incoming readings. A
 * MainPresenter created in the constructor receives lifecycle, click, focus and text-change events
 * and drives the display through the public methods. goToHealthMeasure opens HealthActivity with
 * the record and the change value, and any return from it is reported back to the presenter.
 * onResume and onPause also open and close the MobclickAgent analytics session.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.presenter.MainPresenter;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.utilities.TitleBarUtil;
import com.bribeto.healthscale.utilities.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainPageFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
  // Strings for identifying data passed to HealthActivity
  public static final String KEY_SCALE_RECORD = "Scale Record";

  /**
   * Bundle keys written by goToHealthMeasure; the receiving activity must read the same strings.
   */
  public static final String KEY_CHANGE_VALUE = "Change Value";

  // UI elements
  private View frgmentView;

  // project variables
  private MainPresenter presenter;

  /**
   * Assigned in initUI; the weight getter, setters and focus handling need initUI to have run.
   */
  private EditText weightScoreEditText;

  private Activity parentActivity;

  public MainPageFragment() {
    // Created in the constructor, so the presenter exists before any lifecycle callback reaches
    // it.
    this.presenter = new MainPresenter(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.parentActivity = getActivity();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
   * android.os.Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Stored before notifying the presenter so that callbacks such as initUI can find views
    // through frgmentView.
    frgmentView = inflater.inflate(R.layout.main_page, container, false);

    presenter.handleViewUiCreate();
    return frgmentView;
  }

  public void refreshUI() {

  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    presenter.handleViewWillAppear();
    MobclickAgent.onResume(parentActivity);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onPause()
   */
  @Override
  public void onPause() {
    super.onPause();
    // Paired with handleViewWillAppear in onResume, so the presenter sees each hide and show.
    presenter.handleViewDisappear();
    MobclickAgent.onPause(parentActivity);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request and result codes are not checked, so a cancelled return is reported the same way as
    // a completed one.
    presenter.handleBackFromHealthMeasure();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View view) {
    int resId = view.getId();
    switch (resId) {
      case R.id.mainStartButton:
        presenter.handleButtonStartHealthMeasure();
        break;
      case R.id.mainBg:
        presenter.handleBgClick();
        break;
      case R.id.mainWmNumberBubble: {
        // The bubble's current text, set by animateBubble to the weight with one decimal, is
        // passed on as a string.
        Button bubble = (Button) frgmentView.findViewById(R.id.mainWmNumberBubble);
        String bubbleNum = bubble.getText().toString();
        presenter.handleButtonBubble(bubbleNum);
      }
        break;
      default:
        break;
    }
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    int resId = view.getId();
    switch (resId) {
      case R.id.mainScoreEditText:
        // Gaining focus starts an edit and losing it ends one; resignWeightScoreFocus can trigger
        // the ending path.
        if (hasFocus) {
          presenter.handleBeforeEditWeightScore();
        } else {
          presenter.handleAfterEditWeightScore();
        }
        break;
      default:
        break;
    }
  }

  /**
   * UI initialization
   */
  public void initUI() {
    View view = frgmentView;

    TitleBarUtil.setTitleBarTitle(parentActivity, getString(R.string.health_scale));
    // startButton
    Button startButton = (Button) view.findViewById(R.id.mainStartButton);
    startButton.setOnClickListener(this);

    // Background image
    ImageView backgroundImage = (ImageView) view.findViewById(R.id.mainBg);
    backgroundImage.setOnClickListener(this);

    // Bubble button
    Button bubbleButton = (Button) view.findViewById(R.id.mainWmNumberBubble);
    bubbleButton.setOnClickListener(this);

    weightScoreEditText = (EditText) view.findViewById(R.id.mainScoreEditText);
    weightScoreEditText.setOnFocusChangeListener(this);

    // Only afterTextChanged is forwarded, and it also fires for the setText calls in
    // refreshWeightScoreText and clearWeightScoreText, so the presenter sees programmatic changes
    // too.
    weightScoreEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        presenter.handleScoreEditTextAfterTextChanged();
      }
    });
  }

  public float getWeightScoreText() {
    String weightString = weightScoreEditText.getText().toString();
    // How empty or non-numeric text is handled is decided by safeParseFloat.
    return OurUtilities.safeParseFloat(weightString);
  }

  public void refreshWeightScoreText(float weightValue) {
    // One decimal place, e.g. 68.04 becomes "68.0".
    weightScoreEditText.setText(String.format("%.1f", weightValue));
  }

  public void clearWeightScoreText() {
    weightScoreEditText.setText("");
  }

  public void refreshWeightChangeText(float weightChangeValue) {
    TextView changeValue = (TextView) frgmentView.findViewById(R.id.mainWeightChangeValue);
    // Only the magnitude is shown and the icon gives the direction: a positive value shows the up
    // icon, while zero or a negative value shows the down icon, so -1.26 reads "1.3" with the down
    // icon.
    changeValue.setText(String.format("%.1f", Math.abs(weightChangeValue)));

    ImageView changeIcon = (ImageView) frgmentView.findViewById(R.id.mainWeightChangeIcon);
    if (weightChangeValue > 0) {
      changeIcon.setImageResource(R.drawable.main_weight_up);
    } else {
      changeIcon.setImageResource(R.drawable.main_weight_down);
    }
  }

  public void refreshLastRecordTime(Date date) {
    TextView textView = (TextView) frgmentView.findViewById(R.id.mainRecordTime);

    // A record from today shows only its time as "HH:mm"; an older one shows year, month and day
    // without zero padding.
    if (Utilities.isSameDay(date, new Date())) {
      SimpleDateFormat format = new SimpleDateFormat("HH:mm");
      textView.setText(format.format(date));
    } else {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
      textView.setText(format.format(date));
    }
  }

  public void clearLastRecordTime() {
    TextView textView = (TextView) frgmentView.findViewById(R.id.mainRecordTime);
    textView.setText("");
  }

  public void refreshWeightUnitText(String weightUnitString) {
    TextView weightUnit = (TextView) frgmentView.findViewById(R.id.mainScoreUnit);
    weightUnit.setText(weightUnitString);
  }

  public void resignWeightScoreFocus() {
    // Acts only while the field has focus; clearing it fires onFocusChange and so
    // handleAfterEditWeightScore before the keyboard is hidden.
    if (weightScoreEditText.hasFocus()) {
      weightScoreEditText.clearFocus();

      InputMethodManager inputManager = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(weightScoreEditText.getWindowToken(), 0);
    }
  }

  public void goToHealthMeasure(ScaleRecord scaleRecord, float changeWeight) {
    Intent intent = new Intent(parentActivity, HealthActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable(KEY_SCALE_RECORD, scaleRecord);
    bundle.putFloat(KEY_CHANGE_VALUE, changeWeight);
    intent.putExtras(bundle);
    // Request code 1 is not checked in onActivityResult.
    startActivityForResult(intent, 1);
  }

  public void showDialogFinishUserInfo() {
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The positive button opens MeActivity.
        Intent intent = new Intent(parentActivity, MeActivity.class);
        startActivity(intent);
      }
    };

    DialogInterface.OnClickListener nagativeListener = null;

    OurUtilities.showAlertDialogue(parentActivity, R.string.personal_info_finish_sugguest, positiveListener,
        nagativeListener);
  }

  public void showDialogUnvalidWeight() {
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

      // The positive button has no action of its own.
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    };

    DialogInterface.OnClickListener nagativeListener = null;
    OurUtilities.showAlertDialogue(parentActivity, R.string.weight_over_range_sugguest, positiveListener,
        nagativeListener);
  }

  public void showUnsaveDot(boolean isShow) {
    ImageView image = (ImageView) frgmentView.findViewById(R.id.mainUnsaveDot);

    if (isShow) {
      image.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the dot's space in the layout.
      image.setVisibility(View.INVISIBLE);
    }
  }

  public void clearWmIconButton() {
    Button btn = (Button) frgmentView.findViewById(R.id.mainWmIconButton);
    // If the layout has no such button, the call does nothing.
    if (btn != null) {
      btn.clearAnimation();
      btn.setVisibility(View.INVISIBLE);
    }
  }

  public void animateWmIconEdit() {
    // Made visible and given the edit background before the flashing starts.
    Button btn = (Button) frgmentView.findViewById(R.id.mainWmIconButton);
    if (btn != null) {
      btn.setVisibility(View.VISIBLE);
      btn.setBackgroundResource(R.drawable.main_wm_flag_edit);
      OurUtilities.animateFlash(btn, 1000, 30);
    }
  }

  public void animateWmDataSignal() {
    // Animation
    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
    animation.setDuration(500);
    animation.setFillAfter(true);
    ImageView signalImage = (ImageView) frgmentView.findViewById(R.id.mainWmFlag);
    signalImage.setVisibility(View.VISIBLE);
    signalImage.clearAnimation();
    signalImage.startAnimation(animation);
  }

  public void animateBubble(float weightValue) {
    Button bubble;

    bubble = (Button) frgmentView.findViewById(R.id.mainWmNumberBubble);
    // The text is set before flashing, and onClick reads it back later.
    bubble.setText(String.format("%.1f", weightValue));
    OurUtilities.animateFlash(bubble, 4000, 1);
  }

  public void clearWmBubbleButton() {
    Button bubble;
    bubble = (Button) frgmentView.findViewById(R.id.mainWmNumberBubble);

    bubble.setVisibility(View.INVISIBLE);
  }

  public void debugSwitch(boolean enable) {
    TextView debugText = (TextView) frgmentView.findViewById(R.id.mainDebugText);

    if (enable) {
      debugText.setVisibility(View.VISIBLE);
    } else {
      debugText.setVisibility(View.INVISIBLE);
    }

  }

  public void debugAppend(String stringDebug) {
    TextView debugText = (TextView) frgmentView.findViewById(R.id.mainDebugText);

    // Appends the new text and keeps only the last 512 characters: 500 existing plus 20 new gives
    // 520, so the first 8 are dropped.
    String newStringDebug = String.format("%s%s", debugText.getText().toString(), stringDebug);
    int curLength = newStringDebug.length();
    int length = 512;
    if (curLength > length) {
      newStringDebug = newStringDebug.substring(curLength - length);
    }
    debugText.setText(newStringDebug);
    // Lets the user scroll through the text inside the view.
    debugText.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

}
