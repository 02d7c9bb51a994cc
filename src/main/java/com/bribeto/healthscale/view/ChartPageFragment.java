/*
 * Shows weight history as a line chart with a date-range label and weight summary texts, driven by
 * a ChartPresenter. Lifecycle callbacks and button clicks are forwarded to the presenter, which
 * calls back into the public refresh methods. onCreateView stores the inflated layout before
 * notifying the presenter, and initUI must run before any refresh method, since it assigns the
 * chart view, dataset and renderer those methods use. The dataset and renderer are shared state:
 * updateChartViewByData rebuilds the series and Y range, changeRendererToMode rewrites the X
 * range, and each refresh ends with a repaint.
 */
package com.bribeto.healthscale.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.presenter.ChartPresenter;
import com.bribeto.healthscale.utilities.TitleBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartPageFragment extends Fragment implements OnClickListener {

  // tracking mode
  public static final int CHART_MODE_DAY = 1;

  /**
   * Week mode sets the X axis to 0..6 with seven labels, and the date label shows both start and
   * end.
   */
  public static final int CHART_MODE_WEEK = 2;

  /**
   * Month mode sets the X axis to 0..31 with 15 labels, and the date label shows both start and
   * end.
   */
  public static final int CHART_MODE_MONTH = 3;

  // UI elements variables
  private View fragmentView;

  /**
   * Assigned in initUI; both refreshChartViewAxis and refreshChartViewLines repaint it, so they
   * need initUI to have run.
   */
  private GraphicalView lineChartView;

  /**
   * Holds the axis ranges, pan and zoom limits and the per-series styles, all rewritten in place
   * by the private helpers.
   */
  private XYMultipleSeriesRenderer lineChartRenderer;

  /**
   * Cleared and refilled on every line refresh; the chart view keeps this same instance.
   */
  private XYMultipleSeriesDataset lineChartDataset;

  // project variables
  private Activity parentActivity;

  private ChartPresenter presenter;

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Captured once here; used for the title bar and as the context for building the chart view.
    this.parentActivity = getActivity();
    presenter = new ChartPresenter(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
   * android.os.Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.chart_page, container, false);
    // Stored before notifying the presenter so that callbacks such as initUI can look up views
    // through fragmentView.
    fragmentView = view;
    presenter.handleViewUiCreate();
    return view;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    // Notifies the presenter on each resume, not only the first, so it can reload what is shown.
    presenter.handleViewWillAppear();
  }

  @Override
  public void onClick(View view) {
    // Dispatches by view id; clicks from any other view fall to the default case and are ignored.
    int resId = view.getId();
    switch (resId) {
      case R.id.chartShowInDayButton:
        presenter.handleButtonShowInDay();
        break;
      case R.id.chartShowInWeekButton:
        presenter.handleButtonShowInWeek();
        break;
      case R.id.chartShowInMonthButton:
        presenter.handleButtonShowInMonth();
        break;
      case R.id.chartShowPrevious:
        presenter.handleButtonShowPrevious();
        break;
      case R.id.chartShowLast:
        presenter.handleButtonShowLast();
        break;
      default:
        break;
    }
  }

  /**
   * Wires the five buttons to this fragment's onClick, builds an empty dataset and a styled
   * renderer, then creates the chart view and adds it to the chartView container so that it fills
   * it.
   */
  public void initUI() {
    View view = fragmentView;

    TitleBarUtil.setTitleBarTitle(parentActivity, getString(R.string.chart_title));

    Button inWeekButton;
    Button inDayButton;
    Button inMonthButton;
    ImageButton showPrevious;
    ImageButton showLast;

    LinearLayout layout;
    GraphicalView grathView;

    inDayButton = (Button) view.findViewById(R.id.chartShowInDayButton);
    inDayButton.setOnClickListener(this);

    inWeekButton = (Button) view.findViewById(R.id.chartShowInWeekButton);
    inWeekButton.setOnClickListener(this);

    inMonthButton = (Button) view.findViewById(R.id.chartShowInMonthButton);
    inMonthButton.setOnClickListener(this);

    showPrevious = (ImageButton) view.findViewById(R.id.chartShowPrevious);
    showPrevious.setOnClickListener(this);

    showLast = (ImageButton) view.findViewById(R.id.chartShowLast);
    showLast.setOnClickListener(this);

    // The dataset starts with no series; lines appear only after refreshChartViewLines.
    lineChartDataset = initDataset();
    lineChartRenderer = initRenderer();

    grathView = ChartFactory.getLineChartView(parentActivity, lineChartDataset, lineChartRenderer);
    lineChartView = grathView;
    layout = (LinearLayout) view.findViewById(R.id.chartView);
    layout.addView(grathView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  /**
   * Changes only the X range and labels for the mode; the Y range set by the last line refresh is
   * kept.
   */
  public void refreshChartViewAxis(int chartShowMode) {
    changeRendererToMode(lineChartRenderer, chartShowMode);
    lineChartView.repaint();
  }

  public void refreshShowDateRange(int showMode, Date startDate, Date endDate) {
    // Null dates leave the previously shown text unchanged.
    if ((startDate == null) || (endDate == null)) {
      return;
    }
    
    String showDateTextString;
    String dateFormat = getResources().getString(R.string.chart_show_date_format);
    // Day mode shows only the start date; week and month show "start - end" in the same pattern;
    // any other mode blanks the label.
    switch (showMode) {
      case CHART_MODE_DAY:
      {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        showDateTextString = formatter.format(startDate);
        break;
      }
      case CHART_MODE_WEEK:
      case CHART_MODE_MONTH:
      {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        showDateTextString = formatter.format(startDate) + " - " + formatter.format(endDate);
        break;
      }
      default:
        showDateTextString = "";
        break;
    }
    
    TextView dateRange = (TextView) fragmentView.findViewById(R.id.chartShowDateRange);
    dateRange.setText(showDateTextString);
  }

  /**
   * Replaces all four series and the Y range in one pass, then repaints; each list element is an
   * {x, y} pair.
   */
  public void refreshChartViewLines(List<double[]> actualLineValues, List<double[]> minValuesLine,
      List<double[]> maxValuesLine, List<double[]> targetValuesLine, double weightMax, double weightMin) {
    updateChartViewByData(actualLineValues, minValuesLine, maxValuesLine, targetValuesLine, weightMax, weightMin);
    lineChartView.repaint();
  }

  public void refreshChartWeightChangeText(float changeWeightValue, String weightUnit) {
    TextView changeValue = (TextView) fragmentView.findViewById(R.id.chartShowWeightChange);
    // The sign is chosen separately and the magnitude formatted with abs, so -2.34 with unit "kg"
    // reads "-2.3 kg" and zero reads "+0.0 kg".
    changeValue.setText(String.format("%s%.1f %s", (changeWeightValue >= 0) ? "+" : "-",
        Math.abs(changeWeightValue), weightUnit));
  }

  public void refreshChartWeightMaxAndMinText(float weightMaxValue, float weightMinValue, String weightUnit) {
    TextView weightMaxText = (TextView) fragmentView.findViewById(R.id.chartShowWeightMax);
    TextView weightMinText = (TextView) fragmentView.findViewById(R.id.chartShowWeightMin);

    // One decimal place, e.g. 72.46 becomes "72.5 kg".
    weightMaxText.setText(String.format("%.1f %s", weightMaxValue, weightUnit));
    weightMinText.setText(String.format("%.1f %s", weightMinValue, weightUnit));
  }

  public void showInWeekButtonClick() {
    Button showInWeekButton = (Button) fragmentView.findViewById(R.id.chartShowInWeekButton);
    // performClick runs onClick, which routes to handleButtonShowInWeek just as a user tap would.
    showInWeekButton.performClick();
  }

  public void showDesireWeightRow(boolean isShow) {
    if (isShow) {
      // INVISIBLE rather than GONE, so the row keeps its space in the layout.
      fragmentView.findViewById(R.id.chartTargetWeightRow).setVisibility(View.VISIBLE);
    } else {
      fragmentView.findViewById(R.id.chartTargetWeightRow).setVisibility(View.INVISIBLE);
    }

  }

  /*
   * -------------------------------------------------------------------------------
   * 
   * Only private methods after this point.
   */

  private XYMultipleSeriesDataset initDataset() {
    // Returns an empty dataset; series are added later by updateChartViewByData.
    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    return dataset;
  }

  /**
   * Sets the fixed chart styling once; the initial pan and zoom limits (X 0..6, Y 0..200) are
   * later overwritten per axis by changeRendererToMode and updateChartViewByData.
   */
  @SuppressWarnings("deprecation")
  private XYMultipleSeriesRenderer initRenderer() {
    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    Resources resource = getResources();

    renderer.setAxisTitleTextSize(16);
    renderer.setChartTitleTextSize(20);
    renderer.setPointSize((float) 5);
    renderer.setShowLegend(false);
    renderer.setApplyBackgroundColor(true);
    // Alpha 0 makes the plot background fully transparent.
    renderer.setBackgroundColor(Color.argb(0, 0, 0, 0));
    renderer.setPanLimits(new double[] { 0, 6, 0, 200 });
    renderer.setZoomLimits(new double[] { 0, 6, 0, 200 });

    renderer.setChartTitle("");

    renderer.setAxesColor(resource.getColor(R.color.yellow_light_1));
    renderer.setXLabelsColor(resource.getColor(R.color.text_green_light_3));
    renderer.setYLabelsColor(0, resource.getColor(R.color.text_green_light_3));
    renderer.setLabelsTextSize(resource.getDimension(R.dimen.chart_lables_text_size));
    renderer.setXLabelsAlign(Align.RIGHT);
    renderer.setYLabelsAlign(Align.RIGHT);

    renderer.setYTitle(getString(R.string.chart_weight_unit));

    renderer.setXLabels(7);
    renderer.setYLabels(10);

    // The margins array is ordered top, left, bottom, right.
    renderer.setMargins(new int[] { 5, 30, 15, 5 });
    renderer.setMarginsColor(Color.argb(1, 0, 0, 0));
    return renderer;
  }

  /**
   * Four series are added in a fixed order: the actual line in solid red with circles, the two
   * reference lines dotted green, and the target line solid green.
   */
  private void updateChartViewByData(List<double[]> actualLineValues, List<double[]> minValuesLine,
      List<double[]> maxValuesLine, List<double[]> targetValuesLine, double weightMax, double weightMin) {

    XYMultipleSeriesDataset dataset = lineChartDataset;
    XYMultipleSeriesRenderer updateRenderer = lineChartRenderer;

    // The library pairs series i with series renderer i, so both collections are cleared together
    // before the four are re-added in matching order.
    dataset.clear();
    updateRenderer.removeAllRenderers();

    addXYSeries(dataset, getString(R.string.chart_real_weight), actualLineValues, updateRenderer, BasicStroke.SOLID,
        getResources().getColor(R.color.chart_actual_line_red), 2, PointStyle.CIRCLE);

    addXYSeries(dataset, getString(R.string.chart_optimum_weight), maxValuesLine, updateRenderer, BasicStroke.DOTTED,
        getResources().getColor(R.color.chart_reference_line_green), 2, PointStyle.POINT);

    addXYSeries(dataset, getString(R.string.chart_optimum_weight), minValuesLine, updateRenderer, BasicStroke.DOTTED,
        getResources().getColor(R.color.chart_reference_line_green), 2, PointStyle.POINT);

    addXYSeries(dataset, getString(R.string.chart_target_weight), targetValuesLine, updateRenderer, BasicStroke.SOLID,
        getResources().getColor(R.color.chart_reference_line_green), 2, PointStyle.POINT);

    XYMultipleSeriesRenderer renderer = updateRenderer;
    renderer.clearYTextLabels();
    renderer.setYLabels(10);
    // Pads the Y range 20% below the minimum and above the maximum: min 50 and max 80 give 40 to
    // 96. Pan and zoom use the same Y bounds, while their X bounds keep whatever
    // changeRendererToMode set.
    renderer.setYAxisMin(weightMin * 0.8);
    renderer.setYAxisMax(weightMax * 1.2);

    double[] panLimits = renderer.getPanLimits();
    renderer.setPanLimits(new double[] { panLimits[0], panLimits[1], weightMin * 0.8, weightMax * 1.2 });

    double[] zoomLimits = renderer.getZoomLimits();
    renderer.setZoomLimits(new double[] { zoomLimits[0], zoomLimits[1], weightMin * 0.8, weightMax * 1.2 });
  }

  private void addXYSeries(XYMultipleSeriesDataset dataset, String lineName, List<double[]> lineValues,
      XYMultipleSeriesRenderer updateRenderer, BasicStroke strokeType, int color, float lineWidth, PointStyle poitnStyle) {

    // Scale index 0 puts every series on the single Y axis configured in initRenderer.
    XYSeries series = new XYSeries(lineName, 0);

    List<double[]> records = lineValues;
    // Only the first two elements of each array are read; an empty list still adds an empty
    // series, so series and renderers stay paired.
    for (int i = 0; i < records.size(); i++) {
      double xPosition = records.get(i)[0];
      double yPosition = records.get(i)[1];
      series.add(xPosition, yPosition);
    }
    dataset.addSeries(series);

    XYSeriesRenderer r = new XYSeriesRenderer();
    r.setLineWidth(lineWidth);
    r.setColor(color);
    r.setPointStyle(poitnStyle);
    r.setStroke(strokeType);
    r.setFillPoints(true);
    // Appended right after its series so the index pairing holds.
    updateRenderer.addSeriesRenderer(r);
  }

  /**
   * Clears the X text labels, then sets the X range, label count and X pan and zoom limits for the
   * mode: day 0..24 with 12 labels, week 0..6 with 7, month 0..31 with 15. Y limits are copied
   * from the current ones, and any other mode only clears the labels.
   */
  private void changeRendererToMode(XYMultipleSeriesRenderer updateRenderer, int mode) {
    XYMultipleSeriesRenderer renderer = updateRenderer;
    renderer.clearXTextLabels();

    if (mode == CHART_MODE_WEEK) {
      renderer.setXAxisMin(0);
      renderer.setXAxisMax(6);
      renderer.setXLabels(7);

      double[] panLimits = renderer.getPanLimits();
      renderer.setPanLimits(new double[] { 0, 6, panLimits[2], panLimits[3] });

      double[] zoomLimits = renderer.getZoomLimits();
      renderer.setZoomLimits(new double[] { 0, 6, zoomLimits[2], zoomLimits[3] });
    } else if (mode == CHART_MODE_DAY) {
      renderer.setXAxisMin(0);
      renderer.setXAxisMax(24);
      renderer.setXLabels(12);

      double[] panLimits = renderer.getPanLimits();
      renderer.setPanLimits(new double[] { 0, 24, panLimits[2], panLimits[3] });

      double[] zoomLimits = renderer.getZoomLimits();
      renderer.setZoomLimits(new double[] { 0, 24, zoomLimits[2], zoomLimits[3] });
    }

    if (mode == CHART_MODE_MONTH) {
      renderer.setXAxisMin(0);
      renderer.setXAxisMax(31);
      renderer.setXLabels(15);

      double[] panLimits = renderer.getPanLimits();
      renderer.setPanLimits(new double[] { 0, 31, panLimits[2], panLimits[3] });

      double[] zoomLimits = renderer.getZoomLimits();
      renderer.setZoomLimits(new double[] { 0, 31, zoomLimits[2], zoomLimits[3] });
    }

  }
}
