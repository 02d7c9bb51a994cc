/*
 * Checks the trend tab's chart and summary labels in week, month and year views, along with the
 * date helpers and averaging they rely on. Records with chosen dates are written through the
 * history model and the models are reloaded. The themed main activity is then switched to the
 * trend tab, and the chart's private dataset is read by reflection and flattened into x:y strings
 * for the assertions. Period bounds run from midnight on the first day to the last millisecond of
 * the last day. Averages are taken per day first, then per month over those daily values.
 */
package com.bribeto.healthscale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.HistoryRecordModel;
import com.bribeto.healthscale.model.ScaleRecordModel;
import com.bribeto.healthscale.utilities.Utilities;
import com.bribeto.healthscale.view.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
public class TrendTabTest {

	/**
	 * The start of the current week; as periodBoundsTakeInTheWholeLastDay shows, weeks begin on
	 * Sunday at midnight.
	 */
	private final Date sunday = Utilities.getFirstDayOfWeek(new Date());

	@Before
	public void freshInstall() throws Exception {
		FreshInstall.reset();
	}

	/**
	 * Moves a date by whole days and then by hours; the hours may be negative, which
	 * dailyAndMonthlyAverages uses to step back within a day.
	 */
	static Date at(Date day, int addDays, int hour) {
		return Utilities.dateAdd(Utilities.dateAdd(day, Calendar.DAY_OF_MONTH, addDays), Calendar.HOUR_OF_DAY, hour);
	}

