/*
 * Runs under Robolectric so a real view can be laid out and drawn into an off-screen bitmap, with
 * singletons reset before each test. The calendar test records every listener call in order and
 * checks the grid's first, selected and last cells and the month labels across a year boundary.
 * The summary test adds and deletes diary entries in the models and reads the day's summary after
 * each step.
 */
package com.bribeto.healthscale;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bribeto.healthscale.common.OurCalendarView;
import com.bribeto.healthscale.datamodel.ExerciseInfo;
import com.bribeto.healthscale.datamodel.FoodInfo;
import com.bribeto.healthscale.model.ExerciseDiaryModel;
import com.bribeto.healthscale.model.FoodDiaryModel;

/** The calendar's grid and month moves, and the diaries' summaries. */
@RunWith(RobolectricTestRunner.class)
public class DiaryRulesTest {

	@Before
	public void freshInstall() throws Exception {
		// Without this, database and theme singletons from earlier tests would carry over.
		FreshInstall.reset();
	}

	@Test
	public void gridRunsSixWeeksFromTheSundayBeforeTheFirstAndMovesByMonths() {
		final List<String> cells = new ArrayList<String>();
		final List<String> selected = new ArrayList<String>();
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd EEE");
		OurCalendarView calendar = new OurCalendarView(RuntimeEnvironment.getApplication());
		calendar.setOurCalendarListener(new OurCalendarView.OurCalendarListener() {
			public void OnItemClick(Date date) {
				selected.add(format.format(date));
			}

			public void onItemClickDrawInRect(Date date, Canvas canvas, float l, float t, float r, float b) {
				cells.add("selected " + format.format(date));
			}

			public void onDrawDateCellInRect(Date date, Canvas canvas, float l, float t, float r, float b) {
				cells.add(format.format(date));
			}
		});
		// Gives the view a size without attaching it: cells are 100 wide and, under the 40-pixel
		// header, 100 high.
		calendar.layout(0, 0, 700, 640);
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.MARCH, 4, 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		calendar.clickDateCell(day.getTime());
		assertEquals("[2026-03-04 Wed]", selected.toString());

		String shown = calendar.getYearAndmonth();
		int moves = 0;
		// Steps back from the current month to the target; the cap turns a month that is never
		// reached into a failure instead of an endless loop.
		while (!shown.equals("2026-3")) {
			shown = calendar.clickLeftMonth();
			if (++moves > 240) {
				throw new AssertionError("month not reached: " + shown);
			}
		}
		calendar.draw(new Canvas(Bitmap.createBitmap(700, 640, Bitmap.Config.ARGB_8888)));
		// 42 cells plus one extra call for the selected day.
		assertEquals(43, cells.size());
		// That month begins on a Sunday, so the first cell is the 1st itself.
		assertEquals("2026-03-01 Sun", cells.get(0));
		// The 4th sits at index 3, its selection hook coming just before its ordinary call.
		assertEquals("selected 2026-03-04 Wed", cells.get(3));
		assertEquals("2026-03-04 Wed", cells.get(4));
		// The last cell is 41 days after the first, shifted to index 42 by the extra call.
		assertEquals("2026-04-11 Sat", cells.get(42));
		assertEquals("2026-4", calendar.clickRightMonth());
		for (int i = 0; i < 3; i++) {
			calendar.clickLeftMonth();
		}
		// Forward one and back three lands on January, and one more step crosses into December of
		// the year before.
		assertEquals("2025-12", calendar.clickLeftMonth());
	}

	@Test
	public void summariesTotalTheDayOrNameItsFirstEntry() {
		Date today = new Date();
		FoodDiaryModel food = new FoodDiaryModel();
		assertEquals("", food.getSummaryString(today));
		FoodInfo rice = new FoodInfo("Rice", "1 bowl", 0f, FoodInfo.Mealtime.LUNCH);
		food.addFoodDiaryInfo(rice);
		// A single entry of the day shows its name and unit run together.
		assertEquals("Rice1 bowl", food.getSummaryString(today));
		food.addFoodDiaryInfo(new FoodInfo("Apple", "", 80f, FoodInfo.Mealtime.SNACK));
		assertEquals("Rice1 bowl...", food.getSummaryString(today));
		food.deleteFoodRecordById(food.getFoodDiaryForDate(today).get(0).getId());
		// With the first entry deleted, the summary becomes the day's calories instead.
		assertEquals("80 kcal eaten", food.getSummaryString(today));
		assertEquals("", food.getSummaryString(new Date(today.getTime() - 86400000L)));

		ExerciseDiaryModel exercise = new ExerciseDiaryModel();
		exercise.addExerciseInfo(new ExerciseInfo("Walk", 20f, 0f));
		assertEquals("Walk20min", exercise.getSummaryString(today));
		exercise.addExerciseInfo(new ExerciseInfo("Run", 30f, 300f));
		assertEquals("Walk20min...", exercise.getSummaryString(today));
		exercise.deleteExerciseInfoById(exercise.getExercisesForDate(today).get(0).getId());
		assertEquals("300 kcal burned", exercise.getSummaryString(today));
	}
}
