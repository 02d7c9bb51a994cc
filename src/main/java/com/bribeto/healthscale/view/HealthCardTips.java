/*
 * Shows one tip chosen at random for a BMI level. onCreateView inflates the layout, takes the
 * presenter from the hosting HealthActivity and calls handleViewTipsCreate. initCardTips stores
 * the level and writes the tip text, so it must follow onCreateView. tipsForBmiLevel builds the
 * list of string resources for the level. The overweight and all three obesity classes share the
 * same ten tips. getRamdomInArray then picks one entry, and each call uses a new Random, so the
 * tip can change every time the card is filled.
 */
package com.bribeto.healthscale.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.presenter.HealthPresenter;

import java.util.Random;

public class HealthCardTips extends Fragment {
    /**
     * Root of the inflated layout, null until onCreateView assigns it.
     */
    private View frgmentView;
    private HealthPresenter presenter;

    private ScaleRecord.BmiLevel bmiLevel;

    /**
     * The presenter given here is replaced in onCreateView by the activity's presenter.
     */
    public HealthCardTips(HealthPresenter presenter) {
        this.presenter = presenter;
    }

    // The system re-creates the card with this constructor after a rotation or a restore.
    public HealthCardTips() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        frgmentView = inflater.inflate(R.layout.health_card_tips, container, false);

        //after fully initializing view, invoking
        presenter = ((HealthActivity) getActivity()).getPresenter();
        // frgmentView is set before this call, so initCardTips can find healthTipsContent if it is
        // called from here.
        presenter.handleViewTipsCreate();

        return frgmentView;
    }

    /**
     * The level is kept in a field, but the text is set only here; a later level change needs
     * another call.
     */
    public void initCardTips(ScaleRecord.BmiLevel bmiLevel) {
        this.bmiLevel = bmiLevel;

        TextView textItem = (TextView) frgmentView.findViewById(R.id.healthTipsContent);
        textItem.setText(tipsForBmiLevel(this.bmiLevel));
    }

    private String tipsForBmiLevel(ScaleRecord.BmiLevel level) {
        // Resolves strings through the activity, so the fragment must be attached when this runs.
        Context context = getActivity();
        int list[] = null;
        // A level not listed here leaves list null, which the null branch of getRamdomInArray
        // receives.
        switch (level) {
            case UNDER_WEIGHT:
                list = new int[]{R.string.tips_content_underweight_1,
                        R.string.tips_content_underweight_2,
                        R.string.tips_content_underweight_3};
                break;
            case HEALTH:
                list = new int[]{R.string.tips_content_health_1,
                        R.string.tips_content_health_2,
                        R.string.tips_content_health_3,
                        R.string.tips_content_health_4,
                        R.string.tips_content_health_5,
                        R.string.tips_content_health_6,
                        R.string.tips_content_health_7,
                        R.string.tips_content_health_8,
                        R.string.tips_content_health_9,
                        R.string.tips_content_health_10};
                break;
            case OVER_WEIGHT:
                list = new int[]{R.string.tips_content_overweight_1,
                        R.string.tips_content_overweight_2,
                        R.string.tips_content_overweight_3,
                        R.string.tips_content_overweight_4,
                        R.string.tips_content_overweight_5,
                        R.string.tips_content_overweight_6,
                        R.string.tips_content_overweight_7,
                        R.string.tips_content_overweight_8,
                        R.string.tips_content_overweight_9,
                        R.string.tips_content_overweight_10};
                break;
            case OBESITY_CLASS_1:
                // The obesity classes reuse the overweight tips, so all four levels draw from the
                // same ten strings.
                list = new int[]{R.string.tips_content_overweight_1,
                        R.string.tips_content_overweight_2,
                        R.string.tips_content_overweight_3,
                        R.string.tips_content_overweight_4,
                        R.string.tips_content_overweight_5,
                        R.string.tips_content_overweight_6,
                        R.string.tips_content_overweight_7,
                        R.string.tips_content_overweight_8,
                        R.string.tips_content_overweight_9,
                        R.string.tips_content_overweight_10};
                break;
            case OBESITY_CLASS_2:
                list = new int[]{R.string.tips_content_overweight_1,
                        R.string.tips_content_overweight_2,
                        R.string.tips_content_overweight_3,
                        R.string.tips_content_overweight_4,
                        R.string.tips_content_overweight_5,
                        R.string.tips_content_overweight_6,
                        R.string.tips_content_overweight_7,
                        R.string.tips_content_overweight_8,
                        R.string.tips_content_overweight_9,
                        R.string.tips_content_overweight_10};
                break;
            case OBESITY_CLASS_3:
                list = new int[]{R.string.tips_content_overweight_1,
                        R.string.tips_content_overweight_2,
                        R.string.tips_content_overweight_3,
                        R.string.tips_content_overweight_4,
                        R.string.tips_content_overweight_5,
                        R.string.tips_content_overweight_6,
                        R.string.tips_content_overweight_7,
                        R.string.tips_content_overweight_8,
                        R.string.tips_content_overweight_9,
                        R.string.tips_content_overweight_10};
                break;
        }

        // Each tip is equally likely; for HEALTH, each of the ten strings has a one-in-ten chance.
        int stringId = getRamdomInArray(list);
        return context.getString(stringId);
    }

    /**
     * Returns 0 for a null array. A non-null array must be non-empty, because Random.nextInt needs
     * a positive bound.
     */
    private int getRamdomInArray(int[] array) {
        int value = 0;
        if (array == null) {
            value = 0;
        } else {
            // A fresh Random is built on every call, so nothing is shared between picks.
            Random random = new Random();
            int index = random.nextInt(array.length);
            value = array[index];
        }
        return value;
    }
}
