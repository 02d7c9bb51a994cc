/*
 * Reads, adds and deletes rows of tb_exercise_diary, and reduces one day's rows to a short summary
 * line. Each method takes the shared HealthScaleDBHelper, opens a writable database, runs one
 * statement and closes the helper before returning. getSummaryString reuses the day query.
 */
package com.bribeto.healthscale.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.datamodel.ExerciseInfo;
import com.bribeto.healthscale.utilities.HealthScaleApp;
import com.bribeto.healthscale.utilities.OurLog;
import com.bribeto.healthscale.utilities.OurUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExerciseDiaryModel {
	
	public List<ExerciseInfo> getExercisesForDate(Date date) {
		List<ExerciseInfo> exerciseListData = new ArrayList<ExerciseInfo>();
		// Only the day is formatted, so the LIKE prefix matches every stored time on that day.
		SimpleDateFormat queryDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
		// Rows come back in ascending text order of exercise_date, and that is the order of the
		// returned list.
		String sqlString = "SELECT * FROM tb_exercise_diary WHERE exercise_date LIKE '"+queryDateFormat.format(date)+"%' ORDER BY exercise_date ASC";
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor  = database.rawQuery(sqlString, null);
		while (cursor.moveToNext()) {
			int recordId = cursor.getInt(cursor.getColumnIndex("exercise_id"));
			String name = cursor.getString(cursor.getColumnIndex("exercise_name"));
			String unit = cursor.getString(cursor.getColumnIndex("exercise_unit"));
			String calories = cursor.getString(cursor.getColumnIndex("exercise_calories"));
			String dateString = cursor.getString(cursor.getColumnIndex("exercise_date"));
			// Parsed back through the same helper whose formatter wrote the value in
			// addExerciseInfo.
			Date exerciseDate = dbHelper.safeParseDateString(dateString);
			// exercise_unit holds the minutes as text, so both text columns go through
			// safeParseFloat.
			ExerciseInfo exercise = new ExerciseInfo(name, OurUtilities.safeParseFloat(unit), OurUtilities.safeParseFloat(calories), exerciseDate);
			exercise.setId(recordId);
			exerciseListData.add(exercise);
		}
		cursor.close();
		// The cursor is closed before the helper, after every row has been copied into the list.
		dbHelper.close();
		
		return exerciseListData;
	}	
	
	public boolean addExerciseInfo(ExerciseInfo exercise) {
		HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
		ContentValues values = new ContentValues();
		values.put("exercise_name", ""+exercise.getName());
		// The minutes go into exercise_unit as float text, so 30f is stored as 30.0.
		values.put("exercise_unit", ""+exercise.getMinite());
		values.put("exercise_calories", ""+String.valueOf(exercise.getCalories()));
		values.put("exercise_date", dbHelper.getDateFormatter().format(exercise.getDate()));
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// insert returns the new row id, or -1 on failure, and the boolean result reports which.
		int result = (int)database.insert("tb_exercise_diary", null, values);
		dbHelper.close();
		return result != -1;
	}
	
	public boolean deleteExerciseInfoById(int recordId) {
		HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
		String whereClause = "exercise_id = ?";
		String[] whereArgs = {String.valueOf(recordId)};
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// delete returns the number of removed rows; 0 means no row had that id, which gives false
		// and an error log.
		int result = database.delete("tb_exercise_diary", whereClause, whereArgs);
		dbHelper.close();
		boolean isDelete = false;
		if (result >= 1) {
			isDelete = true;
		} else {
			isDelete = false;
		}
		
		if (!isDelete) {
			OurLog.errorLog("delete record by date:"+recordId+" failed");
		}
		return isDelete;
	}
	
	public String getSummaryString(Date date) {
		String summary;
		List<ExerciseInfo> exerciseList = getExercisesForDate(date);
		int length = exerciseList.size();
		if (length > 0) {
			// One zero-calorie entry stops the sum and switches to the name form. Entries of 120
			// and 80 give 200 with the burned label, while 120 and 0 give the first entry's name
			// and minutes.
			boolean isAllHaveCalNum = true;
			float totalCal = 0f;
			for (ExerciseInfo exerciseInfo : exerciseList) {
				if (exerciseInfo.getCalories() == 0f) {
					isAllHaveCalNum = false;
					break;
				}
				totalCal += exerciseInfo.getCalories();
			}
			if (isAllHaveCalNum) {
				summary = String.format("%.0f %s", totalCal, HealthScaleApp.getInstance().getString(R.string.common_calories_burned));
			}
			else {
				if (length == 1) {
					// The first entry's minutes are rounded by %.0f and placed with no spaces
					// between the name and the minute label, so Run with 30.4 minutes gives Run30
					// plus the label. More than one entry adds ...
					summary = String.format("%s%.0f%s", exerciseList.get(0).getName(), exerciseList.get(0).getMinite(), HealthScaleApp.getInstance().getString(R.string.common_minute));
				}
				else {
					summary = String.format("%s%.0f%s...", exerciseList.get(0).getName(), exerciseList.get(0).getMinite(), HealthScaleApp.getInstance().getString(R.string.common_minute));
				}
			}
		}
		else {
			// A day with no rows gives an empty summary.
			summary ="";
		}
		return summary;
	}
}
