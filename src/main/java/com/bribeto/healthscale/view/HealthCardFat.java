/*
 * Fills a fragment card that shows a body-fat percentage, its complement, the two level boundaries
 * and a level label with a coloured circle. onCreateView inflates the layout, takes the presenter
 * from the hosting HealthActivity and calls handleViewFatCreate. initCardFat stores the reading
 * and fills the views, so it must run after onCreateView has set frgmentView. The level picks the
 * description text, the circle image and the marker position from
 * calculateXCoordinateOfBodyFatIcon. pageUiInitInTheme then replaces the text colour and circle
 * with theme resources.
 */
package com.bribeto.healthscale.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.presenter.HealthPresenter;

public class HealthCardFat extends Fragment{
    /**
     * Root of the inflated layout; every findViewById here goes through it, so it is null until
     * onCreateView runs.
     */
    private View frgmentView;
    private HealthPresenter presenter;

    private float fatNum;
    private ScaleRecord.BodyFatLevel fatLevel;
    /**
     * Two boundaries: [0] splits under-fat from healthy and [1] splits healthy from over-fat, as
     * calculateXCoordinateOfBodyFatIcon reads them.
     */
    private float[] fatSeparateNums;

    /**
     * The presenter given here is replaced in onCreateView by the activity's presenter.
     */
    public HealthCardFat(HealthPresenter presenter) {
        this.presenter = presenter;
    }

    // The system re-creates the card with this constructor after a rotation or a restore.
    public HealthCardFat() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        frgmentView = inflater.inflate(R.layout.health_card_fat, container, false);

        //after fully initializing view, invoking
        presenter = ((HealthActivity) getActivity()).getPresenter();
        // frgmentView is assigned before this call, so any call back into initCardFat from here
        // can already find the views.
        presenter.handleViewFatCreate();

