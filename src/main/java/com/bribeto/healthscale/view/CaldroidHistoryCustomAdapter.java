/*
 * Draws each day cell of the history calendar grid. Every cell shows its day number and a
 * selection background. A day with a stored weight also gets its value, when selected, and a
 * figure chosen by BMI level. Month data comes from extraData under KEY_MONTH_DATA; the adapter
 * reads it on the first getView call and reuses it afterwards. Days outside the displayed month
 * keep their cell, but their text is transparent.
 */
package com.bribeto.healthscale.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.datamodel.ViewScaleRecord;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CaldroidHistoryCustomAdapter extends CaldroidGridAdapter {

    /**
     * Read from extraData only while null, so after the first cell the same list is reused.
     */
    private List<ViewScaleRecord> monthDataList;

    public static final String KEY_MONTH_DATA = "KEY_MONTH_DATA";

    public CaldroidHistoryCustomAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView = convertView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a missing convertView is inflated. A recycled cell keeps its old contents, so each
        // field below is set again.
        if (convertView == null) {
            cellView = inflater.inflate(R.layout.history_calendar_date_cell, null);
        }

        ViewScaleRecord cellViewModel = null;
        if (monthDataList == null) {
            monthDataList = (List<ViewScaleRecord>) extraData.get(KEY_MONTH_DATA);
        }
        DateTime theDateTime = datetimeList.get(position);
        int theDay = theDateTime.getDay();
        int theMonth = theDateTime.getMonth();
        // The first record whose day and month match this cell is used; the year is not compared.
        for (ViewScaleRecord showListViewModel : monthDataList) {
            Date date = showListViewModel.getWeightDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int day = cal.get(Calendar.DATE);
            int month = cal.get(Calendar.MONTH);
            // DateTime months run 1 to 12 and Calendar months 0 to 11, so March is 3 on one side
            // and 2 on the other.
            if ( theDay == day && (theMonth-1) == month ) {
                cellViewModel = showListViewModel;
                break;
            }
        }

        TextView dateHint = (TextView) cellView.findViewById(R.id.dateCellHint);
        TextView dateText = (TextView) cellView.findViewById(R.id.dateCellText);
        dateText.setTextColor(resources.getColor(R.color.white));

        DateTime dateTime = this.datetimeList.get(position);
        int month = dateTime.getMonth();
        if (month != this.month) {
            dateText.setTextColor(resources.getColor(R.color.transparent));
        }

        boolean shouldResetSelectedView = false;

        if (selectedDates == null || !selectedDatesMap.containsKey(dateTime)) {
            shouldResetSelectedView = true;
        } else if (selectedDates != null && selectedDatesMap.containsKey(dateTime)) {
            cellView.setBackgroundResource(R.drawable.calendar_cell_selected);
            if (cellViewModel != null) {
                // The hint shows one decimal, so a weight of 65.34 is shown as 65.3.
                dateHint.setText(String.format("%.1f",cellViewModel.getWeightValue()));
            }
        }

        // Unselected cells, today included, get the plain cell background and an empty hint.
        if (shouldResetSelectedView) {
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.drawable.history_calendar_date_cell_shape);
                dateHint.setText("");
            } else {
                cellView.setBackgroundResource(R.drawable.history_calendar_date_cell_shape);
                dateHint.setText("");
            }
        }

        dateText.setText("" + dateTime.getDay());

        // Set custom color if required
        setCustomResources(dateTime, cellView, dateText);

        if (cellViewModel != null) {
            int imageResLevel = 0;
            ScaleRecord.BmiLevel bmiLevel = cellViewModel.getBmilevel();
            // The three obesity classes share one figure; any other level keeps resource 0, which
            // clears the image.
            switch (bmiLevel) {
                case UNDER_WEIGHT:
                    imageResLevel = R.drawable.calendar_person_1;
                    break;
                case HEALTH:
                    imageResLevel = R.drawable.calendar_person_2;
                    break;
                case OVER_WEIGHT:
                    imageResLevel = R.drawable.calendar_person_3;
                    break;
                case OBESITY_CLASS_1:
                case OBESITY_CLASS_2:
                case OBESITY_CLASS_3:
                    imageResLevel = R.drawable.calendar_person_4;
                    break;
                default:
                    break;
            }
            ImageView datePerson = (ImageView) cellView.findViewById(R.id.dateCellPerson);
            datePerson.setImageResource(imageResLevel);
        } else {
            // A recycled cell drops the figure of the day it showed before.
            ((ImageView) cellView.findViewById(R.id.dateCellPerson)).setImageResource(0);
        }

        return cellView;
    }
}
