/*
 * Stand-in for the AChartEngine chart library, which is not served: it keeps what the app sets
 * and gives back what the app reads, and draws nothing.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Only keeps the values it is given and draws nothing. Unlike AChartEngine's renderer, which has a
 * getter for each setting, it gives back only the pan and zoom limits.
 */
public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final List<Integer> yLabelsColors = new ArrayList<Integer>();
	private double[] panLimits;
	private double[] zoomLimits;
	private float axisTitleTextSize;
	private float chartTitleTextSize;
	private float pointSize;
	private boolean showLegend;
	private boolean applyBackgroundColor;
	private int backgroundColor;
	private String chartTitle;
	private int axesColor;
	private int xLabelsColor;
	private float labelsTextSize;
	private Paint.Align xLabelsAlign;
	private Paint.Align yLabelsAlign;
	private int xLabels;
	private int yLabels;
	private int[] margins;
	private int marginsColor;
	private String xTitle;
	private String yTitle;
	private double xAxisMin;
	private double xAxisMax;
	private double yAxisMin;
	private double yAxisMax;

	public void setAxisTitleTextSize(float axisTitleTextSize) {
		this.axisTitleTextSize = axisTitleTextSize;
	}

	public void setChartTitleTextSize(float chartTitleTextSize) {
		this.chartTitleTextSize = chartTitleTextSize;
	}

	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public void setApplyBackgroundColor(boolean applyBackgroundColor) {
		this.applyBackgroundColor = applyBackgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public void setAxesColor(int axesColor) {
		this.axesColor = axesColor;
	}

	public void setXLabelsColor(int xLabelsColor) {
		this.xLabelsColor = xLabelsColor;
	}

	public void setLabelsTextSize(float labelsTextSize) {
		this.labelsTextSize = labelsTextSize;
	}

	public void setXLabelsAlign(Paint.Align xLabelsAlign) {
		this.xLabelsAlign = xLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align yLabelsAlign) {
		this.yLabelsAlign = yLabelsAlign;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setMarginsColor(int marginsColor) {
		this.marginsColor = marginsColor;
	}

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public void setXAxisMin(double xAxisMin) {
		this.xAxisMin = xAxisMin;
	}

	public void setXAxisMax(double xAxisMax) {
		this.xAxisMax = xAxisMax;
	}

	public void setYAxisMin(double yAxisMin) {
		this.yAxisMin = yAxisMin;
	}

	public void setYAxisMax(double yAxisMax) {
		this.yAxisMax = yAxisMax;
	}

	public void setYLabelsColor(int scale, int color) {
		while (yLabelsColors.size() <= scale) {
			yLabelsColors.add(0);
		}
		yLabelsColors.set(scale, color);
	}

	public void setPanLimits(double[] panLimits) {
		this.panLimits = panLimits;
	}

	public double[] getPanLimits() {
		return panLimits;
	}

	public void setZoomLimits(double[] zoomLimits) {
		this.zoomLimits = zoomLimits;
	}

	public double[] getZoomLimits() {
		return zoomLimits;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void removeAllRenderers() {
		renderers.clear();
	}

	/** The app adds no text labels, so there are none to clear. */
	public void clearXTextLabels() {
	}

	/**
	 * Empty in this stub, while AChartEngine's method clears the renderer's Y text labels.
	 */
	public void clearYTextLabels() {
	}
}
