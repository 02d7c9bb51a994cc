/*
 * The screen where a user sets a goal weight and picks one of five weight-control plan levels,
 * with all decisions handed to a WeightControlPresenter built in onCreate from the weight passed
 * in the launching intent. Clicks, background touches, Back and the end of goal editing become
 * presenter calls. The public refresh and show methods only redraw views from the values they are
 * given. initUI must run before any click, focus or value method, because those use
 * goalWeightEditText and weightUnitString, which initUI assigns. The last* fields hold the
 * currently highlighted plan row, so showWeightControlPlan can reset it before drawing the next
 * one.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.presenter.WeightControlPresenter;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeightControlActivity extends Activity implements View.OnClickListener
{
    
    public static final String KEY_WEIGHT = "weight"; // 传入的当前体重数


    /**
     * Created in onCreate and used by every event handler, so no handler may run before onCreate
     * finishes.
     */
    private WeightControlPresenter presenter;
    private EditText goalWeightEditText;//目标体重编辑框
    /**
     * Set in initUI and appended to the weekly-change text in showWeightControlPlan; it stays null
     * if initUI has not run.
     */
    private String weightUnitString;    //体重单位文本
    private NumberPicker picker1;
    private NumberPicker picker2;
    private View pickerRootView;
    /**
     * Looks the picker container up on first call and caches it, so later calls skip the search.
     * Called before the content view is set, it gets null, which is not cached.
     */
    public View getPickerRootView(){
        if(pickerRootView == null){
            this.pickerRootView = findViewById(R.id.weightControlPickerRootView);
        }
        return pickerRootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getFloat returns 0 when the intent holds no KEY_WEIGHT entry, so the presenter then
        // starts from a weight of 0.
        Bundle bundle = this.getIntent().getExtras();
        float curWeightValue = bundle.getFloat(KEY_WEIGHT);
        // No content view is set here; initUI sets the layout, so views exist only after it has
        // run.
        this.presenter = new WeightControlPresenter(this,curWeightValue);
        this.presenter.handleViewCreate();
    }
    
    @Override
    public void onBackPressed()
    {
        // The presenter is told first, while the activity is still open; super then finishes it.
        this.presenter.handleBackPressed();
        super.onBackPressed();
    }
    
    public void handleBgClick(){
        this.presenter.handleWeightEditBgClick();
    }
    
    public void onClick(View v)
    {
        // Any goal edit in progress is committed before the click is handled, so a new plan level
        // is chosen with the value just typed.
        this.resignWeightEditFocus();
        int vId = v.getId();
        // Only the five level buttons reach the presenter. controlGoalWeightEdit falls to default,
        // so a click on it only ends editing through the call above.
        switch(vId){
            case R.id.controlPlanLevel0:
            {
                int level = 0;
                this.presenter.handleButtonControlPlanLevel(level);
            }
                break;
            case R.id.controlPlanLevel1:
            {
                int level = 1;
                this.presenter.handleButtonControlPlanLevel(level);
            }
                break;
            case R.id.controlPlanLevel2:
            {
                int level = 2;
                this.presenter.handleButtonControlPlanLevel(level);
            }
                break;
            case R.id.controlPlanLevel3:
            {
                int level = 3;
                this.presenter.handleButtonControlPlanLevel(level);
            }
                break;
            case R.id.controlPlanLevel4:
            {
                int level = 4;
                this.presenter.handleButtonControlPlanLevel(level);
            }
                break;
            default:
                break;
        }
    }


    /**
     * 页面视图初始化。
     * */
    public void initUI(float goalWeight, float realWeight, int controlPlanLevel, String weightUnitString, float maxWeight)
    {
        // The theme is applied before the layout is inflated on the next lines, so the inflated
        // views take the theme's attributes.
        OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
        this.weightUnitString = weightUnitString;
        //标题栏
        TitleBarUtil.setContentViewAndTitleBar(this,R.layout.weight_control_activity,this.getString(R.string.ui_weightcontrol_title));
        TitleBarUtil.setTitleBarLeftButton(this);
        TitleBarUtil.setTitleBarBottomLineVisible(this, true);
        
        
        //背景点击事件
        View eidtRootView = this.findViewById(R.id.controlEditRootView);
        // Any touch on the edit area's background goes to the presenter.
        eidtRootView.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event){
                handleBgClick();
                // Returning false leaves the touch unconsumed, so child views still get it.
                return false;
            }});
        
        // This must be assigned before the performClick below, because onClick calls
        // resignWeightEditFocus, which uses this field.
        this.goalWeightEditText = (EditText)this.findViewById(R.id.weightControlGoalEditText);
        this.goalWeightEditText.setText(String.format("%.0f", goalWeight));
        TextView weightUnit = (TextView)this.findViewById(R.id.controlWeightUnit);
        weightUnit.setText(weightUnitString);
        // This call writes the same edit field again with one decimal, so the text finally shown
        // is, for example, "72.5", not "72" or "73".
        this.refreshScaleReferenceNum(goalWeight, realWeight, weightUnitString);
        
        //计划类型
        Button lb0 = (Button)findViewById(R.id.controlPlanLevel0);
        lb0.setOnClickListener(this);
        Button lb1 = (Button)findViewById(R.id.controlPlanLevel1);
        lb1.setOnClickListener(this);
        Button lb2 = (Button)findViewById(R.id.controlPlanLevel2);
        lb2.setOnClickListener(this);
        Button lb3 = (Button)findViewById(R.id.controlPlanLevel3);
        lb3.setOnClickListener(this);
        Button lb4 = (Button)findViewById(R.id.controlPlanLevel4);
        lb4.setOnClickListener(this);
        int planLevelButtonId;
        // Maps the stored level to its button. Any value outside 0 to 4 falls back to level 0.
        switch (controlPlanLevel)
        {
            case 0:
                planLevelButtonId = R.id.controlPlanLevel0;
                break;
            case 1:
                planLevelButtonId = R.id.controlPlanLevel1;
                break;
            case 2:
                planLevelButtonId = R.id.controlPlanLevel2;
                break;
            case 3:
                planLevelButtonId = R.id.controlPlanLevel3;
                break;
            case 4:
                planLevelButtonId = R.id.controlPlanLevel4;
                break;
            default:
                planLevelButtonId = R.id.controlPlanLevel0;
                break;
        }
        Button selectLevelButton = (Button)findViewById(planLevelButtonId);
        // Selecting through performClick runs onClick, so the starting level reaches the presenter
        // by the same path as a user tap.
        selectLevelButton.performClick();
        
        // 编辑按钮
        Button button = (Button)findViewById(R.id.controlGoalWeightEdit);
        button.setOnClickListener(this);

        // picker1区间为0~maxWeight
        this.picker1 = (NumberPicker)findViewById(R.id.weightControlPicker1);
        picker1.setMinValue(0);
        // The cast drops the fraction, so a maxWeight of 150.7 gives a top value of 150.
        picker1.setMaxValue((int) maxWeight);
        // The whole-number picker stops at its ends instead of wrapping. Set after the range,
        // which turns wrapping back on.
        this.picker1.setWrapSelectorWheel(false);

        // picker2区间为0~9
        this.picker2 = (NumberPicker)findViewById(R.id.weightControlPicker2);
        picker2.setMinValue(0);
        picker2.setMaxValue(9);
        // This picker holds the tenths digit and shows it as a fraction of one unit.
        picker2.setFormatter(new NumberPicker.Formatter()
        {

            public String format(int i)
            {
                // For example, 5 is shown as "0.5".
                return String.format("0.%d", i);

            }
        });

        TextView textView1 = (TextView)findViewById(R.id.weightControPickerUnit1);
        textView1.setText(weightUnitString);

        TextView textView2 = (TextView)findViewById(R.id.weightControPickerUnit2);
        textView2.setText(weightUnitString);

        // Called last, after every view above is set up.
        this.pageUiInitInTheme();
    }
    
    /**
     * The body is empty, so initUI gets no further theme changes from this call.
     */
    public void pageUiInitInTheme(){
    }
    
    
    /**
     * 实时参考当前值和目标值
     * @param goalWeight    目标体重
     * @param realWeight    当前体重
     * @param unitString    体重单位字符串
     * */
    public void refreshScaleReferenceNum(float goalWeight, float realWeight, String unitString)
    {
        // The view is looked up again instead of using goalWeightEditText, so this works before
        // that field is assigned.
        EditText textView = (EditText)this.findViewById(R.id.weightControlGoalEditText);
        textView.setText(String.format("%.1f", goalWeight));
        
        // One decimal, rounded, so 68.25 shows as "68.3" or "68.2" depending on Formatter rounding
        // of the float value.
        String numString = String.format("%.1f", realWeight);
        TextView realLabel = (TextView)this.findViewById(R.id.weightControlRealWeight);
        realLabel.setText(numString);

        TextView unitLabel = (TextView)this.findViewById(R.id.weightControlRealWeightUnit);
        unitLabel.setText(unitString);
    }
    
    public void resignWeightEditFocus()
    {
        // Does nothing unless the goal field has focus, so calling it on every click is harmless
        // when no edit is in progress.
        if (this.goalWeightEditText.hasFocus())
        {
            // The presenter is told before focus is cleared, while the field still holds the typed
            // text.
            this.presenter.handleAfterEditWeight();
            this.goalWeightEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The field's window token names the window whose soft keyboard is hidden.
            imm.hideSoftInputFromWindow(this.goalWeightEditText.getWindowToken(), 0);
        }
    }

    /**
     * 获取体重编辑框当前数值
     * @return 体重编辑框当前数值
     * */
    public float getWeightEditValue(){
        // Parses the field's text through OurUtilities.safeParseFloat.
        return OurUtilities.safeParseFloat(this.goalWeightEditText.getText().toString());
    }
    
    //上次体重计划状态区域
    private ImageView lastImageDot;
    private ImageView lastImageLine;
    private TextView lastTextLabel;
    /**
     * 显示当前控制计划的状态。
     * @param level     选择的计划等级。
     * @param weightGoalChange    每周的体重变化量.
     * */
    public void showWeightControlPlan(int level,float weightGoalChange){
        
        // First the previous highlight is undone: the dot is set to unselected, the line hidden
        // and the label reset to the theme hint colour.
        if(this.lastImageDot != null){
            this.lastImageDot.setImageResource(R.drawable.weight_control_plan_dot_unselect);
        }
        if(this.lastImageLine != null){
            this.lastImageLine.setVisibility(ImageView.INVISIBLE);
        }
        if(this.lastTextLabel != null){
            this.lastTextLabel.setTextColor(OurThemeManager.shareInstance().themeColorWithName(R.attr.text_hint_1, this));
        }

        ImageView imageLine = null;
        ImageView imageDot = null;
        TextView textLabel = null;
        // Level 0 has no text label, so textLabel stays null for it. A level outside 0 to 4
        // highlights nothing and leaves all three references null.
        switch(level){
            case 0 :{
                imageLine = (ImageView)this.findViewById(R.id.controlPlanLineLevel0);
                imageLine.setVisibility(ImageView.VISIBLE);
                imageDot = (ImageView)this.findViewById(R.id.controlPlanDotLevel0);
                imageDot.setImageResource(R.drawable.weight_control_plan_dot_select);
            }
                break;
            case 1 :{
                imageLine = (ImageView)this.findViewById(R.id.controlPlanLineLevel1);
                imageLine.setVisibility(ImageView.VISIBLE);
                imageDot = (ImageView)this.findViewById(R.id.controlPlanDotLevel1);
                imageDot.setImageResource(R.drawable.weight_control_plan_dot_select);
                textLabel = (TextView)this.findViewById(R.id.weightControlPlanText1);
            }
                break;
            case 2 :{
                imageLine = (ImageView)this.findViewById(R.id.controlPlanLineLevel2);
                imageLine.setVisibility(ImageView.VISIBLE);
                imageDot = (ImageView)this.findViewById(R.id.controlPlanDotLevel2);
                imageDot.setImageResource(R.drawable.weight_control_plan_dot_select);
                textLabel = (TextView)this.findViewById(R.id.weightControlPlanText2);
            }
                break;
            case 3 :{
                imageLine = (ImageView)this.findViewById(R.id.controlPlanLineLevel3);
                imageLine.setVisibility(ImageView.VISIBLE);
                imageDot = (ImageView)this.findViewById(R.id.controlPlanDotLevel3);
                imageDot.setImageResource(R.drawable.weight_control_plan_dot_select);
                textLabel = (TextView)this.findViewById(R.id.weightControlPlanText3);
            }
                break;
            case 4 :{
                imageLine = (ImageView)this.findViewById(R.id.controlPlanLineLevel4);
                imageLine.setVisibility(ImageView.VISIBLE);
                imageDot = (ImageView)this.findViewById(R.id.controlPlanDotLevel4);
                imageDot.setImageResource(R.drawable.weight_control_plan_dot_select);
                textLabel = (TextView)this.findViewById(R.id.weightControlPlanText4);
            }
                break;
        }
        
        // These replace the previous references, including with null, so the next call resets only
        // what this call highlighted.
        this.lastImageDot = imageDot;
        this.lastImageLine = imageLine;
        
        // Only levels 1 to 4 get a highlighted label colour.
        if(textLabel != null){
            textLabel.setTextColor(this.getResources().getColor(R.color.default_bbde88));
        }
        this.lastTextLabel = textLabel;
        
        TextView weightGoal = (TextView)this.findViewById(R.id.controlWeightGoalChange);
        // The sign is dropped here and shown by the wording below instead. For example, -0.5 with
        // unit "kg" shows "0.50kg".
        weightGoal.setText(String.format("%.2f%s", Math.abs(weightGoalChange),this.weightUnitString));

        TextView weightGaolDescribe = (TextView)this.findViewById(R.id.controlWeightGaolDescribe);
        // Zero counts as a gain, so an unchanged weight shows the gain-per-week text.
        if(weightGoalChange >= 0){
            weightGaolDescribe.setText(R.string.weightcontrol_gain_per_week);
            
        }
        else{
            weightGaolDescribe.setText(R.string.weightcontrol_lose_per_week);
        }
    }

    /**
     * 刷新预测计划结束日期。
     * @param planEndDate 预测计划结束日期
     * */
    public void refreshEndDateText(Date planEndDate){
        TextView endDateView = (TextView)this.findViewById(R.id.controlPlanEndDate);
        // A new formatter is made on each call and writes two-digit day and month and a four-digit
        // year, separated by slashes.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        endDateView.setText(format.format(planEndDate));
    }

    /**
     * 隐藏或显示预测计划结束日期。
     * */
    public void showEndDateText(boolean isShow){
        if (isShow){
            findViewById(R.id.controlPlanEndDate).setVisibility(View.VISIBLE);
            findViewById(R.id.controlPlanEndDateHint).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the date and its hint but keeps their space in the layout, so the
            // views around them do not move.
            findViewById(R.id.controlPlanEndDate).setVisibility(View.INVISIBLE);
            findViewById(R.id.controlPlanEndDateHint).setVisibility(View.INVISIBLE);
        }
    }

}
