/*
 * Drives the weight chart page. It keeps a display mode (day, week or month) and an anchor date,
 * derives the visible range and the chart points from the history model, and pushes them to the
 * ChartPageFragment. Each button handler only changes the mode or the anchor date and then calls
 * viewRefreshUi. viewRefreshUi first rebuilds the point lists through updateChartViewData, then
 * feeds the axis, the lines and the summary texts to the view. All weights are converted from
 * kilograms to the user's unit before they reach the view.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.HistoryRecordModel;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.utilities.Utilities;
import com.bribeto.healthscale.view.ChartPageFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ChartPresenter {

    private ChartPageFragment view;
    private HistoryRecordModel historyModel;
    private UserInfoModel userModel;
    private ScaleUnitModel unitModel;

    /**
     * Holds one of the InterfaceChartView CHART_MODE_* values; the navigation, the range and the
     * x-axis scale all branch on it.
     */
    private int chartShowMode = 0; //图表显示的模式
    /**
     * Anchor date around which the visible range is built; it starts at the current time and moves
     * one period for each previous or next press.
     */
    private Date chartShowDate;
    /**
     * Computed bounds of the shown range, passed to the view for its date label.
     */
    private Date chartShowStartDate;
    private Date chartShowEndDate;
    /**
     * Difference between the average weight of the shown range and that of the period before it,
     * already in the display unit.
     */
    private float changeWeightValue = 0;  //体重变化值

    /**
     * Each entry is an {x, weight} pair; the three reference lists start empty and then always
     * hold two points spanning the x range.
     */
    private List<double[]> actualWeightLineValues = new ArrayList<>();
    private List<double[]> minWeightLineValues = new ArrayList<>();
    private List<double[]> maxWeightLineValues = new ArrayList<>();
    private List<double[]> targetWeightLineValues = new ArrayList<>();

    public ChartPresenter(ChartPageFragment activity) {
        this.view = activity;

        AppShareData appData = AppShareData.shared();
        this.historyModel = appData.getHistoryModel();
        this.userModel = appData.getUserModel();
        this.unitModel = appData.getUnitModel();

        this.chartShowDate = new Date();
    }

    public void handleViewUiCreate() {
        view.initUI();
        view.showInWeekButtonClick();
    }

    public void handleViewWillAppear() {
        this.viewRefreshUi();
    }

    public void handleButtonShowInDay() {
        chartShowMode = InterfaceChartView.CHART_MODE_DAY;
        viewRefreshUi();
    }

    public void handleButtonShowInWeek() {
        chartShowMode = InterfaceChartView.CHART_MODE_WEEK;
        viewRefreshUi();
    }

    public void handleButtonShowInMonth() {
        chartShowMode = InterfaceChartView.CHART_MODE_MONTH;
        viewRefreshUi();
    }

    public void handleButtonShowPrevious() {
        viewShowPreviousOrLast(chartShowMode, -1);
    }

    public void handleButtonShowLast() {
        viewShowPreviousOrLast(chartShowMode, 1);
    }

    private void viewRefreshUi() {
        // This must run first: it fills the line lists and range dates read below, and the
        // reference lists stay empty until it has run, so the get(0) calls would fail without it.
        updateChartViewData(chartShowMode);
        view.refreshShowDateRange(chartShowMode, chartShowStartDate, chartShowEndDate);

        //用于计算标线最大最小值的体重
        double weightMaxValue = 0;
        double weightMinValue = 0;

        if (this.actualWeightLineValues.size() > 0) {
            // Max starts at 0 and min at Float.MAX_VALUE so the first point sets both; with no
            // points both stay 0.
            weightMaxValue = 0;
            weightMinValue = Float.MAX_VALUE;
            for (double[] ds : this.actualWeightLineValues) {
                float weight = (float) ds[1];

                if (weight > weightMaxValue)
                    weightMaxValue = weight;
                if (weight < weightMinValue)
                    weightMinValue = weight;
            }
        }

        double weightLimitMax = weightMaxValue;
        double weightLimitMin = weightMinValue;
        // Widens the y limits so the best-weight lines stay in view; both points of a line share
        // one y, so index 0 is enough. For example, points 70 and 72 with lines at 60 and 75 give
        // limits of 75 and 60, while the text still shows 72 and 70.
        if (this.maxWeightLineValues.get(0)[1] > weightLimitMax)
            weightLimitMax = maxWeightLineValues.get(0)[1];
        if (this.minWeightLineValues.get(0)[1] < weightLimitMin)
            weightLimitMin = minWeightLineValues.get(0)[1];

        view.refreshChartViewAxis(chartShowMode);
        view.refreshChartViewLines(this.actualWeightLineValues, this.minWeightLineValues,
                this.maxWeightLineValues, this.targetWeightLineValues,
                weightLimitMax, weightLimitMin);

        String weightUnitString = unitModel.describeWeightUnit();
        view.refreshChartWeightChangeText(changeWeightValue, weightUnitString);
        view.refreshChartWeightMaxAndMinText((float) weightMaxValue, (float) weightMinValue, weightUnitString);

        // A target of 0 counts as no target and hides the row, although the target line is still
        // built.
        if (userModel.getUserInfo().getTargetWeightKg() != 0)
            view.showDesireWeightRow(true);
        else
            view.showDesireWeightRow(false);
    }

    //日，周，月的显示比较同样是前一天，好前一周，上个月，计算对应前一天，前一周，上个月的时间，就能了解如何前后挪动日期了
    private void viewShowPreviousOrLast(int chartShowMode, int addNum) {
        // Moves the anchor one unit of the current mode, -1 back and +1 forward, then reruns that
        // mode's handler to rebuild everything. Calendar.add keeps the date valid, so one month
        // after Jan 31 lands on the last day of February, and a WEEK_OF_MONTH step moves seven
        // days.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(this.chartShowDate);

        if (chartShowMode == InterfaceChartView.CHART_MODE_DAY) {
            calendar.add(Calendar.DAY_OF_MONTH, addNum);
            chartShowDate = calendar.getTime();
            handleButtonShowInDay();
        } else if (chartShowMode == InterfaceChartView.CHART_MODE_WEEK) {
            calendar.add(Calendar.WEEK_OF_MONTH, addNum);
            chartShowDate = calendar.getTime();
            handleButtonShowInWeek();
        } else if (chartShowMode == InterfaceChartView.CHART_MODE_MONTH) {
            calendar.add(Calendar.MONTH, addNum);
            chartShowDate = calendar.getTime();
            handleButtonShowInMonth();
        }
    }

    //根据view的需求，这里需要换算
    private void updateChartViewData(int showMode) {
        // Builds the shown range and the range one period earlier. Day mode uses raw records,
        // while week and month modes use one record per day from
        // getDaylyAverageRecordsBetweenDate. The earlier range is loaded only for the weight
        // change.
        Date showDate = this.chartShowDate;
        HistoryRecordModel recordService = this.historyModel;

        Date startDate = new Date();
        Date endDate = new Date();;
        List<ScaleRecord> actualLineRecords = new ArrayList<>();
        List<ScaleRecord> preLineRecords = new ArrayList<>(); //日周月图表的左箭头指向的范围的记录，这里预加载，顺便计算差值
        List<double[]> actualLineValues = new ArrayList<>();

        switch (showMode) {
            case InterfaceChartView.CHART_MODE_DAY:
                startDate = Utilities.getFirstTimeOfDay(showDate);
                endDate = Utilities.getEndTimeOfDay(showDate);

                actualLineRecords = recordService.getAllRecordsBetweenDate(startDate, endDate);
                actualLineValues = this.convertRecordsToChartValues(actualLineRecords, Calendar.HOUR_OF_DAY);

                Date preDate = Utilities.dateAdd(showDate, Calendar.DAY_OF_MONTH, -1);
                Date preStartDate = Utilities.getFirstTimeOfDay(preDate);
                Date preEndDate = Utilities.getEndTimeOfDay(preDate);

                preLineRecords = recordService.getAllRecordsBetweenDate(preStartDate, preEndDate);

                break;
            case InterfaceChartView.CHART_MODE_WEEK:
                startDate = Utilities.getFirstDayOfWeek(showDate);
                // The end is pushed to the end time of the last day so that day's records fall
                // inside the range.
                endDate = Utilities.getEndTimeOfDay(Utilities.getLastDayOfWeek(showDate));

                actualLineRecords = recordService.getDaylyAverageRecordsBetweenDate(startDate, endDate);
                actualLineValues = this.convertRecordsToChartValues(actualLineRecords, Calendar.DAY_OF_WEEK);

                preDate = Utilities.dateAdd(showDate, Calendar.WEEK_OF_MONTH, -1);
                preStartDate = Utilities.getFirstDayOfWeek(preDate);
                preEndDate = Utilities.getLastDayOfWeek(preDate);
                preEndDate = Utilities.getEndTimeOfDay(preEndDate);

                preLineRecords = recordService.getDaylyAverageRecordsBetweenDate(preStartDate, preEndDate);

                break;
            case InterfaceChartView.CHART_MODE_MONTH:
                startDate = Utilities.getFirstDayOfMonth(showDate);
                endDate = Utilities.getEndTimeOfDay(Utilities.getLastDayOfMonth(showDate));

                actualLineRecords = recordService.getDaylyAverageRecordsBetweenDate(startDate, endDate);
                actualLineValues = this.convertRecordsToChartValues(actualLineRecords, Calendar.DAY_OF_MONTH);

                preDate = Utilities.dateAdd(showDate, Calendar.MONTH, -1);
                preStartDate = Utilities.getFirstDayOfMonth(preDate);
                preEndDate = Utilities.getLastDayOfMonth(preDate);
                preEndDate = Utilities.getEndTimeOfDay(preEndDate);

                preLineRecords = recordService.getDaylyAverageRecordsBetweenDate(preStartDate, preEndDate);

                break;
        }

        this.chartShowStartDate = startDate;
        this.chartShowEndDate = endDate;

        this.actualWeightLineValues = actualLineValues;
        // The reference lines depend on the mode, for their x span, and on the user's settings, so
        // they are rebuilt on each refresh.
        this.updateReferenceLineValues(showMode);

        // If the earlier records average 71.0 kg and the current ones 70.0 kg, the change is
        // convertWeightKgToUnit(-1.0); if either range is empty, it is 0.
        if (actualLineRecords.size() > 0 && preLineRecords.size() > 0) {
            float preWeight = HistoryRecordModel.averageWeightKgFromRecords(preLineRecords);
            float curWeight = HistoryRecordModel.averageWeightKgFromRecords(actualLineRecords);

            this.changeWeightValue = unitModel.convertWeightKgToUnit(curWeight - preWeight);
        } else {
            this.changeWeightValue = 0;
        }
    }

    private void updateReferenceLineValues(int showMode) {
        // The x spans match convertRecordsToChartValues: 0 to 24 hours, weekday 0 to 6, and the
        // day of month up to getMaximum, which is 31 for the Gregorian calendar whatever month is
        // shown.
        double xMin = 0;
        double xMax = 0;
        switch (showMode) {
            case InterfaceChartView.CHART_MODE_DAY:
                xMin = 0;
                xMax = 24;
                break;
            case InterfaceChartView.CHART_MODE_WEEK:
                xMin = 0;
                xMax = 6;
                break;
            case InterfaceChartView.CHART_MODE_MONTH:
                xMin = 0;
                xMax = new GregorianCalendar().getMaximum(Calendar.DAY_OF_MONTH);
                break;
        }

        UserInfoModel userService = this.userModel;

        // 生成最优体重的最小值参考线
        float minWeight = userService.minBestWeightKg();
        // The conversion puts the lines in the same unit as the actual weight points.
        minWeight = unitModel.convertWeightKgToUnit(minWeight);
        List<double[]> minValuesLine = new ArrayList<>();
        minValuesLine.add(new double[]{xMin, minWeight});
        minValuesLine.add(new double[]{xMax, minWeight});

        // 参考线的最大值
        float maxWeight = userService.maxBestWeightKg();
        maxWeight = unitModel.convertWeightKgToUnit(maxWeight);
        List<double[]> maxValuesLine = new ArrayList<>();
        maxValuesLine.add(new double[]{xMin, maxWeight});
        maxValuesLine.add(new double[]{xMax, maxWeight});

        this.minWeightLineValues = minValuesLine;
        this.maxWeightLineValues = maxValuesLine;

        float targetWeight = unitModel.convertWeightKgToUnit(userService.getUserInfo().getTargetWeightKg());
        List<double[]> targetValuesLine = new ArrayList<>();
        targetValuesLine.add(new double[]{xMin, targetWeight});
        targetValuesLine.add(new double[]{xMax, targetWeight});

        this.targetWeightLineValues = targetValuesLine;
    }

    //XCalendarField 表示这里X轴的单位为一天中的小时，周中的日，月中的天
    private List<double[]> convertRecordsToChartValues(List<ScaleRecord> records, int XCalendarField) {
        int length = records.size();
        Calendar calendar = GregorianCalendar.getInstance();
        List<double[]> list = new ArrayList<>();

        for(int j = 0; j < length; j++) {
            ScaleRecord record = records.get(j);
            calendar.setTime(record.getWeightDate());

            double xValue = 0;
            // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives 0
            // for Sunday through 6 for Saturday, matching the week x span.
            if (XCalendarField == Calendar.DAY_OF_WEEK) {
                xValue = calendar.get(XCalendarField) - 1;
            } else if (XCalendarField == Calendar.HOUR_OF_DAY) {
                double hour = calendar.get(Calendar.HOUR_OF_DAY);
                double minite = calendar.get(Calendar.MINUTE);
                double second = calendar.get(Calendar.SECOND);

                // Gives a fractional hour: 14:30:36 becomes 14 + 30/60 + 36/3600 = 14.51.
                xValue = hour + minite/60 + second/3600;
            } else if (XCalendarField == Calendar.DAY_OF_MONTH) {
                // The day of month is used unchanged, from 1 to 31, so x = 0 holds no point in
                // month mode.
                xValue = calendar.get(XCalendarField);
            }

            // The x value is paired with the weight converted to the display unit.
            double[] value = {xValue, unitModel.convertWeightKgToUnit(record.getWeightKg())};
            list.add(value);
        }

        return list;
    }
}
