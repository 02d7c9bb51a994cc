/*
 * Checks how the app's database helper opens a file left at another schema version. The first test
 * writes a version-1 file by hand, starts the main screen, and checks four things: the file is
 * raised to 2, users and weigh-ins survive, and the diary and plan tables come back empty. The
 * second test stamps a newer version, 3, and checks that the app takes the file back to 2 and
 * keeps its rows. Results are read as text through WeightTabTest.query and the HistoryTabTest
 * helpers.
 */
package com.bribeto.healthscale;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bribeto.healthscale.model.HealthScaleDBHelper;
import com.bribeto.healthscale.view.MainTabActivity;
import com.bribeto.healthscale.view.MeActivity;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@Test
	public void versionOneKeepsUsersAndRecordsAndRecreatesDiariesAndPlan() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The file name must be the one the helper opens; otherwise the app would build a fresh
		// database and the kept name "Ann" could not appear.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("health_scale_data.sqlite"), null);
		old.execSQL("CREATE TABLE tb_user_info (user_id INTEGER PRIMARY KEY, user_name TEXT, user_sex TEXT, user_birthday TEXT, user_height TEXT, user_activity_type TEXT)");
		old.execSQL("INSERT INTO tb_user_info VALUES (1, 'Ann', 'FEMAL', '1990-05-17 00:00:00', '1.68', 'LIGHTLY')");
		old.execSQL("CREATE TABLE tb_scale_record (record_id INTEGER PRIMARY KEY, record_user_id INTEGER, record_weight TEXT, record_height TEXT, record_date TEXT, record_note TEXT)");
		old.execSQL("INSERT INTO tb_scale_record VALUES (1, 1, '60.5', '1.68', '2015-03-01 08:00:00', ''), (2, 1, '61.0', '1.68', '2015-03-02 08:30:00', '')");
		old.execSQL("CREATE TABLE tb_food_diary (food_id INTEGER PRIMARY KEY, food_date TEXT, food_name TEXT)");
		old.execSQL("INSERT INTO tb_food_diary (food_date, food_name) VALUES ('2015-03-01 08:00:00', 'Rice')");
		old.execSQL("CREATE TABLE tb_exercise_diary (exercise_id INTEGER PRIMARY KEY, exercise_date TEXT, exercise_name TEXT)");
		old.execSQL("INSERT INTO tb_exercise_diary (exercise_date, exercise_name) VALUES ('2015-03-01 08:00:00', 'Run')");
		// setVersion writes SQLite's user_version, which SQLiteOpenHelper compares with its own
		// version to choose between creating and upgrading.
		old.setVersion(1);
		old.close();
		FreshInstall.reset();

		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		assertEquals(2, HealthScaleDBHelper.shareInstance().getReadableDatabase().getVersion());
		// One "count;" per row: "0;0;" means both diary tables are empty, though the old file held
		// one row in each.
		assertEquals("0;0;", WeightTabTest.query("SELECT count(*) FROM tb_food_diary UNION ALL SELECT count(*) FROM tb_exercise_diary"));
		assertEquals("0,0;", WeightTabTest.query("SELECT control_goal_weight, control_weight_change_week FROM tb_weight_control"));
		// The stored codes come out as labels: FEMAL becomes Female, LIGHTLY becomes Light, and a
		// height of 1.68 m shows as 168cm.
		assertEquals("[Nickname|Ann|, Sex|Female|, Birthday|1990-05-17|, Height|168cm|, Sport type|Light|, Weight plan|0.00kg|]",
				HistoryTabTest.rows(Robolectric.setupActivity(MeActivity.class).getListView()).toString());

		activity.findViewById(R.id.historyTabButton).performClick();
		HistoryTabTest.idle();
		activity.findViewById(R.id.historyShowList).performClick();
		HistoryTabTest.idle();
		// Rows are newest first. The newer row gains 61.0 - 60.5 = 0.5; the oldest has nothing
		// before it and shows 0.0. BMI is 60.5 / 1.68² = 21.4 and 61.0 / 1.68² = 21.6. The Fat
		// cell is stripped because it depends on today's age.
		assertEquals("[2015-03-02|, 61.0 kg|Gain 0.5kg|BMI=21.6|08:30|, 2015-03-01|, 60.5 kg|Lose 0.0kg|BMI=21.4|08:00|]",
				HistoryTabTest.rows((ListView) activity.findViewById(R.id.historyList)).toString().replaceAll("Fat=[^|]*\\|", ""));
	}

	@Test
	public void aNewerVersionKeepsItsDataWhenTheAppGoesBack() throws Exception {
		FreshInstall.reset();
		SQLiteDatabase db = HealthScaleDBHelper.shareInstance().getWritableDatabase();
		db.execSQL("INSERT INTO tb_food_diary (food_date, food_name) VALUES ('2015-03-01 08:00:00', 'Rice')");
		// A version above the app's own makes the next open a downgrade.
		db.setVersion(3);
		HealthScaleDBHelper.shareInstance().close();
		FreshInstall.reset();

		Robolectric.setupActivity(MainTabActivity.class);
		assertEquals(2, HealthScaleDBHelper.shareInstance().getReadableDatabase().getVersion());
		// The food row written at version 3 is still there, so going back down does not recreate
		// the diary tables.
		assertEquals("1;", WeightTabTest.query("SELECT count(*) FROM tb_food_diary"));
	}
}
