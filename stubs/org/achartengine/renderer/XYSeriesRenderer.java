/*
 * Stand-in for the AChartEngine chart library, which is not served: it keeps what the app sets
 * and gives back what the app reads, and draws nothing.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private float lineWidth;
	private int color;
	private PointStyle pointStyle;
	private BasicStroke stroke;
	private boolean fillPoints;

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}
}