        return frgmentView;
    }

    /**
     * separateNums needs at least two elements and fatLevel must be non-null, since initUI indexes
     * the array and switches on the enum.
     */
    public void initCardFat(float fatNum, ScaleRecord.BodyFatLevel fatLevel, float[] separateNums) {
        this.fatNum = fatNum;
        this.fatLevel = fatLevel;
        this.fatSeparateNums = separateNums;

        initUI();
    }

    private void initUI() {
        View v = frgmentView;
        float fat = fatNum;
        // For fat 25.0 this gives the label, "=" and "25.0%"; %% prints a literal percent sign.
        String faString = String.format("%s=%.1f%%",getString(R.string.healthfat_body_fat), fat);
        TextView healthFat = (TextView) v.findViewById(R.id.healthFatText);
        healthFat.setText(faString);

        faString = String.format("%.1f%%", fat);
        TextView healthFatNum = (TextView) v.findViewById(R.id.HealthFatNum);
        healthFatNum.setText(faString);

        // Shows the rest of the body as 100 minus fat, so 25.0 becomes "75.0%".
        faString = String.format("%s %.1f%%",getString(R.string.healthfat_other), 100.0f - fat);
        TextView healthFatNumExtra = (TextView) v.findViewById(R.id.HealthFatNumExtra);
        healthFatNumExtra.setText(faString);

        TextView fatLevelDescribe = (TextView) v.findViewById(R.id.healthFatDescribe);
        TextView fatLevelNumberIf = (TextView) v.findViewById(R.id.healthFatNumIcon);
        fatLevelNumberIf.setText(String.format("%.1f", fat));

        float[] separateNums = fatSeparateNums;
        float separate1 = separateNums[0];
        float separate2 = separateNums[1];
        TextView percentageNum1 = (TextView) v.findViewById(R.id.healthFatPercentNum1);
        percentageNum1.setText(String.format("%.1f%%", separate1));
        TextView percentageNum2 = (TextView) v.findViewById(R.id.healthFatPercentNum2);
        percentageNum2.setText(String.format("%.1f%%", separate2));

        ScaleRecord.BodyFatLevel level = fatLevel;
        // A level outside these three cases leaves the description and circle background as they
        // are.
        switch (level) {
            case UnderFat:
                fatLevelDescribe.setText(getString(R.string.healthfat_under_fat));
                // These plain drawables are overwritten by the theme images when pageUiInitInTheme
                // runs at the end of initUI.
                fatLevelNumberIf.setBackgroundResource(R.drawable.bmi_circle_blue);
                break;
            case HEALTH:
                fatLevelDescribe.setText(getString(R.string.healthfat_health));
                fatLevelNumberIf.setBackgroundResource(R.drawable.bmi_circle_green);
                break;
            case OverFat:
                fatLevelDescribe.setText(getString(R.string.healthfat_over_fat));
                fatLevelNumberIf.setBackgroundResource(R.drawable.bmi_circle_red);
                break;
        }

        View referenceNum1LeftView = v.findViewById(R.id.fatReferenceNum1);
        int width = referenceNum1LeftView.getLayoutParams().width;
        int height = referenceNum1LeftView.getLayoutParams().height;
        float offsetInParent = calculateXCoordinateOfBodyFatIcon(fat, level, separateNums);
        // Keeps the spacer's width and height but replaces its weight with the computed value,
        // which shifts the marker along the row.
        LinearLayout.LayoutParams view_para = new LinearLayout.LayoutParams(
                width,
                height,
                offsetInParent);
        referenceNum1LeftView.setLayoutParams(view_para);

        pageUiInitInTheme();
    }

    /**
     * Reads fatLevel, so it works only after initCardFat has stored a level.
     */
    public void pageUiInitInTheme() {
        View v = frgmentView;

        TextView fatLevelDescribe = (TextView) v.findViewById(R.id.healthFatDescribe);
        TextView fatLevelNumberIf = (TextView) v.findViewById(R.id.healthFatNumIcon);

        ScaleRecord.BodyFatLevel level = fatLevel;
        switch (level) {
            case UnderFat:
                fatLevelDescribe.setTextColor(OurThemeManager.shareInstance().themeColorWithName(R.attr.under, getActivity()));
                fatLevelNumberIf.setBackgroundResource(OurThemeManager.shareInstance().themeImageResWithName(R.attr.bmi_circle_blue, getActivity()));
                break;
            case HEALTH:
                fatLevelDescribe.setTextColor(OurThemeManager.shareInstance().themeColorWithName(R.attr.health, getActivity()));
                fatLevelNumberIf.setBackgroundResource(OurThemeManager.shareInstance().themeImageResWithName(R.attr.bmi_circle_green, getActivity()));
                break;
            case OverFat:
                fatLevelDescribe.setTextColor(OurThemeManager.shareInstance().themeColorWithName(R.attr.obese, getActivity()));
                fatLevelNumberIf.setBackgroundResource(OurThemeManager.shareInstance().themeImageResWithName(R.attr.bmi_circle_red, getActivity()));
                break;
        }
    }




    /**
     * Maps the reading into the level's band of the bar (under 0 to 0.224, healthy 0.224 to 0.714,
     * over 0.714 to 1) and returns a layout weight. Example: HEALTH with bounds [21, 30] and fat
     * 25 gives 0.224 + 4 × 0.49 / 9 ≈ 0.442, and the weight is 10 × 0.442 / 0.558 ≈ 7.91.
     */
    private float calculateXCoordinateOfBodyFatIcon(float fatNum, ScaleRecord.BodyFatLevel fatLevel, float[] separateNums) {
        float desitionRegionOfOrigin = 0.0f;
        float desitionRegionOfLength = 0.0f;
        float separate1 = 0.0f;
        float separate2 = 1.0f;

        switch (fatLevel) {
            case UnderFat:
                desitionRegionOfOrigin = 0;
                desitionRegionOfLength = 0.224f; //percentage
                separate1 = 0;
                separate2 = separateNums[0];
                break;
            case HEALTH:
                desitionRegionOfOrigin = 0.224f;
                desitionRegionOfLength = 0.714f - desitionRegionOfOrigin;
                separate1 = separateNums[0];
                separate2 = separateNums[1];
                break;
            case OverFat:
                desitionRegionOfOrigin = 0.714f;
                desitionRegionOfLength = 1f - desitionRegionOfOrigin;
                separate1 = separateNums[1];
                separate2 = 100f;
                // Caps the reading at 100 so the over-fat fraction stays at most 1; fat 40 with
                // bound 30 gives 0.714 + 10 × 0.286 / 70 ≈ 0.755.
                if (fatNum >= separate2) {
                    fatNum = separate2;
                }
                break;
        }

        float x = fatNum;
        //x percent of s1,s2 segment length
        //x precent of 0,100 segment equal y percent of i1,i2 segment ;  (i1,i2 means the desitionRegion region)
        //asume that :  x percent = y percent ;
        float x_percent = desitionRegionOfOrigin + (x - separate1) * desitionRegionOfLength / (separate2 - separate1);
        // Turns fraction p into 10·p/(1−p), which is 0 at p = 0 and grows without bound as p nears
        // 1.
        float v = 10 * x_percent / (1-x_percent);
        return v;
    }

}
