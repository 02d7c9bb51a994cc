/*
 * Stand-in for the AChartEngine chart library, which is not served: it keeps what the app sets
 * and gives back what the app reads, and draws nothing.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	public void clear() {
		series.clear();
	}
}
