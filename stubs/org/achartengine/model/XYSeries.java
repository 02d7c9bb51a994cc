/*
 * Stand-in for the AChartEngine chart library, which is not served: it keeps what the app sets
 * and gives back what the app reads, and draws nothing.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	private final String title;
	private final int scaleNumber;
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title, int scaleNumber) {
		this.title = title;
		this.scaleNumber = scaleNumber;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}
}
