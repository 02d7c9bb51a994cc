/*
 * Drives the history tab of MainTabActivity end to end under Robolectric, with native graphics so
 * pixels drawn by the calendar can be read back. Each test starts from reset singletons and a
 * height of 1.75 m, stores weight records, opens the tab and acts only through views: cell taps
 * sent as touch events, button clicks, list item clicks and long presses, and activities followed
 * through the intent they were started with. The static helpers here read a list's rows as text,
 * confirm the latest dialog and drain the main looper, so posted work is done before each
 * assertion.
 */
package com.bribeto.healthscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.bribeto.healthscale.common.OurCalendarView;
import com.bribeto.healthscale.utilities.Utilities;
import com.bribeto.healthscale.view.ExerciseAddActivity;
import com.bribeto.healthscale.view.ExerciseDiaryActivity;
import com.bribeto.healthscale.view.FoodAddActivity;
import com.bribeto.healthscale.view.FoodDiaryActivity;
import com.bribeto.healthscale.view.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTabTest {

	/**
	 * Midnight today, the base for the day offsets passed to TrendTabTest.at.
	 */
	private final Date today = Utilities.getFirstTimeOfDay(new Date());

	@Before
	public void freshInstall() throws Exception {
		FreshInstall.reset();
		// With 1.75 m, every BMI below is the weight divided by 3.0625.
		WeightTabTest.setHeight(1.75f);
	}

	static void idle() {
		// Runs the tasks queued on the main looper, so clicks and posted updates finish before the
		// test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainTabActivity openHistory() throws Exception {
		MainTabActivity activity = WeightTabTest.startThemed();
		activity.findViewById(R.id.historyTabButton).performClick();
		idle();
		return activity;
	}

	/** The texts of every row of a list, a row's texts joined by "|". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build each row afresh.
			rows.add(texts(list.getAdapter().getView(i, null, list)).toString());
		}
		return rows;
	}

	static StringBuilder texts(View view) {
		StringBuilder texts = new StringBuilder();
		// Only visible text views count, each followed by '|', so hidden labels drop out of a row
		// such as '74.0 kg|...|19:00|'.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void longPress(ListView list, int position) {
		// Calls the list's listener directly, with no row view and the position used as the id
		// too.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	/** Taps the cell of a date on the grid shown now, which starts from the Sunday before the 1st. */
	static void tap(OurCalendarView calendar, Date date, Date shownMonth) {
		Date firstCell = Utilities.getFirstDayOfWeek(Utilities.getFirstDayOfMonth(shownMonth));
		// Rounding absorbs days of 23 or 25 hours around clock changes, which would otherwise make
		// plain division fall a day short.
		int days = Math.round((Utilities.getFirstTimeOfDay(date).getTime() - firstCell.getTime()) / 86400000f);
		float cellWidth = calendar.getWidth() / 7f;
		float cellHeight = (calendar.getHeight() - calendar.surface.weekHeight) / 6f;
		// E.g. 10 days in is column 3 of row 1; the extra half aims at the cell's centre.
		float x = cellWidth * (days % 7 + 0.5f);
		float y = calendar.surface.weekHeight + cellHeight * (days / 7 + 0.5f);
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both DOWN and UP are sent; the view acts on UP only.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void calendarMarksDaysWithRecordsAndListsTheSelectedDay() throws Exception {
		// records on the first three days of last month, one day with two
		Date day1 = Utilities.getFirstDayOfMonth(Utilities.dateAdd(today, Calendar.MONTH, -1));
		Date day2 = TrendTabTest.at(day1, 1, 0);
		// BMIs at 1.75 m: 16.3 on the 1st, 23.7 and 24.2 on the 2nd, 26.1 on the 3rd.
		TrendTabTest.records(50f, TrendTabTest.at(day1, 0, 8), 72.5f, TrendTabTest.at(day2, 0, 8), 74f,
				TrendTabTest.at(day2, 0, 19), 80f, TrendTabTest.at(day1, 2, 9));
		WeightTabTest.setHeight(1.75f);
		MainTabActivity activity = openHistory();
		OurCalendarView calendar = (OurCalendarView) activity.findViewById(R.id.historyCalendar);
		SimpleDateFormat yearMonth = new SimpleDateFormat("yyyy-M");
		// Month labels carry no leading zero, hence 'yyyy-M'.
		assertEquals(yearMonth.format(today), WeightTabTest.text(activity, R.id.calendarViewYearAndMonth));
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(today), WeightTabTest.text(activity, R.id.navTitle));

		// Tomorrow has no records, so the hint shows in place of the list.
		tap(calendar, TrendTabTest.at(today, 1, 0), today);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.historyCalendarListSugguset).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.historyCalendarRecordList).getVisibility());

		activity.findViewById(R.id.calendarViewLeftButton).performClick();
		assertEquals(yearMonth.format(day1), WeightTabTest.text(activity, R.id.calendarViewYearAndMonth));
		// the dot in the corner of each day with records has its BMI level's colour, also on a day tapped before
		Bitmap bitmap = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
		// Tapping the 1st and then a day without records draws the 1st both selected and not, so
		// its dot must survive both.
		tap(calendar, day1, day1);
		calendar.draw(new Canvas(bitmap));
		tap(calendar, TrendTabTest.at(day1, 4, 0), day1);
		calendar.draw(new Canvas(bitmap));
		Date firstCell = Utilities.getFirstDayOfWeek(day1);
		float cellWidth = calendar.getWidth() / 7f;
		float cellHeight = (calendar.getHeight() - calendar.surface.weekHeight) / 6f;
		// One colour for each of the first three days, in day order.
		int[] colours = { R.color.bodigi_3597d3, R.color.bodigi_5dc2a4, R.color.bodigi_f0c514 };
		for (int i = 0; i < 3; i++) {
			int days = Math.round((TrendTabTest.at(day1, i, 0).getTime() - firstCell.getTime()) / 86400000f);
			float right = cellWidth * (days % 7 + 1);
			float bottom = calendar.surface.weekHeight + cellHeight * (days / 7 + 1);
			// Samples the pixel 6 in from the bottom-right corner of each of the three cells.
			assertEquals(activity.getResources().getColor(colours[i]), bitmap.getPixel((int) (right - 6), (int) (bottom - 6)));
		}

		tap(calendar, day2, day1);
		// The title follows the tapped day.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(day2), WeightTabTest.text(activity, R.id.navTitle));
		List<String> rows = rows((ListView) activity.findViewById(R.id.historyCalendarRecordList));
		assertEquals(2, rows.size());
		// Newest record first: 74 is 1.5 kg over the 72.5 before it, and 74 / 3.0625 = 24.16.
		assertTrue(rows.get(0), rows.get(0).startsWith("74.0 kg|Gain 1.5kg|BMI=24.2|Fat="));
		assertTrue(rows.get(0), rows.get(0).endsWith("|19:00|"));
		// The older record is compared with the 50 kg of the day before, a gain of 22.5.
		assertTrue(rows.get(1), rows.get(1).startsWith("72.5 kg|Gain 22.5kg|BMI=23.7|"));
		// that day's food diary counts the need from the day's own average weight, 73.25 kg
		activity.findViewById(R.id.historyCalendarFoodDairy).performClick();
		FoodDiaryActivity diary = follow(activity, FoodDiaryActivity.class);
		// 10 * 73.25 + 6.25 * 175 - 5 * age + 5, times 1.55, with nothing eaten yet.
		assertEquals(String.format("%.0f kcal left", (732.5f + 1093.75f - 5 * WeightTabTest.defaultAge() + 5) * 1.55f),
				WeightTabTest.text(diary, R.id.foodDiaryLeftCal));

		activity.findViewById(R.id.calendarViewRightButton).performClick();
		// Two steps right from last month reach next month.
		activity.findViewById(R.id.calendarViewRightButton).performClick();
		assertEquals(yearMonth.format(Utilities.dateAdd(today, Calendar.MONTH, 1)),
				WeightTabTest.text(activity, R.id.calendarViewYearAndMonth));
	}

	@Test
	public void listShowsRecordsUnderDayHeadersAndDeletesOnLongPress() throws Exception {
		// One record yesterday and two today, at 8:00 and 9:00.
		TrendTabTest.records(70f, TrendTabTest.at(today, -1, 9), 71f, TrendTabTest.at(today, 0, 8), 71.5f, TrendTabTest.at(today, 0, 9));
		WeightTabTest.setHeight(1.75f);
		MainTabActivity activity = openHistory();
		activity.findViewById(R.id.historyShowList).performClick();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.historyList);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<String> rows = rows(list);
		// Two day headers and three records, newest day first.
		assertEquals(5, rows.size());
		assertEquals(day.format(today) + "|", rows.get(0));
		// 71.5 - 71 = 0.5 up; 71.5 / 3.0625 = 23.347.
		assertTrue(rows.get(1), rows.get(1).startsWith("71.5 kg|Gain 0.5kg|BMI=23.3|Fat="));
		assertTrue(rows.get(1), rows.get(1).endsWith("|09:00|"));
		assertTrue(rows.get(2), rows.get(2).startsWith("71.0 kg|Gain 1.0kg|"));
		assertEquals(day.format(TrendTabTest.at(today, -1, 0)) + "|", rows.get(3));
		// The oldest record has nothing before it and shows a change of 0.
		assertTrue(rows.get(4), rows.get(4).startsWith("70.0 kg|Lose 0.0kg|"));

		longPress(list, 0);
		// A long press on a header opens no dialog.
		assertEquals(null, ShadowDialog.getLatestDialog());
		// Row 2 is the 71.0 kg record; after confirming, only 71.5 and 70.0 stay stored.
		longPress(list, 2);
		confirm();
		assertEquals(4, rows(list).size());
		assertEquals("71.5;70.0;", WeightTabTest.query("SELECT record_weight FROM tb_scale_record ORDER BY record_date DESC"));
	}

	static <T extends Activity> T follow(Activity from, Class<T> to) {
		// The activity the source asked to start; its class is checked, and it is then built from
		// the same intent and taken through setup.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(to, intent).setup().get();
	}

	@Test
	public void foodDiaryAddsListsAndDeletesMeals() throws Exception {
		TrendTabTest.records(72.5f, TrendTabTest.at(today, 0, 8));
		WeightTabTest.setHeight(1.75f);
		MainTabActivity activity = openHistory();
		activity.findViewById(R.id.historyCalendarFoodDairy).performClick();
		FoodDiaryActivity diary = follow(activity, FoodDiaryActivity.class);
		ListView list = diary.getListView();

		// The blank third entry must be refused, leaving the add page open.
		String[][] foods = { { "Rice", "1 bowl", "200" }, { "Apple", "", "80" }, { "", "", "" } };
		// Breakfast is row 0; once Rice is added under it, Snack's header is row 4.
		int[] headers = { 0, 4, 4 };
		for (int i = 0; i < foods.length; i++) {
			list.performItemClick(null, headers[i], headers[i]);
			FoodAddActivity add = follow(diary, FoodAddActivity.class);
			((EditText) add.findViewById(R.id.foodAddName)).setText(foods[i][0]);
			((EditText) add.findViewById(R.id.foodAddUnit)).setText(foods[i][1]);
			((EditText) add.findViewById(R.id.foodAddCal)).setText(foods[i][2]);
			add.findViewById(R.id.foodAddOk).performClick();
			assertEquals(i < 2, add.isFinishing());
			// Rebuilt from the same intent to read the saved diary.
			diary = (FoodDiaryActivity) Robolectric.buildActivity(FoodDiaryActivity.class, diary.getIntent()).setup().get();
			list = diary.getListView();
		}
		List<String> rows = rows(list);
		// Each meal header shows its own total.
		assertEquals("[Breakfast|200 kcal|, Rice|1 bowl|200 kcal|, Lunch|0 kcal|, Dinner|0 kcal|, Snack|80 kcal|, Apple||80 kcal|]", rows.toString());
		assertEquals("280", WeightTabTest.text(diary, R.id.foodDiaryTotalCal));
		// the day's need: BMR of a man of this age at 72.5 kg and 1.75 m times 1.55, with no planned change
		int age = WeightTabTest.defaultAge();
		// 10 * 72.5 + 6.25 * 175 - 5 * age + 5, times 1.55, less the 280 eaten.
		assertEquals(String.format("%.0f kcal left", (725 + 1093.75f - 5 * age + 5) * 1.55f - 280),
				WeightTabTest.text(diary, R.id.foodDiaryLeftCal));
		assertEquals("280 kcal eaten", WeightTabTest.text(openHistory(), R.id.historyCalendarFoodDiaryHint));

		// Row 1 is Rice; deleting it brings Breakfast's total to 0.
		longPress(list, 1);
		confirm();
		assertEquals("[Breakfast|0 kcal|, Lunch|0 kcal|, Dinner|0 kcal|, Snack|80 kcal|, Apple||80 kcal|]", rows(diary.getListView()).toString());
	}

	@Test
	public void exerciseDiaryAddsListsAndDeletesExercises() throws Exception {
		TrendTabTest.records(72.5f, TrendTabTest.at(today, 0, 8));
		WeightTabTest.setHeight(1.75f);
		MainTabActivity activity = openHistory();
		activity.findViewById(R.id.historyCalendarExerciseDairy).performClick();
		ExerciseDiaryActivity diary = follow(activity, ExerciseDiaryActivity.class);
		int age = WeightTabTest.defaultAge();
		// The day's BMR at 72.5 kg and 1.75 m: 10 * 72.5 + 6.25 * 175 - 5 * age + 5.
		float bmr = 725 + 1093.75f - 5 * age + 5;

		String[][] exercises = { { "Run", "30", "300" }, { "", "", "" } };
		for (String[] exercise : exercises) {
			// Row 1 is the Exercise header, under the BMR row.
			diary.getListView().performItemClick(null, 1, 1);
			ExerciseAddActivity add = follow(diary, ExerciseAddActivity.class);
			((EditText) add.findViewById(R.id.exerciseAddName)).setText(exercise[0]);
			((EditText) add.findViewById(R.id.exerciseAddUnit)).setText(exercise[1]);
			EditText calories = (EditText) add.findViewById(R.id.exerciseAddCal);
			calories.setText(exercise[2]);
			// Done on the keyboard ends the edit
			calories.requestFocus();
			calories.onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertEquals(false, calories.hasFocus());
			add.findViewById(R.id.exerciseAddOk).performClick();
			diary = (ExerciseDiaryActivity) Robolectric.buildActivity(ExerciseDiaryActivity.class, diary.getIntent()).setup().get();
		}
		// The blank second entry adds nothing; only Run is listed.
		assertEquals(String.format("[BMR|%.0f kcal|, Exercise|300 kcal|, Run|30 min|300 kcal|]", bmr), rows(diary.getListView()).toString());
		// The total counts the BMR together with the exercise burned.
		assertEquals(String.format("%.0f", bmr + 300), WeightTabTest.text(diary, R.id.exerciseDairyTotalCalories));
		// The target is the BMR times 1.55.
		assertEquals(String.format("%.0f kcal to burn today", bmr * 1.55f), WeightTabTest.text(diary, R.id.exerciseDiaryHintCalLabel));
		assertEquals("300 kcal burned", WeightTabTest.text(openHistory(), R.id.historyCalendarExerciseDiaryHint));

		// Row 2 is Run; deleting it brings the Exercise total to 0.
		longPress(diary.getListView(), 2);
		confirm();
		assertEquals(String.format("[BMR|%.0f kcal|, Exercise|0 kcal|]", bmr), rows(diary.getListView()).toString());
	}
}
