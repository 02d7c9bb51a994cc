/*
 * Shows the BMI card: the BMI value and its description, the weight with its change and standard
 * range, a figure and a circle colored by BMI level, and a marker placed along a BMI scale. The
 * fragment computes nothing itself; it waits for the presenter to push finished values through
 * initCardBmi. It stores them, then initUI writes them into the view it inflated in onCreateView.
 * Last, pageUiInitInTheme swaps the level-colored images and colors for the theme's versions.
 */
package com.bribeto.healthscale.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.model.HealthFormula;
import com.bribeto.healthscale.presenter.HealthPresenter;

public class HealthCardBmi extends Fragment {

    private HealthPresenter presenter;
    /**
     * Set in onCreateView. initUI and pageUiInitInTheme read it, so initCardBmi only works after
     * the view has been inflated.
     */
    private View frgmentView;
    /**
     * 最终显示UI时需要的数据, 由Presenter给出.
     */
    private float bmiNum;
    /**
     * All of these stay unset until initCardBmi fills them. initUI reads only these fields, not
     * the presenter.
     */
    private ScaleRecord.BmiLevel bmiLevel;
    private String bmiDescribe;
    private float weightValue;
    private String weightUnitString;
    private float weightChangeValue;
    private String weightRangeString;

    /**
     * Lets the activity hand over its shared presenter when it creates the card for the pager.
     */
    public HealthCardBmi(HealthPresenter presenter) {
        this.presenter = presenter;
    }

