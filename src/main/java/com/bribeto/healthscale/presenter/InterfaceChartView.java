/*
 * Contract for a weight chart view: the three constants select day, week or month display through
 * setChartShowMode, and each line series is passed as a list of double arrays.
 */
package com.bribeto.healthscale.presenter;

import java.util.Date;
import java.util.List;

public interface InterfaceChartView {
    int CHART_MODE_DAY = 1;
    int CHART_MODE_WEEK = 2;
    int CHART_MODE_MONTH = 3;

    void setWeightUnit(String weightUnit);
    void setTargetWeightLineValues(List<double[]> values);
    void setActualWeightLineValues(List<double[]> values);
    void setOptimumWeightRangeLineValues(List<double[]> maxValues,List<double[]> minValues);
    void setChartShowMode(int mode);
    void setChangeWeightValue(float weightChange);
    void setShowDateRange(Date startDate,Date endDate);
    void refreshView();
}
