/*
 * Keeps two dates as state, showMonth (always the 1st of a month) and selectedDate, and redraws
 * from them whenever either changes. The month buttons shift showMonth and return the new label; a
 * tap, or clickDateCell, replaces the selection and then tells the listener. Each draw maps every
 * one of the 42 cells to a date through dateOfCell, lets the listener paint into its rectangle and
 * then writes the day number over it. Touch handling maps a point back to a cell and then through
 * dateOfCell, so drawing and tapping agree on which date a cell holds.
 */
package com.bribeto.healthscale.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bribeto.healthscale.utilities.Utilities;

import java.util.Calendar;
import java.util.Date;

/**
 * A month grid that draws itself: a row of weekday names over six weeks of seven days from
 * Sunday. The listener draws into each day cell, and hears which date is tapped.
 */
public class OurCalendarView extends View {

	/**
	 * Six rows of seven cover any month: a 31-day month starting on a Saturday puts its last day
	 * 36 cells in, on the sixth row.
	 */
	public static final int WEEK_COUNT = 6;

	/**
	 * For each cell the selected hook runs first, then the general one, and the day number is
	 * drawn last over both; OnItemClick fires after the selection has changed.
	 */
	public interface OurCalendarListener {
		void OnItemClick(Date date);

		void onItemClickDrawInRect(Date curdate, Canvas pCanvas, float left, float top, float right, float bottom);

		void onDrawDateCellInRect(Date curdate, Canvas pCanvas, float left, float top, float right, float bottom);
	}

	/** What the grid looks like; its owner sets these before the grid is drawn. */
	public class Surface {
		public int bgColor = Color.WHITE;
		public int borderColor = Color.LTGRAY;
		public int textColor = Color.BLACK;
		public int lastOrNextMonthNumColor = Color.GRAY;
		public int todayNumberColor = Color.BLUE;
		public int selectedNumberColor = Color.WHITE;
		public int cellSelectedColor = Color.GRAY;
		/**
		 * Header height in pixels; the six rows share what is left of the view's height.
		 */
		public float weekHeight = 40;
		public float weekdayTextSize = 24;
		public float dateCellTextSize = 24;
		/**
		 * Seven entries indexed Sunday first; monthText is indexed by the zero-based
		 * Calendar.MONTH, so December is index 11.
		 */
		public String[] weekText = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		public String[] monthText = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
	}

	public Surface surface = new Surface();

	private OurCalendarListener listener;
	/** The first day of the month shown. */
	private Date showMonth = Utilities.getFirstDayOfMonth(new Date());
	private Date selectedDate = Utilities.getFirstTimeOfDay(new Date());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public OurCalendarView(Context context) {
		super(context);
	}

	public OurCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOurCalendarListener(OurCalendarListener listener) {
		this.listener = listener;
	}

	/** The shown year and month, such as "2026-12". */
	public String getYearAndmonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(showMonth);
		return calendar.get(Calendar.YEAR) + "-" + surface.monthText[calendar.get(Calendar.MONTH)];
	}

	public String clickLeftMonth() {
		// Adding months to a 1st always lands on a 1st, so showMonth keeps that invariant.
		showMonth = Utilities.dateAdd(showMonth, Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		showMonth = Utilities.dateAdd(showMonth, Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	/** Selects the date as a tap on its cell does. */
	public void clickDateCell(Date date) {
		selectedDate = date;
		invalidate();
		if (listener != null) {
			listener.OnItemClick(date);
		}
	}

	/** The date of a cell: weeks run from the Sunday on or before the first of the month. */
	private Date dateOfCell(int week, int weekday) {
		// Example: for a month whose 1st is a Wednesday the first cell is the Sunday three days
		// earlier, and cell (5, 6) lies 41 days after it.
		Date firstCell = Utilities.getFirstDayOfWeek(showMonth);
		return Utilities.dateAdd(firstCell, Calendar.DAY_OF_MONTH, week * 7 + weekday);
	}

	private float cellWidth() {
		return getWidth() / 7f;
	}

	private float cellHeight() {
		return (getHeight() - surface.weekHeight) / WEEK_COUNT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(surface.bgColor);
		float cellWidth = cellWidth();
		float cellHeight = cellHeight();

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(surface.weekdayTextSize);
		paint.setColor(surface.textColor);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(surface.weekText[i], cellWidth * (i + 0.5f), surface.weekHeight * 0.7f, paint);
		}
		paint.setColor(surface.borderColor);
		canvas.drawLine(0, surface.weekHeight, getWidth(), surface.weekHeight, paint);

		paint.setTextSize(surface.dateCellTextSize);
		Date today = new Date();
		for (int week = 0; week < WEEK_COUNT; week++) {
			for (int weekday = 0; weekday < 7; weekday++) {
				Date date = dateOfCell(week, weekday);
				float left = cellWidth * weekday;
				float top = surface.weekHeight + cellHeight * week;
				boolean selected = Utilities.isSameDay(date, selectedDate);
				if (selected && listener != null) {
					listener.onItemClickDrawInRect(date, canvas, left, top, left + cellWidth, top + cellHeight);
				}
				if (listener != null) {
					listener.onDrawDateCellInRect(date, canvas, left, top, left + cellWidth, top + cellHeight);
				}
				paint.setColor(numberColor(date, today, selected));
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// The baseline sits a third of the text size below the cell's middle, which brings
				// the digits' centre close to it.
				canvas.drawText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), left + cellWidth / 2,
						top + cellHeight / 2 + surface.dateCellTextSize / 3, paint);
			}
		}
	}

	/** Other months' numbers, then the selected one, then today's, then the rest. */
	private int numberColor(Date date, Date today, boolean selected) {
		// A selected day of a neighbouring month still takes the neighbouring colour, because this
		// test comes first.
		if (!Utilities.isSameMonth(date, showMonth)) {
			return surface.lastOrNextMonthNumColor;
		} else if (selected) {
			return surface.selectedNumberColor;
		} else if (Utilities.isSameDay(date, today)) {
			return surface.todayNumberColor;
		}
		return surface.textColor;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lift below the header counts; returning true for every event keeps DOWN consumed
		// so that the UP arrives here.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > surface.weekHeight) {
			// The min guards a touch on the far edge, where x equals the width and the division
			// gives 7.
			int weekday = Math.min(6, (int) (event.getX() / cellWidth()));
			int week = Math.min(WEEK_COUNT - 1, (int) ((event.getY() - surface.weekHeight) / cellHeight()));
			clickDateCell(dateOfCell(week, weekday));
			performClick();
		}
		return true;
	}
}
