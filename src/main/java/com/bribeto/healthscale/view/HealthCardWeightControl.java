/*
 * Shows a weekly weight-change plan and an intake calorie figure, with a button that asks the
 * presenter to set the plan. onCreateView and refreshUI both call handleViewControlCreate.
 * initCardControl stores the values and wires the button. onResume runs refreshUI, which asks the
 * presenter again and then writes the stored values to the text views.
 */
package com.bribeto.healthscale.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.presenter.HealthPresenter;

public class HealthCardWeightControl extends Fragment implements View.OnClickListener {
    private View frgmentView;
    private HealthPresenter presenter;

    private float weightChangeValue;
    private String weightUnitString;
    private float intakeCalories;

    public HealthCardWeightControl(HealthPresenter presenter) {
        this.presenter = presenter;
    }

    // The system re-creates the card with this constructor after a rotation or a restore.
    public HealthCardWeightControl() {
    }

    /**
     * frgmentView is assigned before the presenter call, so initCardControl can reach the button.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        frgmentView = inflater.inflate(R.layout.health_card_weight_control, container, false);

        //after fully initializing view, invoking
        presenter = ((HealthActivity) getActivity()).getPresenter();
        presenter.handleViewControlCreate();

        return frgmentView;
    }

    public void onResume() {
        super.onResume();

        refreshUI();
    }

    @Override
    public void onClick(View v) {
        // Only the set button is handled; clicks from any other view id do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.healthControlSetButton:
                presenter.handleButtonSetWeightControl();
                break;
        }
    }







    public void initCardControl(float changeValue, String unitString, float intakeCalories) {
        this.weightChangeValue = changeValue;
        this.weightUnitString = unitString;
        this.intakeCalories = intakeCalories;

        initUI();
    }

    private void initUI() {
        View v = frgmentView;

        View button = v.findViewById(R.id.healthControlSetButton);
        // The listener is attached only here, so the button responds only after initCardControl
        // has run.
        button.setOnClickListener(this);

        pageUiInitInTheme();
    }

    /**
     * Empty; the card applies no theme resources.
     */
    public void pageUiInitInTheme() {
    }


    private void refreshUI() {
        //please refer this method in onResume()
        presenter.handleViewControlCreate();

        // The sign is dropped here because the label below carries the direction; -0.5 with unit
        // kg shows "0.50 kg".
        String string = String.format("%.2f %s", Math.abs(weightChangeValue), weightUnitString);
        TextView textView = (TextView) frgmentView.findViewById(R.id.healthControlWeightChange);
        textView.setText(string);

        textView = (TextView) frgmentView.findViewById(R.id.healthControlPlanString);
        // Zero counts as losing, because only a strictly positive change picks the gain label.
        if (weightChangeValue > 0) {
            textView.setText(R.string.healthcontrol_gain_per_week);
        } else {
            textView.setText(R.string.healthcontrol_lose_per_week);
        }

        textView = (TextView) frgmentView.findViewById(R.id.healthControlIntakeCalories);
        // Rounds to a whole number, so 1850.6 is shown as "1851".
        string = String.format("%.0f", intakeCalories);
        textView.setText(string);
    }

}
