/*
 * Stand-in for the AChartEngine chart library, which is not served: it keeps what the app sets
 * and gives back what the app reads, and draws nothing.
 */
package org.achartengine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** A plain view in the chart's place; repaint invalidates it. */
public class GraphicalView extends View {

	public GraphicalView(Context context) {
		super(context);
	}

	/** Takes the touch, as the chart does while pan or zoom is on; the app never turns them off. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void repaint() {
		invalidate();
	}
}
