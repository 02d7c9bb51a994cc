/*
 * Shows a month calendar of weight records, a list of records for the chosen day, and links to the
 * food and exercise diaries, as a passive view driven by HistoryCalendarPresenter. Lifecycle
 * events, button clicks and calendar taps are forwarded to the presenter, while the public
 * refresh, show and goTo methods take ready values and only update widgets or start activities.
 * The inner HistoryCalendarListener paints each calendar cell from two fields it shares with the
 * fragment: calendarDataList holds the records to match against cell dates, and selectedDate marks
 * the highlighted day. The presenter is created in onCreate, before onCreateView uses it.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.common.OurCalendarView;
import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ViewScaleRecord;
import com.bribeto.healthscale.presenter.HistoryCalendarPresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;
import com.bribeto.healthscale.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryCalendarFragment extends Fragment implements View.OnClickListener {

    /**
     * Intent extra key under which both diary pages receive the chosen Date.
     */
    public static final String KEY_SELECT_DATE = "select date";

    private OurCalendarView calendarView;
    private TextView calendarYearAndMonthLabel;
    private View frgmentView;
    /**
     * Records matched by day against calendar cells; both drawing callbacks loop over it, so
     * refreshCalendarViewData must supply a list before the calendar paints.
     */
    private List<ViewScaleRecord> calendarDataList;
    /**
     * Written by selectCalendarDate and by the tap drawing callback; onDrawDateCellInRect skips
     * the cell of this day so it only gets the highlight circle.
     */
    private Date selectedDate;
    /**
     * Captured in onCreate and used as the context for the list adapter and for starting the diary
     * activities.
     */
    private Activity parentActivity;
    private HistoryCalendarPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, which calls into it straight after inflating the layout.
        presenter = new HistoryCalendarPresenter(this);
        parentActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored before notifying the presenter, because initUI and every refresh method find
        // their widgets through this view.
        frgmentView = inflater.inflate(R.layout.history_calendar_fragment, container, false);
        presenter.handleViewUiCreate();
        return frgmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.handleViewWillAppear();
    }

    /**
     * Shared handler for the two diary buttons wired in initUI; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        switch (vId) {
            case R.id.historyCalendarFoodDairy:
                presenter.handleButtonFoodDairy();
                break;
            case R.id.historyCalendarExerciseDairy:
                presenter.handleButtonExerciseDairy();
                break;
            default:
                break;
        }
    }

    /**
     * Needs frgmentView to be inflated first; styles the calendar, wires the month arrows, the
     * cell listener and the diary buttons.
     */
    public void initUI(){
        //initial apperance of calendar
        calendarView = (OurCalendarView)frgmentView.findViewById(R.id.historyCalendar);
        OurCalendarView.Surface surface = calendarView.surface;
        surface.borderColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.common_line_color, getActivity());
        // Month labels are plain numbers, one per month, so index 0 is January.
        surface.monthText = new String[]{"1","2","3","4","5","6","7","8","9","10","11","12"};
        surface.weekHeight = getResources().getDimension(R.dimen.historycalendar_weekday_panel_height);
        surface.weekdayTextSize = getResources().getDimension(R.dimen.historycalendar_cell_title_text_size);
        surface.weekText = new String[]{getString(R.string.common_weekday_sun),getString(R.string.common_weekday_mon),getString(R.string.common_weekday_tue),getString(R.string.common_weekday_wed),getString(R.string.common_weekday_thu),getString(R.string.common_weekday_fri),getString(R.string.common_weekday_sat)};
        surface.dateCellTextSize = this.getResources().getDimension(R.dimen.historycalendar_cell_title_text_size);
        // Transparent digits hide the days of the previous and next months that fill the grid.
        surface.lastOrNextMonthNumColor = Color.TRANSPARENT;
        surface.selectedNumberColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.text_major_1, getActivity());
        surface.textColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.text_normal_1,getActivity());
        surface.todayNumberColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.text_normal_1, getActivity());
        surface.cellSelectedColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.text_normal_1, getActivity());
        surface.bgColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.common_column_bg,getActivity());

        //operate calendar to right month or left month
        Button leftBtn = (Button)frgmentView.findViewById(R.id.calendarViewLeftButton);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar moves first and returns the new year-month text, so the label is
                // correct before the presenter reacts to the month change.
                String showYearAndMonthString = calendarView.clickLeftMonth();
                calendarYearAndMonthLabel.setText(showYearAndMonthString);
                presenter.handlePreviousMonthClick();
            }
        });
        Button rightBtn = (Button)frgmentView.findViewById(R.id.calendarViewRightButton);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String showYearAndMonthString = calendarView.clickRightMonth();
                calendarYearAndMonthLabel.setText(showYearAndMonthString);
                presenter.handleNextMonthClick();
            }
        });

        //initial label of year and month
        calendarYearAndMonthLabel = (TextView)frgmentView.findViewById(R.id.calendarViewYearAndMonth);
        // Shows the starting month; later updates come only from the two arrow handlers.
        calendarYearAndMonthLabel.setText(calendarView.getYearAndmonth());

        //input a listener to operation with cell of calendar view
        calendarView.setOurCalendarListener(new HistoryCalendarListener());

        View foodDairyButton = frgmentView.findViewById(R.id.historyCalendarFoodDairy);
        foodDairyButton.setOnClickListener(this);
        View exerciseDairyButton = frgmentView.findViewById(R.id.historyCalendarExerciseDairy);
        exerciseDairyButton.setOnClickListener(this);

        //theme initial
        pageUiInitInTheme();
    }

    public void pageUiInitInTheme(){
    }

    /**
     * Keeps the list and invalidates the calendar so its cells are redrawn through the listener
     * callbacks with the new records.
     */
    public void refreshCalendarViewData(List <ViewScaleRecord> dataList){
        calendarDataList = dataList;
        calendarView.invalidate();
    }

    /**
     * Lets the presenter select a date from code; what clickDateCell does is up to
     * OurCalendarView.
     */
    public void calendarDateIsClicked(Date date){
        calendarView.clickDateCell(date);
    }

    /**
     * Only records the date; the calendar is not redrawn here.
     */
    public void selectCalendarDate(Date clickDate){
        selectedDate = clickDate;
    }

    /**
     * The format pattern comes from a string resource, and the title is written into the parent
     * fragment's view, so this fragment must be nested in another fragment that has a view.
     */
    public void refreshPageTitle(Date currentDate){
        //set title bar year month day label
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.historycalendar_title_date_format));
        String titleDateString = dateFormat.format(currentDate);
        TitleBarUtil.setTitleBarTitle(getParentFragment().getView(), titleDateString);
    }

    public void refreshFoodDiaryHint(String hintString){
        TextView foodDiaryHintText = (TextView)frgmentView.findViewById(R.id.historyCalendarFoodDiaryHint);
        foodDiaryHintText.setText(hintString);
    }

    public void refreshExerciseDiaryHint(String hintString){
        TextView exerciseDiaryHintText = (TextView)frgmentView.findViewById(R.id.historyCalendarExerciseDiaryHint);
        exerciseDiaryHintText.setText(hintString);
    }

    /**
     * true hides the diary panel and the record list and shows the suggestion view; false does the
     * opposite, so exactly one of the two states is visible.
     */
    public void showNoRecordInTomorrow(boolean isShowHint){
        if (isShowHint){
            frgmentView.findViewById(R.id.historyCalendarDiaryPanel).setVisibility(View.GONE);
            frgmentView.findViewById(R.id.historyCalendarRecordList).setVisibility(View.GONE);
            frgmentView.findViewById(R.id.historyCalendarListSugguset).setVisibility(View.VISIBLE);
        }else {
            frgmentView.findViewById(R.id.historyCalendarDiaryPanel).setVisibility(View.VISIBLE);
            frgmentView.findViewById(R.id.historyCalendarRecordList).setVisibility(View.VISIBLE);
            frgmentView.findViewById(R.id.historyCalendarListSugguset).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the adapter for the records under the calendar each time; one map per record, with
     * keys that match the view ids of the cell layout by position.
     */
    public void refreshSelectListData(List<ViewScaleRecord> resultList){
        //set the record list under the calendar view
        ListView historyRecordList = (ListView)frgmentView.findViewById(R.id.historyCalendarRecordList);
        ScrollView mainScroll = (ScrollView) frgmentView.findViewById(R.id.historyCalendarScroll);
        // The scroll position is saved because setting a new adapter can change the list height
        // and make the outer ScrollView jump; it is restored at the end.
        final int scrollY = mainScroll.getScrollY();
        final String weightString = "weight";
        final String weightChangeString = "weight change";
        final String bmiString = "bmi";
        final String fatString = "fat";
        final String timeString = "time";
        String[] mapKeys = new String[] {weightString, weightChangeString, bmiString, fatString, timeString};
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
        List<Map<String,Object>> resultListRecord = new ArrayList<>();
        List<ViewScaleRecord> modelList = resultList;
        for (int i = 0; i<modelList.size(); i++){
            ViewScaleRecord model = modelList.get(i);
            Map<String,Object> map = new HashMap<>();
            // For example 72.35 with unit kg gives "72.4 kg" or "72.3 kg" depending on float
            // rounding; a single decimal place is always shown.
            String weightValue = String.format("%.1f %s", model.getWeightValue(), model.getWeightUnitString());
            map.put(mapKeys[0], weightValue);
            float weightChange = model.getWeightChange();
            String weightChangeHint;
            // Only a strictly positive change counts as gain, so 0 is shown as the common_lose
            // string followed by " 0.0" and the unit.
            if (weightChange>0){
                weightChangeHint = getString(R.string.common_gain);
            }else{
                weightChangeHint = getString(R.string.common_lose);
            }
            // The sign is carried by the word, so the number is the absolute value: -0.8 kg
            // becomes the lose string plus " 0.8kg", with no space before the unit.
            String weightChangeValue = weightChangeHint+String.format(" %.1f%s", Math.abs(weightChange), model.getWeightUnitString());
            map.put(mapKeys[1], weightChangeValue);
            String bmiValue = String.format("BMI=%.1f", model.getBmiNum());
            map.put(mapKeys[2], bmiValue);
            // The doubled percent sign prints a literal %, so 12.34 gives "Fat=12.3%".
            String fatValue = String.format("Fat=%.1f%%", model.getFatNum());
            map.put(mapKeys[3], fatValue);
            // Only hours and minutes are shown, since the list holds records of one day.
            map.put(mapKeys[4], timeFormatter.format(model.getWeightDate()));
            resultListRecord.add(map);
        }
        // mapKeys and the id array must stay in the same order: the first key fills
        // historyItemWeight, the last fills historyItemTime.
        SimpleAdapter adapter = new SimpleAdapter(parentActivity, resultListRecord, R.layout.history_calendar_list_cell, mapKeys,new int[] {R.id.historyItemWeight, R.id.historyItemChange, R.id.historyItemBmi, R.id.historyItemFat, R.id.historyItemTime});
        historyRecordList.setAdapter(adapter);
        // Restores the saved offset after the new adapter is set.
        mainScroll.smoothScrollTo(0, scrollY);
    }

    /**
     * Bridges OurCalendarView to the fragment; the three paints are built once here and reused for
     * every cell drawn.
     */
    public class HistoryCalendarListener implements OurCalendarView.OurCalendarListener{
        private Paint cellBgPain;
        private Paint cellHintTextPain;
        private Paint cellDotPaint;

        public HistoryCalendarListener(){
            super();
            Paint cellPain = new Paint();
            cellPain.setAntiAlias(true);
            cellPain.setStyle(Paint.Style.FILL);
            // Fill colour of the highlight circle drawn behind the tapped cell.
            cellPain.setColor(OurThemeManager.shareInstance().themeColorWithName(R.attr.highlight_green_2, getActivity()));
            cellBgPain = cellPain;

            Paint textPaint = new Paint();
            textPaint.setColor(OurThemeManager.shareInstance().themeColorWithName(R.attr.highlight_yellow_2, getActivity()));
            textPaint.setAntiAlias(true);
            float textSize = getResources().getDimension(R.dimen.historycalendar_cell_hint_text_size);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            cellHintTextPain = textPaint;

            Paint dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setStyle(Paint.Style.FILL);
            // No colour is set here; onDrawDateCellInRect sets it per cell from the record's BMI
            // level before each draw.
            cellDotPaint = dotPaint;
        }
        @Override
        public void OnItemClick(Date date) {
            presenter.handleSelectCalendarDate(date);
        }

        @Override
        public void onItemClickDrawInRect(Date curdate, Canvas pCanvas, float left, float top, float right, float bottom) {
            selectedDate = curdate;
            ViewScaleRecord viewModel = null;
            // The first record on the same day wins, so when a day has several records only that
            // one's weight is shown.
            for (ViewScaleRecord model : calendarDataList) {
                Date calendarCellDate = model.getWeightDate();
                if (Utilities.isSameDay(curdate, calendarCellDate)){
                    viewModel = model;
                    break;
                }
            }
            float width = right - left;
            float height = bottom - top;
            // The circle fits the shorter side: a 100 by 80 cell at left 0, top 0 gets radius 40
            // centred at (50, 40).
            float radius = Math.min(width / 2, height / 2);
            pCanvas.drawCircle(width / 2 + left, height/2 + top,
                    radius, cellBgPain);
            if (viewModel != null){
                String hintTextString = String.format("%.1f", viewModel.getWeightValue());
                float textWidth = cellHintTextPain.measureText(hintTextString);
                // Centres the text across the cell; 30 pixels of text in a 100-pixel cell starts
                // 35 pixels from its left edge.
                float textLeft = left + (right-left-textWidth)/2;
                // This is the text baseline at nine tenths of the cell height, so in an 80-pixel
                // cell from top 0 it sits at 72, near the bottom edge.
                float textTop = top + (bottom-top)*9/10f;
                pCanvas.drawText(hintTextString, textLeft, textTop, cellHintTextPain);

            }
        }

        @Override
        public void onDrawDateCellInRect(Date curdate, Canvas pCanvas, float left, float top, float right, float bottom) {
            // The selected day is skipped because the tap callback paints that cell with the
            // circle and weight instead of the dot.
            if (!Utilities.isSameDay(curdate, selectedDate)) {
                ViewScaleRecord viewModel = null;
                for (ViewScaleRecord model : calendarDataList) {
                    Date calendarCellDate = model.getWeightDate();
                    if (Utilities.isSameDay(curdate, calendarCellDate)){
                        viewModel = model;
                        break;
                    }
                }
                if (viewModel != null) {
                    // Stays transparent for any level not listed, so such a record draws an
                    // invisible dot.
                    int dotColor = Color.TRANSPARENT;
                    switch (viewModel.getBmilevel()) {
                        case UNDER_WEIGHT:
                            dotColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.under, getActivity());
                            break;
                        case HEALTH:
                            dotColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.health, getActivity());
                            break;
                        case OVER_WEIGHT:
                            dotColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.over, getActivity());
                            break;
                        // All three obesity classes share the single obese theme colour.
                        case OBESITY_CLASS_1:
                            dotColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.obese, getActivity());
                            break;
                        case OBESITY_CLASS_2:
                            dotColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.obese, getActivity());
                            break;
                        case OBESITY_CLASS_3:
                            dotColor = OurThemeManager.shareInstance().themeColorWithName(R.attr.obese, getActivity());
                            break;
                        default:
                            break;
                    }
                    // The dot sits in the bottom-right corner: a diameter of 8 and margin of 4 in
                    // a cell ending at right 100, bottom 80 gives radius 4 and centre (92, 72).
                    float radius = getResources().getDimension(R.dimen.historycalendar_cell_dot_width_height)/2.0f;
                    float margin = getResources().getDimension(R.dimen.historycalendar_cell_dot_margin);
                    float centerX = right - radius - margin;
                    float centerY = bottom - radius - margin;
                    // The shared paint is recoloured for each cell, so the colour set here holds
                    // only for this draw.
                    Paint paint = cellDotPaint;
                    paint.setColor(dotColor);
                    pCanvas.drawCircle(centerX, centerY, radius, paint);
                }
            }
        }
    }

    public void goToFoodDairyPage(Date selectDate){
        // The date is passed as a Serializable extra under KEY_SELECT_DATE; the diary activity has
        // to read it with the same key.
        Intent intent = new Intent(parentActivity, FoodDiaryActivity.class);
        intent.putExtra(KEY_SELECT_DATE, selectDate);
        parentActivity.startActivity(intent);
    }

    public void goToExerciseDairyPage(Date selectDate){
        // Same as the food diary navigation, but opens ExerciseDiaryActivity.
        Intent intent = new Intent(parentActivity, ExerciseDiaryActivity.class);
        intent.putExtra(KEY_SELECT_DATE, selectDate);
        parentActivity.startActivity(intent);
    }
}
