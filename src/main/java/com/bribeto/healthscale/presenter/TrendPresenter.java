/*
 * Drives the weight trend chart: chartShowMode picks a day, week, month or year period,
 * chartShowDate picks which one, and every mode button, arrow or slide ends in viewRefreshUi. That
 * method first runs updateChartViewData, which queries the history model for the period and the
 * period before it, converts records to chart dots in the current weight unit and, through
 * updateReferenceLineValues, rebuilds the min, max and target lines. Only then does it read those
 * fields to size the y axis and fill the texts. The fields are shared state written by the update
 * step and read by the refresh step, so the two must run in that order.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.ChartLineDot;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.HistoryRecordModel;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.utilities.Utilities;
import com.bribeto.healthscale.view.TrendPageFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TrendPresenter {

    private TrendPageFragment view;
    private HistoryRecordModel historyModel;
    private UserInfoModel userModel;
    private ScaleUnitModel unitModel;

    /**
     * Start and end of the period on screen, set by updateChartViewData and passed to the view for
     * the date-range label.
     */
    private Date chartShowStartDate;
    private Date chartShowEndDate;
    /**
     * Any moment inside the period to show; it starts at now and viewShowPreviousOrLast moves it
     * one period at a time.
     */
    private Date chartShowDate;
    private int chartShowMode = TrendPageFragment.CHART_MODE_WEEK;//show in weekly(default) 1=daily; 2=weekly; 3 =monthly; 4=yearly
    /**
     * Weight change against the previous period, already in the current unit; it is 0 when either
     * period has no records.
     */
    private float changeWeightValue = 0;

    /**
     * Chart dots of the current period: one per raw record in day mode, one per daily average in
     * week and month modes, and one per monthly average in year mode.
     */
    private List<ChartLineDot> actualWeightLineValues = new ArrayList<>();
    /**
     * Raw records of the current period, used for the max and min texts and for the change value.
     */
    private List<ScaleRecord> actualWeightAllRecords = new ArrayList<>();
    /**
     * Each reference line holds exactly two dots, at x 0 and at the last x of the mode's axis,
     * with the same y at both ends.
     */
    private List<ChartLineDot> minWeightLineValues = new ArrayList<>();
    private List<ChartLineDot> maxWeightLineValues = new ArrayList<>();
    private List<ChartLineDot> targetWeightLineValues = new ArrayList<>();

    public TrendPresenter(TrendPageFragment activity){
        this.view = activity;
        this.historyModel = AppShareData.shared().getHistoryModel();
        this.userModel = AppShareData.shared().getUserModel();
        this.unitModel = AppShareData.shared().getUnitModel();

        chartShowDate = new Date();
        chartShowMode = TrendPageFragment.CHART_MODE_WEEK;//default is weekly

        actualWeightLineValues = new ArrayList<>();
        actualWeightAllRecords = new ArrayList<>();
        minWeightLineValues = new ArrayList<>();
        maxWeightLineValues = new ArrayList<>();
        targetWeightLineValues = new ArrayList<>();

    }

    public void handleViewUiCreate(){
        // Highlights the default week-mode button once the UI exists.
        view.initUI();
        view.showInModeButtonClick(chartShowMode);
    }

    public void whenPageUiInitFrame(){
        view.chartViewRefreshFrame();
    }

    public void handleViewWillAppear(){
        viewRefreshUi();
    }

    /**
     * Sliding left shows the following period and sliding right shows the earlier one.
     */
    public void handleViewSlideLeft(){
        handleButtonShowLast();
    }

    public void handleViewSlideRight(){
        handleButtonShowPrevious();
    }

    public void handleButtonShowInDay(){
        chartShowMode = TrendPageFragment.CHART_MODE_DAY;
        viewRefreshUi();
    }

    public void handleButtonShowInWeek(){
        chartShowMode = TrendPageFragment.CHART_MODE_WEEK;
        viewRefreshUi();
    }

    public void handleButtonShowInMonth(){
        chartShowMode = TrendPageFragment.CHART_MODE_MONTH;
        viewRefreshUi();
    }

    public void handleButtonShowInYear(){
        chartShowMode = TrendPageFragment.CHART_MODE_YEAR;
        viewRefreshUi();
    }

    public void handleButtonShowPrevious(){
        viewShowPreviousOrLast(chartShowMode,-1);
    }

    public void handleButtonShowLast(){
        viewShowPreviousOrLast(chartShowMode,1);

    }

    /**
     * Rebuilds the data for the current mode and date, then pushes the date range, axis, lines,
     * texts and target-row visibility to the view.
     */
    private void viewRefreshUi(){
        //1.update chart line records values
        updateChartViewData(chartShowMode);
        view.refreshShowDateRange(chartShowMode,chartShowStartDate,chartShowEndDate);//刷新图标上边显示时间的文本

        //2.update chart lines, generate a proper scale
        float scaleMaxValue = 0;//convert to current unit already
        float scaleMinVlaue = 0;
        // With no actual dots the lower bound stays at 0 instead of starting from Float.MAX_VALUE,
        // so only a reference line below 0 can lower it.
        if (actualWeightLineValues.size() > 0) {
            scaleMinVlaue = Float.MAX_VALUE;
            for(ChartLineDot dot : actualWeightLineValues){
                float tempFloat = dot.y;
                if (tempFloat > scaleMaxValue){
                    scaleMaxValue = tempFloat;
                }
                if (tempFloat < scaleMinVlaue)
                    scaleMinVlaue = tempFloat;
            }
        }
        // After updateChartViewData each reference list always holds two dots, so get(0) has an
        // element. The bounds widen so every line fits: actual 60 and 62, best range 55 to 70 and
        // target 65 give an axis from 55 to 70.
        if (maxWeightLineValues.get(0).y > scaleMaxValue){
            scaleMaxValue = maxWeightLineValues.get(0).y;
        }
        if (targetWeightLineValues.get(0).y > scaleMaxValue){
            scaleMaxValue = targetWeightLineValues.get(0).y;
        }

        if (minWeightLineValues.get(0).y < scaleMinVlaue){
            scaleMinVlaue = minWeightLineValues.get(0).y;
        }
        if (targetWeightLineValues.get(0).y < scaleMinVlaue){
            scaleMinVlaue = targetWeightLineValues.get(0).y;
        }

        view.refreshChartViewAxis(chartShowMode);
        view.refreshChartViewLines(actualWeightLineValues,minWeightLineValues,maxWeightLineValues,targetWeightLineValues,scaleMaxValue,scaleMinVlaue);


        //3.just update texts except chart lines, such as max and min values, vary value..
        float historyWeightMax = 0;
        float historyWeightMin = 0;
        // Max and min are found over raw kilograms and converted to the unit once at the end; with
        // no records both stay 0.
        if (actualWeightAllRecords.size() > 0) {
            historyWeightMin = Float.MAX_VALUE;
            for(ScaleRecord record : actualWeightAllRecords){
                float weightKg = record.getWeightKg();
                if (weightKg > historyWeightMax) {
                    historyWeightMax = weightKg;
                }
                if (weightKg < historyWeightMin) {
                    historyWeightMin = weightKg;
                }
            }
            historyWeightMax = unitModel.convertWeightKgToUnit(historyWeightMax);
            historyWeightMin = unitModel.convertWeightKgToUnit(historyWeightMin);
        }
        String weightUnit = unitModel.describeWeightUnit();
        // The unit label is upper-cased with the device locale, while the change and max/min texts
        // get the unit string as returned.
        view.refreshPageWeightUnit(weightUnit.toUpperCase(Locale.getDefault()));
        view.refreshChartWeightChangeText(this.changeWeightValue, weightUnit);
        view.refreshChartWeightMaxAndMinText(historyWeightMax,historyWeightMin,weightUnit);

        //4.show or hide the desire weight line?
        UserInfo userInfo = this.userModel.getUserInfo();
        // A target weight of exactly 0 hides the target row; any other value shows it.
        if(userInfo.getTargetWeightKg()!=0){
            view.showDesireWeightRow(true);
        }else{
            view.showDesireWeightRow(false);
        }

    }


    /**
     * Moves chartShowDate by addNum periods of the given mode, then refreshes through that mode's
     * button handler, which sets the same mode again. A type matching no mode changes nothing.
     * Example: in week mode, addNum -1 on a Wednesday moves to the Wednesday before, so the
     * previous week is drawn.
     */
    private void viewShowPreviousOrLast(int type, int addNum){//type: =======1=日; 2=周; 3=月;4=年  addNum:1 = next; -1 = previous
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(chartShowDate);

        if (type == TrendPageFragment.CHART_MODE_DAY) {//日X轴
            cal.add(Calendar.DATE, addNum);
            chartShowDate = cal.getTime();
            handleButtonShowInDay();

        }else if (type == TrendPageFragment.CHART_MODE_WEEK) { //周
            cal.add(Calendar.WEEK_OF_MONTH, addNum);
            chartShowDate = cal.getTime();
            handleButtonShowInWeek();

        } else if(type ==TrendPageFragment.CHART_MODE_MONTH) { //月
            cal.add(Calendar.MONTH, addNum);
            chartShowDate = cal.getTime();
            handleButtonShowInMonth();

        } else if(type ==TrendPageFragment.CHART_MODE_YEAR) { //年
            cal.add(Calendar.YEAR, addNum);
            chartShowDate = cal.getTime();
            handleButtonShowInYear();

        }
    }

    //update chart line records values
    private void updateChartViewData(int chartShowMode){//type: =======1=日; 2=周; 3=月;4=年
        // Each branch picks the period around chartShowDate, the records for its line, the raw
        // records of that period, and the raw records of the same-length period just before it.
        Date inputCurrentWeekDate = chartShowDate;
        HistoryRecordModel rhm = this.historyModel;
        Date lineChartFirst = new Date();
        Date lineChartLast = new Date();
        List<ScaleRecord> actualLineNotAveRecords = new ArrayList<ScaleRecord>();
        List<ScaleRecord> actualLineAllRecords = new ArrayList<ScaleRecord>();
        List<ScaleRecord> previousLineAllRecords = new ArrayList<ScaleRecord>();
        List<ChartLineDot> actualLineChartPoints = new ArrayList<ChartLineDot>();
        // Day mode plots every raw record, so the line list and the raw list are the same list.
        if (chartShowMode == TrendPageFragment.CHART_MODE_DAY) {//日X轴,先找到当前日期起始时间点
            lineChartFirst = Utilities.getFirstTimeOfDay(inputCurrentWeekDate);
            lineChartLast = Utilities.getLastTimeOfDay(inputCurrentWeekDate);
            //fetched scale records
            actualLineNotAveRecords = rhm.getAllRecordsBetweenDate(lineChartFirst,lineChartLast);
            actualLineChartPoints = convertRecordsToChartValues(actualLineNotAveRecords,Calendar.HOUR_OF_DAY);
            //fetched records of the previous period
            Date previousTemp = Utilities.dateAdd(inputCurrentWeekDate,Calendar.DAY_OF_MONTH,-1);
            Date previousDayFirst = Utilities.getFirstTimeOfDay(previousTemp);
            Date previousDayLast = Utilities.getLastTimeOfDay(previousTemp);
            previousLineAllRecords = rhm.getAllRecordsBetweenDate(previousDayFirst,previousDayLast);
            actualLineAllRecords = actualLineNotAveRecords;

        }else if(chartShowMode == TrendPageFragment.CHART_MODE_WEEK) { //周X轴
            lineChartFirst = Utilities.getFirstDayOfWeek(inputCurrentWeekDate);
            lineChartLast = Utilities.getLastDayOfWeek(inputCurrentWeekDate);
            //fetched daily average records
            actualLineNotAveRecords = rhm.getDaylyAverageRecordsBetweenDate(lineChartFirst,lineChartLast);
            actualLineChartPoints = convertRecordsToChartValues(actualLineNotAveRecords,Calendar.DAY_OF_WEEK);
            //fetched records of the previous period
            Date previousTemp = Utilities.dateAdd(inputCurrentWeekDate,Calendar.WEEK_OF_MONTH,-1);
            Date previousWeekFirst = Utilities.getFirstDayOfWeek(previousTemp);
            Date previousWeekLast = Utilities.getLastDayOfWeek(previousTemp);
            previousLineAllRecords = rhm.getAllRecordsBetweenDate(previousWeekFirst,previousWeekLast);
            actualLineAllRecords = rhm.getAllRecordsBetweenDate(lineChartFirst,lineChartLast);

        } else if(chartShowMode ==TrendPageFragment.CHART_MODE_MONTH) { //月
            // Month mode works like week mode, with daily averages placed on the day of the month.
            lineChartFirst = Utilities.getFirstDayOfMonth(inputCurrentWeekDate);
            lineChartLast = Utilities.getLastDayOfMonth(inputCurrentWeekDate);
            actualLineNotAveRecords = rhm.getDaylyAverageRecordsBetweenDate(lineChartFirst,lineChartLast);
            actualLineChartPoints = convertRecordsToChartValues( actualLineNotAveRecords,Calendar.DAY_OF_MONTH);
            Date previousTemp = Utilities.dateAdd(inputCurrentWeekDate,Calendar.MONTH,-1);
            Date previousMonthFirst = Utilities.getFirstDayOfMonth(previousTemp);
            Date previousMonthLast = Utilities.getLastDayOfMonth(previousTemp);
            previousLineAllRecords = rhm.getAllRecordsBetweenDate(previousMonthFirst,previousMonthLast);
            actualLineAllRecords = rhm.getAllRecordsBetweenDate(lineChartFirst,lineChartLast);
        } else if(chartShowMode ==TrendPageFragment.CHART_MODE_YEAR) { //年
            lineChartFirst = Utilities.getFirstDayOfYear(inputCurrentWeekDate);
            lineChartLast = Utilities.getLastDayOfYear(inputCurrentWeekDate);
            // Year mode plots monthly averages. The x value is Calendar.MONTH plus one, 1-12.
            actualLineNotAveRecords = rhm.getMonthlyAverageRecordsBetweenDate(lineChartFirst,lineChartLast);
            actualLineChartPoints = convertRecordsToChartValues(actualLineNotAveRecords,Calendar.MONTH);
            Date previousTemp = Utilities.dateAdd(inputCurrentWeekDate,Calendar.YEAR,-1);
            Date previousYearFirst = Utilities.getFirstDayOfYear(previousTemp);
            Date previousYearLast = Utilities.getLastDayOfYear(previousTemp);
            previousLineAllRecords = rhm.getAllRecordsBetweenDate(previousYearFirst,previousYearLast);
            actualLineAllRecords = rhm.getAllRecordsBetweenDate(lineChartFirst,lineChartLast);
        }

        // These fields must be set here because viewRefreshUi reads them right after this method
        // returns.
        this.chartShowStartDate = lineChartFirst;
        this.chartShowEndDate = lineChartLast;
        this.actualWeightLineValues = actualLineChartPoints;
        this.actualWeightAllRecords = actualLineAllRecords;

        // Rebuilt on every update because the x end depends on the mode and the y values depend on
        // the user's best range, target and current unit.
        updateReferenceLineValues(chartShowMode);

        //更新上升下降kg值
        float changeAmountKg = 0;
        // Compares the first raw record of the current period with the first one of the previous
        // period; which record comes first depends on the order the history model returns.
        // Example: 71.0 kg first now and 72.0 kg first before gives -1.0 kg before unit
        // conversion.
        if ((actualLineNotAveRecords.size() > 0) && (previousLineAllRecords.size() > 0)) {
            float previousMaxWeightKg = previousLineAllRecords.get(0).getWeightKg();
            float globalMaxWeightKg = actualLineAllRecords.get(0).getWeightKg();
            changeAmountKg = globalMaxWeightKg - previousMaxWeightKg;
            changeAmountKg = unitModel.convertWeightKgToUnit(changeAmountKg);
        } else {
            changeAmountKg = 0;
        }
        this.changeWeightValue = changeAmountKg;

    }
    /**
     * Builds the min-best, max-best and target lines as flat two-dot segments from x 0 to the last
     * x of the mode's axis.
     */
    private void updateReferenceLineValues(int chartShowMode){
        float startXValue = 0;
        float endXValue = 0;
        if (chartShowMode == TrendPageFragment.CHART_MODE_DAY) {//日X轴
            // Day x values are fractional hours, so the axis ends at 24.
            endXValue = 24;
        }else if(chartShowMode == TrendPageFragment.CHART_MODE_WEEK) { //周X轴
            // Week x values are DAY_OF_WEEK minus 1, from 0 for Sunday to 6 for Saturday.
            endXValue = 6;

        } else if(chartShowMode ==TrendPageFragment.CHART_MODE_MONTH) { //月
            // getMaximum gives the largest day number any month can have, 31, not the length of
            // the month on screen.
            endXValue = new GregorianCalendar().getMaximum(Calendar.DAY_OF_MONTH);

        } else if(chartShowMode ==TrendPageFragment.CHART_MODE_YEAR) { //年
            // Year x values are months 1 to 12.
            endXValue = 12;
        }

        UserInfoModel uhm = this.userModel;
        //配置参考线段
        //min
        List<ChartLineDot> minValuesLine = new ArrayList<ChartLineDot>();
        float fMin = uhm.minBestWeightKg();//y轴值
        fMin = unitModel.convertWeightKgToUnit(fMin);
        ChartLineDot cvPoint1 =  new ChartLineDot(startXValue,fMin);
        ChartLineDot cvPoint2 =  new ChartLineDot(endXValue,fMin);
        minValuesLine.add(cvPoint1);
        minValuesLine.add(cvPoint2);

        //max
        List<ChartLineDot> maxValuesLine = new ArrayList<ChartLineDot>();
        float fMax = uhm.maxBestWeightKg();//y轴值
        fMax = unitModel.convertWeightKgToUnit(fMax);
        ChartLineDot cvPointA =  new ChartLineDot(startXValue,fMax);
        ChartLineDot cvPointB =  new ChartLineDot(endXValue,fMax);
        maxValuesLine.add(cvPointA);
        maxValuesLine.add(cvPointB);

        this.minWeightLineValues = minValuesLine;
        this.maxWeightLineValues = maxValuesLine;

        //update target line
        List<ChartLineDot> desireLineValues = new ArrayList<ChartLineDot>();
        float targetWeightKg = uhm.getUserInfo().getTargetWeightKg();//y轴值
        float fDesire = unitModel.convertWeightKgToUnit(targetWeightKg);
        ChartLineDot desirePoint1 = new ChartLineDot(startXValue,fDesire);
        ChartLineDot desirePoint2 =  new ChartLineDot(endXValue,fDesire);
        desireLineValues.add(desirePoint1);
        desireLineValues.add(desirePoint2);

        this.targetWeightLineValues = desireLineValues;
    }

    /**
     * Turns each record into a dot whose y is its weight in the current unit and whose x comes
     * from the record's date through XCalendarField, keeping the list order.
     */
    private  List<ChartLineDot> convertRecordsToChartValues(List<ScaleRecord> records, int XCalendarField){//XCalendarField: Calendar field used as x value
        int countNum = records.size();
        ScaleRecord temp_csm;
        Calendar cal= GregorianCalendar.getInstance();
        List<ChartLineDot> resultPoints = new ArrayList<ChartLineDot>();
        for (int i=0; i<countNum; i++) {
            temp_csm = records.get(i);
            //set date
            cal.setTime(temp_csm.getWeightDate());
            float x;
            if (XCalendarField == Calendar.DAY_OF_WEEK){
                // DAY_OF_WEEK runs from 1 for Sunday to 7, so it is shifted to 0-6 to match the
                // week axis.
                x = ((float)cal.get(XCalendarField)) - 1;
            }else if(XCalendarField == Calendar.HOUR_OF_DAY){
                //Calendar.HOUR_OF_DAY 时间是24h，中午是12:00
                float xHour = (float)cal.get(Calendar.HOUR_OF_DAY);
                float xMinite = (float)cal.get(Calendar.MINUTE);
                float xSecond = (float)cal.get(Calendar.SECOND);
                // Example: 13:30:36 gives 13 + 0.5 + 0.01 = 13.51.
                x = xHour + xMinite/60 + xSecond/3600;
            }else {
                // DAY_OF_MONTH gives 1-31, used as it is; MONTH gives 0-11, shifted to the year axis's 1-12.
                x = (float)cal.get(XCalendarField) + (XCalendarField == Calendar.MONTH ? 1 : 0);
            }
            //set weight
            float y = unitModel.convertWeightKgToUnit(temp_csm.getWeightKg());
            ChartLineDot tempCLV = new ChartLineDot(x,y);
            resultPoints.add(tempCLV);
        }
        return resultPoints;
    }
}
