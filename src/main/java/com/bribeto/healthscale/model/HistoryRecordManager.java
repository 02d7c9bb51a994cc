/*
 * Keeps an in-memory list of weigh-in records read from the tb_scale_record table, newest
 * record_date first, and answers date queries from that list. loadHistoryRecordsFromDatabase must
 * run before the other methods, because they all read allList and nothing else sets it.
 * addScaleRecord writes a new row and puts the record at the front of the list only after the
 * insert succeeds, so the list follows the table. The per-day averaging relies on the newest-first
 * order to keep each day's records next to each other.
 */
package com.bribeto.healthscale.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.utilities.HealthScaleApp;
import com.bribeto.healthscale.utilities.Utilities;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryRecordManager {

    /**
     * Records in the order the load query returns them, newest date first; each load replaces the
     * whole list.
     */
    private List<ScaleRecord> allList;

    public List<ScaleRecord> getAllList() {
        return allList;
    }

    public void loadHistoryRecordsFromDatabase() {
        HealthScaleApp app = HealthScaleApp.getInstance();

        HealthScaleDBHelper dbHelper = new HealthScaleDBHelper(app);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sqlStatement = "SELECT * FROM tb_scale_record ORDER BY record_date DESC";
        Cursor cursor = db.rawQuery(sqlStatement, null);

        List<ScaleRecord> scaleRecords = new ArrayList<ScaleRecord>();
        while (cursor.moveToNext()) {
            ScaleRecord curScaleRecord = new ScaleRecord();
            String weightKgString;
            weightKgString = cursor.getString(cursor.getColumnIndex("record_weight"));
            curScaleRecord.setWeightKg(weightKgString);

            String heightM = cursor.getString(cursor.getColumnIndex("record_height"));
            curScaleRecord.setHeightM(heightM);

            // The date column is text and is turned back into a Date with the helper's formatter,
            // the same one addScaleRecord writes with.
            String weightDate = cursor.getString(cursor.getColumnIndex("record_date"));
            try {
                Date curDate = dbHelper.getDateFormatter().parse(weightDate);
                curScaleRecord.setWeightDate(curDate);
            } catch (ParseException e) {
                Log.e("our", "parse date string in database to date error, dateString =" + weightDate);
                e.printStackTrace();
            }

            scaleRecords.add(curScaleRecord);
        }

        //关闭并更新历史数据
        allList = scaleRecords;
        cursor.close();
        dbHelper.close();
    }

    public ScaleRecord lastScaleRecord() {
        ScaleRecord last = null;
        // Index 0 holds the newest record, because of the descending load order and the front
        // insert in addScaleRecord; an empty list gives null.
        if (allList.size() > 0)
            last = allList.get(0);

        return last;
    }

    public ScaleRecord scaleRecordLastWithRecord(ScaleRecord curRecord) {
        ScaleRecord last = null;
        int countNum = allList.size();

        // The next index holds the record just older than curRecord, so the oldest record gets
        // null back.
        int preIndex = allList.indexOf(curRecord);
        if (preIndex < countNum - 1)
            last = allList.get(preIndex + 1);

        return last;
    }

    public boolean addScaleRecord(ScaleRecord record) {
        // A record with a non-positive height or weight is refused before the database is opened.
        if (record.getHeightM() <= 0 || record.getWeightKg() <= 0)
            return false;

        allList.contains(record);

        //加入数据库并更新内存历史缓存
        HealthScaleApp app = HealthScaleApp.getInstance();
        HealthScaleDBHelper dbHelper = new HealthScaleDBHelper(app);

        ContentValues values = new ContentValues();
        // The floats are stored as text, so 1.75 becomes "1.75", which the loader reads back as a
        // string.
        values.put("record_height", "" + record.getHeightM());
        values.put("record_weight", "" + record.getWeightKg());
        String dateValue = dbHelper.getDateFormatter().format(record.getWeightDate());
        values.put("record_date", dateValue);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; only -1 leaves the list
        // unchanged.
        int result = (int) db.insert("tb_scale_record", null, values);
        dbHelper.close();

        //数据库插入成功后，更新进内存
        if (result != -1) {
            // Putting the record at index 0 keeps the list newest first only when it is dated
            // after every cached record.
            allList.add(0, record);
            return true;
        }

        return false;
    }

    public List<ScaleRecord> getAllRecordsForDate(Date curDate) {
        List<ScaleRecord> sameDayRecords = new ArrayList<ScaleRecord>();

        for (int i = 0; i < allList.size(); i++) {
            ScaleRecord record = allList.get(i);
            boolean isSame = Utilities.isSameDay(curDate, record.getWeightDate());
            if (isSame == true)
                sameDayRecords.add(record);
        }

        return sameDayRecords;
    }

    public List<ScaleRecord> getAllRecordsBetweenTwoDate(Date startDate, Date endDate) {
        List<ScaleRecord> betweenRecords = new ArrayList<ScaleRecord>();

        for (int i = 0; i < allList.size(); i++) {
            ScaleRecord record = allList.get(i);
            Date curDate = record.getWeightDate();
            // The start is inclusive and the end exclusive, so a record dated exactly at endDate
            // is left out.
            if (curDate.compareTo(startDate) >= 0
                    && curDate.compareTo(endDate) < 0) {
                betweenRecords.add(record);
            }
        }

        return betweenRecords;
    }

    //获取每天的平均记录
    public List<ScaleRecord> getAverageRecordsBetweenTwoDate(Date startDate, Date endDate) {
        List<ScaleRecord> averageRecords = new ArrayList<ScaleRecord>();
        ScaleRecord dayRecord = null;

        for (int i = 0; i < allList.size(); i++) {
            ScaleRecord record = allList.get(i);
            Date curDate = record.getWeightDate();

            if (curDate.compareTo(startDate) >= 0
                    && curDate.compareTo(endDate) < 0) {

                // Because the list is newest first, each day's records are contiguous, and only
                // the first record met for each day, the newest, starts a new entry.
                if (dayRecord == null || Utilities.isSameDay(dayRecord.getWeightDate(), curDate) == false) {
                    dayRecord = (ScaleRecord) record.clone();

                    // The average is taken over every cached record of that day, so a day with
                    // readings of 70.0 and 71.0 yields one entry whose time is the newer reading's
                    // and whose weight is what averageWeightKgFromRecords returns for both.
                    List<ScaleRecord> records = getAllRecordsForDate(curDate);
                    float averageWeight = HistoryRecordModel.averageWeightKgFromRecords(records);

                    dayRecord.setWeightKg(averageWeight);
                    averageRecords.add(dayRecord);
                }
            }
        }

        return averageRecords;
    }
}
