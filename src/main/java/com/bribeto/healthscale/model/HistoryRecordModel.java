/*
 * Keeps an in-memory list of scale records loaded from the record table, newest first, and serves
 * queries and averages from that list. Construction loads the list. addScaleRecord writes a row
 * and puts the record at the head of the list, while deleteScaleRecordByDate deletes rows by their
 * formatted timestamp and then reloads the whole list. The daily and monthly averaging methods
 * rely on the descending order so that records of one day or month sit next to each other. Each
 * database call gets a database from the shared HealthScaleDBHelper and closes the helper when
 * done.
 */
package com.bribeto.healthscale.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.utilities.OurLog;
import com.bribeto.healthscale.utilities.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryRecordModel {

	private List<ScaleRecord> allRecords;
	
	/**
	 * Returns the cached list itself, so changes a caller makes appear in this model.
	 */
	public List<ScaleRecord> getAllRecord(){
		return allRecords;
	}
	
	public HistoryRecordModel() {
		allRecords = loadHistoryRecordsFromDatabase();
	}
	
	/**
	 * Reads weight, height and date from each row; a date that fails to parse becomes the current
	 * time through safeParseDateString.
	 */
	private List<ScaleRecord> loadHistoryRecordsFromDatabase(){
		HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		String sqlString = "SELECT * FROM " + HealthScaleDBHelper.DB_TABLE_RECORD +
				" ORDER BY " + HealthScaleDBHelper.DB_TABLE_RECORD_COLUMN_DATE + " DESC";
		Cursor cursor = sqliteDatabase.rawQuery(sqlString, null);
		List<ScaleRecord> scaleRecords = new ArrayList<ScaleRecord>();
		while(cursor.moveToNext()){			
			ScaleRecord curScaleRecord = new ScaleRecord();
			String weightKgString = cursor.getString(cursor.getColumnIndex(HealthScaleDBHelper.DB_TABLE_RECORD_COLUMN_WEIGHT));
			curScaleRecord.setWeightKg(weightKgString);
			String heightM = cursor.getString(cursor.getColumnIndex(HealthScaleDBHelper.DB_TABLE_RECORD_COLUMN_HEIGHT));
			curScaleRecord.setHeightM(heightM);
			String weightDate = cursor.getString(cursor.getColumnIndex(HealthScaleDBHelper.DB_TABLE_RECORD_COLUMN_DATE));
			curScaleRecord.setWeightDate(dbHelper.safeParseDateString(weightDate));
			scaleRecords.add(curScaleRecord);
		}
		cursor.close();
		// Closes the shared helper after the cursor, so the next call opens the database again.
		dbHelper.close();
		return scaleRecords;
	}
	
	public boolean addScaleRecord(ScaleRecord scaleRecord){
		Boolean isAdd = false;
		
		// A record with zero or negative height or weight is refused before touching the database.
		if (scaleRecord.getHeightM() <= 0 
				|| scaleRecord.getWeightKg() <= 0) {
			return false;
		} 
		
		// 结果未使用，重复记录仍会写入
		allRecords.contains(scaleRecord);

		HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
		// insert into database
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// Numbers are stored as text, for example 70.5f becomes "70.5".
		contentValues.put(HealthScaleDBHelper.DB_TABLE_RECORD_COLUMN_HEIGHT, "" + scaleRecord.getHeightM());
		contentValues.put(HealthScaleDBHelper.DB_TABLE_RECORD_COLUMN_WEIGHT, "" + scaleRecord.getWeightKg());
		
		// Formats with the helper's pattern so the stored text matches what
		// deleteScaleRecordByDate and the date ordering expect.
		String dateString = dbHelper.getDateFormatter().format(scaleRecord.getWeightDate());
		contentValues.put(HealthScaleDBHelper.DB_TABLE_RECORD_COLUMN_DATE, dateString);
		
		// insert returns the new row id, or -1 on failure; only the -1 case leaves the cache
		// untouched.
		int status = (int) database.insert(HealthScaleDBHelper.DB_TABLE_RECORD, null, contentValues);		
		dbHelper.close();
		
		if(status != -1){
			// Placed at index 0, the slot lastScaleRecord reads, without sorting by date.
			allRecords.add(0, scaleRecord);
			isAdd = true;
		}
		return isAdd;
	}
	
	public boolean deleteScaleRecordByDate(Date recordDate){
		HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
		// from sql database
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// The formatted timestamp contains no LIKE wildcards, so every row whose date text equals
		// it to the second is deleted.
		int status = database.delete(HealthScaleDBHelper.DB_TABLE_RECORD, 
				HealthScaleDBHelper.DB_TABLE_RECORD_COLUMN_DATE + " LIKE ?", 
				new String[] { dbHelper.getDateFormatter().format(recordDate) });
		dbHelper.close();
			
		boolean isDelete;
		if (status >= 1) {
			isDelete = true;				
		} else {
			isDelete = false;
			OurLog.errorLog("delete record by date:" + recordDate + " failed");				
		}
		
		// The cache is reloaded even when nothing was deleted, keeping it in line with the table.
		allRecords = loadHistoryRecordsFromDatabase();
		return isDelete;
	}
		
	public ScaleRecord lastScaleRecord(){
		ScaleRecord last = null;
		int countNum = allRecords.size();
		if(countNum > 0){
			last = allRecords.get(0);
		}
		return last;
	}
	
	/**
	 * Because the list is newest first, the entry after the given record is the one recorded just
	 * before it; the oldest record has none and yields null.
	 */
	public ScaleRecord lastScaleRecordBeforeRecord(ScaleRecord record){
		ScaleRecord last = null;
		int countNum = allRecords.size();
		if(countNum > 0){
			int preIndex = allRecords.indexOf(record);
			if(preIndex < countNum - 1){
				last = allRecords.get(preIndex + 1);
			}
		}
		return last;
	}
		
	public List<ScaleRecord> getAllRecordsForDate(Date date) {
		List<ScaleRecord> list = new ArrayList<ScaleRecord>();
		for (int i = 0; i < allRecords.size(); i++) {
			ScaleRecord record = allRecords.get(i);
			if (Utilities.isSameDay(date, record.getWeightDate())) {
				list.add(record);
			}
		}
		return list;
	}
	
	/**
	 * Start is inclusive and end is exclusive: a record exactly at endDate is left out.
	 */
	public List<ScaleRecord> getAllRecordsBetweenDate(Date startDate, Date endDate) {
		List<ScaleRecord> list = new ArrayList<ScaleRecord>();
		for (int i = 0; i < allRecords.size(); i++) {
			ScaleRecord record = allRecords.get(i);
			Date recordDate = record.getWeightDate();
			if (recordDate.compareTo(startDate) >= 0 && recordDate.compareTo(endDate) < 0 ) {
				list.add(record);
			}
		}
		return list;
	}

	/**
	 * Produces one record per day in range, with date and height taken from that day's newest
	 * record and weight set to the day's mean.
	 */
	public List<ScaleRecord> getDaylyAverageRecordsBetweenDate(Date startDate, Date endDate) {
		List<ScaleRecord> list = new ArrayList<ScaleRecord>();
		ScaleRecord dayRecord = null;
		
		for (int i = 0; i < allRecords.size(); i++) {
			ScaleRecord record = allRecords.get(i);
			Date recordDate = record.getWeightDate();
			if (startDate.compareTo(recordDate) <= 0 
			&& recordDate.compareTo(endDate) < 0 ) {
				// Later records of a day already emitted are skipped, which works only because
				// same-day records are adjacent in the descending list.
				if(dayRecord != null){
					Date date = dayRecord.getWeightDate();
					if(Utilities.isSameDay(date, recordDate)){
						continue;
					}
				}
				dayRecord = (ScaleRecord) record.clone();				
				// The average covers every record of that day in the list, not only those inside
				// the range.
				List<ScaleRecord> records = getAllRecordsForDate(recordDate);
				float averageWeight = averageWeightKgFromRecords(records);
				dayRecord.setWeightKg(averageWeight);
				list.add(dayRecord);
			}
		}
		return list;
	}
	
	/**
	 * Emits one record per month in range: the month's newest record, with weight set to the mean
	 * of its daily averages.
	 */
	public List<ScaleRecord> getMonthlyAverageRecordsBetweenDate(Date startDate, Date endDate) {
		List<ScaleRecord> list = new ArrayList<ScaleRecord>();
		ScaleRecord dayRecord = null;
		
		for (int i = 0; i < allRecords.size(); i++) {
			ScaleRecord record = allRecords.get(i);
			Date recordDate = record.getWeightDate();
			if (startDate.compareTo(recordDate) <= 0 
			&& recordDate.compareTo(endDate) < 0 ){
				if(dayRecord != null){
					Date date = dayRecord.getWeightDate();
					if(Utilities.isSameMonth(date, recordDate)){
						continue;
					}
				}
				dayRecord = (ScaleRecord) record.clone();				
				// Averaging daily averages weights each day equally; for example day means of 70
				// kg and 72 kg give 71 kg no matter how many weighings each day had.
				List<ScaleRecord> records = getDaylyAverageRecordsBetweenDate(Utilities.getFirstDayOfMonth(recordDate), Utilities.getLastDayOfMonth(recordDate));
				float averageWeight = averageWeightKgFromRecords(records);
				dayRecord.setWeightKg(averageWeight);
				list.add(dayRecord);
			}
		}
		return list;
	}
	
	/**
	 * Returns the day's average record, or null when the day has no records.
	 */
	public ScaleRecord getDaylyAverageRecords(Date averageDate) {
		ScaleRecord record = null; 
		
		Date startDate = Utilities.getFirstTimeOfDay(averageDate);
		Date endDate = Utilities.getLastTimeOfDay(averageDate);
		List<ScaleRecord> historyRecords = getDaylyAverageRecordsBetweenDate(startDate, endDate);;
		// Any result other than exactly one entry yields null.
		if(historyRecords.size() == 1){
			record = historyRecords.get(0);
		}
		
		return record;
	}
	
	public static float averageWeightKgFromRecords(List<ScaleRecord> records) {
		float weightKg = 0.0f;
		int length = records.size();
		// An empty list returns 0 instead of dividing by zero; two records of 70.0 and 72.0 give
		// 71.0.
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				ScaleRecord curRecord = records.get(i);
				weightKg += curRecord.getWeightKg();
			}
			weightKg /= length;
		}
		return weightKg;
	}
}
