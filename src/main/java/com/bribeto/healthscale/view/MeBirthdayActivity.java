/*
 * Lets the user pick a birthday in a dialog-styled activity. The MeBirthdayPresenter created in
 * onCreate calls initUI with the current date to seed the picker. OK turns the picker's fields
 * into a Date for the presenter, Cancel just notifies it, and pageBackToLastPage closes the
 * screen.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.presenter.MeBirthdayPresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MeBirthdayActivity extends Activity implements View.OnClickListener {

    private DatePicker datePicker;
    private MeBirthdayPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MeBirthdayPresenter(this);
        presenter.handleViewCreate();
    }

    //
    ////
    ///// Handle UI actions
    ////
    //

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.dialogCancelButton:
                presenter.whenCancelClick();
                break;

            case R.id.dialogOkButton:
                int year = datePicker.getYear();
                int monthOfYear = datePicker.getMonth();
                int dayOfMonth = datePicker.getDayOfMonth();

                // DatePicker months and GregorianCalendar months both count from 0, so the month
                // passes through unchanged; the result is midnight of that day in the default time
                // zone.
                Date birthdayNew = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();

                presenter.whenOkClick(birthdayNew);
                break;
        }

    }

    //
    ////
    ///// UI
    ////
    //

    public void initUI(Date date) {
        OurThemeManager.shareInstance().activitySetThemeInOnCreate(this);
        // The dialog theme is applied before the TitleBarUtil call below sets the content view,
        // because a theme set afterwards would not style the inflated layout.
        setTheme(R.style.OurBaseDialogTheme);
        // Touches outside the dialog do not finish the activity.
        setFinishOnTouchOutside(false);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        TitleBarUtil.setContentViewAndTitleBarDialogTheme(this, R.layout.me_birthday_activity, getString(R.string.me_birthday));

        datePicker = (DatePicker) findViewById(R.id.meBirthdayDatePicker);
        // Calendar.MONTH is also 0-based, matching what init expects. No change listener is
        // attached; the value is read only when OK is pressed.
        datePicker.init(year, month, day, null);

        Button okButton = (Button) findViewById(R.id.dialogOkButton);
        okButton.setOnClickListener(this);
        Button cancelButton = (Button)findViewById(R.id.dialogCancelButton);
        cancelButton.setOnClickListener(this);
    }

    public void pageBackToLastPage() {
        onBackPressed();
    }
}