    // The system re-creates the card with this constructor after a rotation or a restore.
    public HealthCardBmi() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_card_bmi, container, false);

        // The view is stored before the presenter is notified. An initCardBmi call made from
        // handleViewBmiCreate therefore finds a view to draw into.
        this.frgmentView = view;

        // Reads the presenter from the host activity, so a card built with the no-argument
        // constructor also gets it.
        presenter = ((HealthActivity) getActivity()).getPresenter();
        presenter.handleViewBmiCreate();

        return view;
    }

    /**
     * 所有文本和数值都由presenter算好传进来.
     */
    public void initCardBmi(float bmiNum, ScaleRecord.BmiLevel bmiLevel, String bmiDescribe, float weightValue, String unitString, float weightChangeValue, String heightString, String weightRangeString) {
        // Each value is stored in a field first, and initUI then reads the fields. heightString is
        // accepted but not kept.
        this.bmiNum = bmiNum;
        this.bmiLevel = bmiLevel;
        this.bmiDescribe = bmiDescribe;
        this.weightValue = weightValue;
        this.weightUnitString = unitString;
        this.weightChangeValue = weightChangeValue;
        this.weightRangeString = weightRangeString;

        initUI();
    }

    // setUI
    private void initUI() {
        View view = frgmentView;

        // 1.1 BMI, BMI_descrition
        String bmiString = String.format("BMI=%.1f", this.bmiNum);
        TextView bmiText = (TextView) view.findViewById(R.id.healthBmiText);
        bmiText.setText(bmiString);

        TextView bmiDescribe = (TextView) view.findViewById(R.id.healthBmiDescribe);
        bmiDescribe.setText(this.bmiDescribe);

        // 1.2 体重数字, 1位小数 + 单位
        TextView weightText = (TextView) view.findViewById(R.id.healthWeightValue);
        String weightString = String.format("%.1f%s", this.weightValue, this.weightUnitString);
        weightText.setText(weightString);


        // -> 相差体重值
        TextView changeValue = (TextView) view.findViewById(R.id.healthWeightChangeValue);
        // Only the size of the change is printed, for example -2.04 becomes "2.0" plus the unit.
        // The direction is shown by the icon below instead.
        String changeValString = String.format("%.1f%s", Math.abs(this.weightChangeValue), this.weightUnitString);
        changeValue.setText(changeValString);

        // -> 上升下降图标
        ImageView changeIcon = (ImageView) view.findViewById(R.id.healthWeightChangeIcon);
        float compareWeight = weightChangeValue;
        // Only a positive change gets the up arrow. Zero and negative changes both show the down
        // arrow.
        if (compareWeight > 0) {
            changeIcon.setImageResource(R.drawable.bmi_change_up);
        } else {
            changeIcon.setImageResource(R.drawable.bmi_change_down);
        }

        // 1.3 标准体重范围
        TextView textView = (TextView) view.findViewById(R.id.healthWeightRange);
        textView.setText(this.weightRangeString);

        // 1.4 单位, 纯文本
        TextView unitTextView = (TextView) view.findViewById(R.id.healthBmiWeightRangeUnitLabel);
        unitTextView.setText(this.weightUnitString);


        // 2.1 BMI数字在图标上, 1位小数
        TextView numIcon = (TextView) view.findViewById(R.id.healthBmiNumIcon);
        String numIconString = String.format("%.1f", this.bmiNum);
        numIcon.setText(numIconString);


        // 各个LEVEL颜色不一样.
        ScaleRecord.BmiLevel bmiLevel = this.bmiLevel;

        // 2.2 BMI LEVEL小人和背景颜色
        ImageView bmiPerson = (ImageView) view.findViewById(R.id.healthBmiPerson);
        // All three obesity classes share the red figure. The other levels map one-to-one to blue,
        // green and yellow.
        switch (bmiLevel) {
            case UNDER_WEIGHT:
                bmiPerson.setImageResource(R.drawable.bmi_person_blue);
                break;
            case HEALTH:
                bmiPerson.setImageResource(R.drawable.bmi_person_green);
                break;
            case OVER_WEIGHT:
                bmiPerson.setImageResource(R.drawable.bmi_person_yellow);
                break;
            case OBESITY_CLASS_1:
            case OBESITY_CLASS_2:
            case OBESITY_CLASS_3:
                bmiPerson.setImageResource(R.drawable.bmi_person_red);
                break;
        }

        TextView numIcon1 = (TextView) view.findViewById(R.id.healthBmiNumIcon);
        // Only three levels get a circle here, so obesity keeps the layout's default background
        // until pageUiInitInTheme sets the red circle.
        switch (bmiLevel) {
            case UNDER_WEIGHT:
                numIcon1.setBackgroundResource(R.drawable.bmi_circle_blue);
                break;
            case HEALTH:
                numIcon1.setBackgroundResource(R.drawable.bmi_circle_green);
                break;
            case OVER_WEIGHT:
                numIcon1.setBackgroundResource(R.drawable.bmi_circle_yellow);
                break;
        }

        // 2.4 LinearLayout weight
        View bmiReferenceNum1 = view.findViewById(R.id.bmiReferenceNum1);
        // The marker's current width and height are reused, so the new params change only its
        // layout weight.
        int width = bmiReferenceNum1.getLayoutParams().width;
        int height = bmiReferenceNum1.getLayoutParams().height;

        // The three level bounds plus 100 give the right-hand BMI value for each of the four scale
        // segments. The 100 is the cap for the obesity segment.
        float x_offset = calculateXCoordinateOfBmiIcon(bmiNum, bmiLevel, new float[]{HealthFormula.BMI_LEVEL_1_MAX,
                HealthFormula.BMI_LEVEL_2_MAX, HealthFormula.BMI_LEVEL_3_MAX, 100.0f});
        LinearLayout.LayoutParams view_para = new LinearLayout.LayoutParams(width, height, x_offset);

        bmiReferenceNum1.setLayoutParams(view_para);



        // 3. Theme
        pageUiInitInTheme();
    }

    /**
     * 计算BMI ICON位置对应的LinearLayout weight.
     * 肥胖区间内 bmiNum 超过最后一个分界值时, 按最后分界值计算.
     */
    private float calculateXCoordinateOfBmiIcon(float bmiNum, ScaleRecord.BmiLevel bmiLevel, float[] separateNums) {
        // start此区间左端坐标(0.0~1.0); end此区间右端坐标(0.0~1.0); startVal此区间左端BMI数值; endVal此区间右端BMI数值
        float start = 0.0f, end = 0.0f, startVal = 0, endVal = 0;

        // Each level owns a fixed part of the drawn scale, in fractions of its width: underweight
        // 0 to 0.183, healthy 0.183 to 0.503, overweight 0.503 to 0.765, obese 0.765 to 1.0. The
        // BMI is mapped linearly inside the part for its level.
        switch (bmiLevel) {
            case UNDER_WEIGHT:
                start = 0.000f; end = 0.183f;
                startVal = 0; endVal = separateNums[0];
                break;
            case HEALTH:
                start = 0.183f; end = 0.503f;
                startVal = separateNums[0]; endVal = separateNums[1];
                break;
            case OVER_WEIGHT:
                start = 0.503f; end = 0.765f;
                startVal = separateNums[1]; endVal = separateNums[2];
                break;
            case OBESITY_CLASS_1:
            case OBESITY_CLASS_2:
            case OBESITY_CLASS_3:
                start = 0.765f; end = 1.0f;
                startVal = separateNums[2]; endVal = separateNums[3];
                // A BMI at or above the last bound is drawn at the bound, so the marker stops at
                // the right end of the scale.
                if (bmiNum >= endVal) {bmiNum = endVal;}
                break;
            // For any other level the ratio works out to 0, so the returned weight is 0.
            default:
                start = 0.0f; end = 0.0f;
                startVal = 0.0f; endVal = 1.0f;
                break;
        }

        // Linear mapping inside the segment. A BMI exactly halfway through the healthy range gives
        // 0.183 + 0.5 × 0.32 = 0.343.
        float targetRatio = start + (bmiNum - startVal) * (end - start) / (endVal - startVal);

        // Turns the ratio into a layout weight w with w / (w + 10) = targetRatio. For 0.343, w =
        // 3.43 / 0.657 ≈ 5.22, which takes a 0.343 share next to a weight of 10.
        float needDrawWeight = 10 * targetRatio / (1 - targetRatio);
        return needDrawWeight;
    }

    /**
     * 按BMI LEVEL换成主题对应的图和颜色.
     */
    public void pageUiInitInTheme() {

        // Runs last in initUI, so its themed images and colors replace what the plain switches
        // above set.
        OurThemeManager theme = OurThemeManager.shareInstance();

        View view = frgmentView;
        ScaleRecord.BmiLevel bmiLevel = this.bmiLevel;

        TextView bmiDescribe = (TextView) view.findViewById(R.id.healthBmiDescribe);
        TextView numIcon = (TextView) view.findViewById(R.id.healthBmiNumIcon);
        ImageView bmiPerson = (ImageView) view.findViewById(R.id.healthBmiPerson);


        // Unlike initUI, this handles every level group, including obesity for the circle
        // background, and it also colors the description text to match the level.
        switch (bmiLevel) {
            case UNDER_WEIGHT:
                bmiPerson.setImageResource(theme.themeResId(R.attr.bmi_person_blue, getActivity()));
                bmiDescribe.setTextColor(theme.themeColorWithName(R.attr.under, getActivity()));
                numIcon.setBackgroundResource(theme.themeResId(R.attr.bmi_circle_blue, getActivity()));

                break;
            case HEALTH:
                bmiPerson.setImageResource(theme.themeResId(R.attr.bmi_person_green, getActivity()));
                bmiDescribe.setTextColor(theme.themeColorWithName(R.attr.health, getActivity()));
                numIcon.setBackgroundResource(theme.themeResId(R.attr.bmi_circle_green, getActivity()));
                break;
            case OVER_WEIGHT:
                bmiPerson.setImageResource(theme.themeResId(R.attr.bmi_person_yellow, getActivity()));
                bmiDescribe.setTextColor(theme.themeColorWithName(R.attr.over, getActivity()));
                numIcon.setBackgroundResource(theme.themeResId(R.attr.bmi_circle_yellow, getActivity()));
                break;
            case OBESITY_CLASS_1:
            case OBESITY_CLASS_2:
            case OBESITY_CLASS_3:
                bmiPerson.setImageResource(theme.themeResId(R.attr.bmi_person_red, getActivity()));
                bmiDescribe.setTextColor(theme.themeColorWithName(R.attr.obese, getActivity()));
                numIcon.setBackgroundResource(theme.themeResId(R.attr.bmi_circle_red, getActivity()));
                break;
        }
    }
}
