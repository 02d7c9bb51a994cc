/*
 * Reads, adds and deletes rows of tb_food_diary, and reduces one day's rows to a summary line.
 * Unlike the exercise diary, the unit is kept as free text and a mealtime is also stored. Each
 * method takes the shared HealthScaleDBHelper, opens a writable database, runs one statement and
 * closes the helper before returning.
 */
package com.bribeto.healthscale.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.datamodel.FoodInfo;
import com.bribeto.healthscale.utilities.HealthScaleApp;
import com.bribeto.healthscale.utilities.OurLog;
import com.bribeto.healthscale.utilities.OurUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodDiaryModel {
	
	public List<FoodInfo> getFoodDiaryForDate(Date date) {
		List<FoodInfo> foodDiaryList = new ArrayList<FoodInfo>();
		// Only the day is formatted, so the LIKE prefix matches every stored time on that day.
		SimpleDateFormat queryDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
		String sqlString = "SELECT * FROM tb_food_diary WHERE food_date LIKE '"+queryDateFormat.format(date)+"%' ORDER BY food_date ASC";
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor  = database.rawQuery(sqlString, null);
		while (cursor.moveToNext()) {
			int recordId = cursor.getInt(cursor.getColumnIndex("food_id"));
			String name = cursor.getString(cursor.getColumnIndex("food_name"));
			String unit = cursor.getString(cursor.getColumnIndex("food_unit"));
			String calories = cursor.getString(cursor.getColumnIndex("food_calories"));
			String dateString = cursor.getString(cursor.getColumnIndex("food_date"));
			// Converted with the helper's convertSqlStringToDate, which pairs with the helper
			// formatter used in addFoodDiaryInfo.
			Date diaryDate = dbHelper.convertSqlStringToDate(dateString);
			String mealtimeString = cursor.getString(cursor.getColumnIndex("food_mealtime"));
			// Unit and mealtime stay as the stored text; only calories is parsed to a float.
			FoodInfo diaryInfo = new FoodInfo(diaryDate, name, unit, OurUtilities.safeParseFloat(calories), mealtimeString);
			diaryInfo.setId(recordId);
			foodDiaryList.add(diaryInfo);
		}
		cursor.close();
		// The cursor is closed before the helper, after every row has been copied into the list.
		dbHelper.close();
		return foodDiaryList;
	}
	
	public boolean addFoodDiaryInfo(FoodInfo foodDiary) {
		HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
		ContentValues values = new ContentValues();
		values.put("food_name", ""+foodDiary.getName());
		// String concatenation turns a null unit into the text null, and that text is what gets
		// stored.
		values.put("food_unit", ""+foodDiary.getUnit());
		values.put("food_calories", ""+String.valueOf(foodDiary.getCalories()));
		values.put("food_date", dbHelper.getDateFormatter().format(foodDiary.getDate()));
		values.put("food_mealtime", ""+foodDiary.getMealtimeString());
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// insert returns the new row id, or -1 on failure, and the boolean result reports which.
		int result = (int)database.insert("tb_food_diary", null, values);
		dbHelper.close();
		return result != -1;
	}
	
	public boolean deleteFoodRecordById(int recordId) {
		HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
		String whereClause = "food_id = ?";
		String[] whereArgs = {String.valueOf(recordId)};
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// delete returns the number of removed rows; 0 means no row had that id, which gives false
		// and an error log.
		int result = database.delete("tb_food_diary", whereClause, whereArgs);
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
		String summary ;
		List<FoodInfo> foodDiaryList = getFoodDiaryForDate(date);
		int length = foodDiaryList.size();
		if (length > 0) {
			boolean isAllHaveCalNum = true;
			float totalCal = 0f;
			for (FoodInfo foodDiaryInfo : foodDiaryList) {
				// One zero-calorie entry stops the sum and switches to the name form. Entries of
				// 300 and 250 give 550 with the eaten label, while 300 and 0 give the first
				// entry's name and unit.
				if (foodDiaryInfo.getCalories() == 0f) {
					isAllHaveCalNum = false;
					break;
				}
				totalCal += foodDiaryInfo.getCalories();
			}
			if (isAllHaveCalNum) {
				summary = String.format("%.0f %s", totalCal, HealthScaleApp.getInstance().getString(R.string.common_calories_eaten));
			}
			else {
				if (length == 1) {
					// Name and unit are joined with no separator, so Rice and 1 bowl give Rice1
					// bowl. More than one entry adds ...
					summary = String.format("%s%s", foodDiaryList.get(0).getName(), foodDiaryList.get(0).getUnit());
				}
				else {
					summary = String.format("%s%s...", foodDiaryList.get(0).getName(), foodDiaryList.get(0).getUnit());
				}
			}
		}
		else {
			summary ="";
		}
		return summary;
	}
}