	/** Stores the records, then reloads the models as a new start of the app would. */
	static void records(Object... weightsAndDates) throws Exception {
		// Arguments come in weight, date pairs; an odd count fails when it reaches the missing
		// date.
		for (int i = 0; i < weightsAndDates.length; i += 2) {
			ScaleRecord record = ScaleRecordModel.createScaleRecord((Float) weightsAndDates[i],
					AppShareData.shared().getUserModel().getUserInfo());
			record.setWeightDate((Date) weightsAndDates[i + 1]);
			AppShareData.shared().getHistoryModel().addScaleRecord(record);
		}
		FreshInstall.reset();
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The points of each series that the chart holds, as "x:y" lists. */
	@SuppressWarnings("unchecked")
	static List<String> chart(MainTabActivity activity) throws Exception {
		Object fragment = activity.getSupportFragmentManager().findFragmentByTag("trend");
		List<String> lines = new ArrayList<String>();
		// Reads the fragment's private lineChartDataset and its series list; each point is an x, y
		// double pair, printed with no decimals for x and one for y, and a series with no points
		// gives an empty string.
		for (Object series : (List<Object>) field(field(fragment, "lineChartDataset"), "series")) {
			StringBuilder line = new StringBuilder();
			for (double[] point : (List<double[]>) field(series, "points")) {
				line.append(String.format("%.0f:%.1f ", point[0], point[1]));
			}
			lines.add(line.toString().trim());
		}
		return lines;
	}

	static MainTabActivity openTrend() throws Exception {
		MainTabActivity activity = WeightTabTest.startThemed();
		// Clicking the chart tab and idling lets the trend fragment attach before its fields are
		// read.
		activity.findViewById(R.id.chartTabButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void weekChartShowsDailyAveragesRangeAndChange() throws Exception {
		WeightTabTest.setHeight(1.75f);
		records(70.5f, at(sunday, -7, 9), 71.0f, at(sunday, 0, 9), 70.0f, at(sunday, 1, 8), 72.0f, at(sunday, 1, 20),
				69.5f, at(sunday, 2, 9));
		MainTabActivity activity = openTrend();

		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		// The range runs from this week's Sunday to the Saturday six days later.
		assertEquals(format.format(sunday) + " - " + format.format(at(sunday, 6, 0)), WeightTabTest.text(activity, R.id.chartShowDateRange));
		// 72.0 is the Monday evening record itself, above that day's 71.0 average, so the max and
		// min come from single records rather than daily averages.
		assertEquals("72.0 kg", WeightTabTest.text(activity, R.id.chartShowWeightMax));
		assertEquals("69.5 kg", WeightTabTest.text(activity, R.id.chartShowWeightMin));
		// the newest record of this week against the newest of last week
		assertEquals("-1.0 kg", WeightTabTest.text(activity, R.id.chartShowWeightChange));
		assertEquals("KG", WeightTabTest.text(activity, R.id.trendYAxisUnitLabel));
		// Series 0 has one point per day with records, newest first, with x as days after Sunday:
		// Tuesday 69.5, Monday (70.0 + 72.0) / 2 = 71.0, Sunday 71.0. The other three series are
		// flat lines across slots 0 to 6.
		List<String> lines = chart(activity);
		assertEquals(4, lines.size());
		assertEquals("2:69.5 1:71.0 0:71.0", lines.get(0));
		assertEquals("0:76.6 6:76.6", lines.get(1));
		assertEquals("0:56.7 6:56.7", lines.get(2));
		assertEquals("0:0.0 6:0.0", lines.get(3));

		// Previous goes to last week, whose single record, 70.5 on its Sunday, sits at x 0.
		activity.findViewById(R.id.chartShowPrevious).performClick();
		assertEquals("0:70.5", chart(activity).get(0));
		assertEquals("70.5 kg", WeightTabTest.text(activity, R.id.chartShowWeightMax));
		activity.findViewById(R.id.chartShowLast).performClick();
		assertEquals(format.format(sunday) + " - " + format.format(at(sunday, 6, 0)), WeightTabTest.text(activity, R.id.chartShowDateRange));

		// a finger swipe to the left on the chart, sent through the window, shows the next week, which has no records
		View chartView = (View) field(activity.getSupportFragmentManager().findFragmentByTag("trend"), "lineChartView");
		// The touch goes down 300 px right of the chart's left edge at mid height and comes up 100
		// px further left; it is sent through the decor view so normal touch dispatch reaches the
		// chart.
		int[] at = new int[2];
		chartView.getLocationInWindow(at);
		float y = at[1] + chartView.getHeight() / 2f;
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 300, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 200, y, 0));
		// With no records in the shown week, the max reads 0.0, the change reads +0.0, and series
		// 0 is empty.
		assertEquals("0.0 kg", WeightTabTest.text(activity, R.id.chartShowWeightMax));
		assertEquals("+0.0 kg", WeightTabTest.text(activity, R.id.chartShowWeightChange));
		assertEquals("", chart(activity).get(0));
	}

	@Test
	public void monthAndYearModesAndPounds() throws Exception {
		WeightTabTest.setHeight(1.75f);
		// Records fall on the first two days of this month and the first day of last year; month
		// mode reads only this month's three.
		Date first = Utilities.getFirstDayOfMonth(new Date());
		Date lastJanuary = Utilities.getFirstDayOfYear(Utilities.dateAdd(first, Calendar.YEAR, -1));
		records(70.0f, at(first, 0, 9), 72.0f, at(first, 0, 10), 74.0f, at(first, 1, 9), 80.0f, at(lastJanuary, 0, 9));
		AppShareData.shared().getUnitModel().getUnit().setWeightUnitString("LB");
		MainTabActivity activity = openTrend();

		activity.findViewById(R.id.chartShowInMonthButton).performClick();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		assertEquals(format.format(first) + " - " + format.format(Utilities.getLastDayOfMonth(first)),
				WeightTabTest.text(activity, R.id.chartShowDateRange));
		// Day 1 averages 70 and 72 to 71 kg and day 2 holds 74 kg; both show in pounds, newest
		// first, with x as the day of the month.
		assertEquals("2:163.2 1:156.6", chart(activity).get(0));
		assertEquals("163.2 lb", WeightTabTest.text(activity, R.id.chartShowWeightMax));
		assertEquals("LB", WeightTabTest.text(activity, R.id.trendYAxisUnitLabel));

		activity.findViewById(R.id.chartShowInYearButton).performClick();
		assertEquals(new SimpleDateFormat("yyyy").format(first), WeightTabTest.text(activity, R.id.chartShowDateRange));
		// Averaging the raw records 70, 72 and 74 would give 72 kg rather than the 72.5 kg that
		// shows as 159.8 lb.
		Calendar month = Calendar.getInstance();
		// the month's value averages the daily averages, 71 and 74; months sit on the axis as 1 to 12
		assertEquals((month.get(Calendar.MONTH) + 1) + ":159.8", chart(activity).get(0));
		// Previous goes to last year, where the single 80 kg record shows at month 1.
		activity.findViewById(R.id.chartShowPrevious).performClick();
		assertEquals("1:176.4", chart(activity).get(0));
	}

	@Test
	public void periodBoundsTakeInTheWholeLastDay() throws Exception {
		// A Thursday afternoon is the fixed input for every bound below; each first day starts at
		// 00:00:00.000 and each last day ends at 23:59:59.999.
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.DECEMBER, 17, 15, 30, 0);
		Date thursday = c.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS EEE");
		assertEquals("2026-12-13 00:00:00.000 Sun", format.format(Utilities.getFirstDayOfWeek(thursday)));
		assertEquals("2026-12-19 23:59:59.999 Sat", format.format(Utilities.getLastDayOfWeek(thursday)));
		assertEquals("2026-12-01 00:00:00.000 Tue", format.format(Utilities.getFirstDayOfMonth(thursday)));
		assertEquals("2026-12-31 23:59:59.999 Thu", format.format(Utilities.getLastDayOfMonth(thursday)));
		assertEquals("2026-01-01 00:00:00.000 Thu", format.format(Utilities.getFirstDayOfYear(thursday)));
		assertEquals("2026-12-31 23:59:59.999 Thu", format.format(Utilities.getLastDayOfYear(thursday)));
		// Only the date fields change here, so the time stays at 15:30; the leap-year February
		// still ends on the 29th.
		c.set(2024, Calendar.FEBRUARY, 10);
		assertEquals("2024-02-29 23:59:59.999 Thu", format.format(Utilities.getLastDayOfMonth(c.getTime())));
		// A Sunday at midnight is already the first day of its week and comes back unchanged.
		c.set(2026, Calendar.DECEMBER, 13, 0, 0, 0);
		assertEquals("2026-12-13 00:00:00.000 Sun", format.format(Utilities.getFirstDayOfWeek(c.getTime())));
		// A null first argument returns false rather than throwing.
		assertEquals(false, Utilities.isSameDay(null, thursday));
	}

	@Test
	public void dailyAndMonthlyAverages() throws Exception {
		WeightTabTest.setHeight(1.75f);
		Calendar c = Calendar.getInstance();
		c.set(2025, Calendar.MARCH, 31, 23, 59, 59);
		Date lastSecondOfMarch = c.getTime();
		// Four records around the month's last second: 70 and 72 on the day before, 12 hours
		// apart; 74 at that last second; and 90 one hour later, which falls in the next month.
		records(70f, at(lastSecondOfMarch, -1, 0), 72f, at(lastSecondOfMarch, -1, -12), 74f, lastSecondOfMarch, 90f, at(lastSecondOfMarch, 0, 1));
		HistoryRecordModel history = AppShareData.shared().getHistoryModel();

		// The month's daily averages come newest first: 74 for the last day, then (70 + 72) / 2 =
		// 71 for the day before; the next month's 90 lies outside the range.
		List<ScaleRecord> days = history.getDaylyAverageRecordsBetweenDate(Utilities.getFirstDayOfMonth(lastSecondOfMarch),
				Utilities.getLastDayOfMonth(lastSecondOfMarch));
		assertEquals(2, days.size());
		assertEquals(74f, days.get(0).getWeightKg(), 0.001f);
		assertEquals(71f, days.get(1).getWeightKg(), 0.001f);
		// Over the year, the next month holds only the 90, and the earlier month averages its
		// daily values 74 and 71 to 72.5, not the record mean of 72.
		List<ScaleRecord> months = history.getMonthlyAverageRecordsBetweenDate(Utilities.getFirstDayOfYear(lastSecondOfMarch),
				Utilities.getLastDayOfYear(lastSecondOfMarch));
		assertEquals(2, months.size());
		assertEquals(90f, months.get(0).getWeightKg(), 0.001f);
		assertEquals(72.5f, months.get(1).getWeightKg(), 0.001f);
		// An empty record list averages to 0.
		assertEquals(0f, HistoryRecordModel.averageWeightKgFromRecords(new ArrayList<ScaleRecord>()), 0f);
	}
}
