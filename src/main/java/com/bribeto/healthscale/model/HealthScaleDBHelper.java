/*
 * Defines the SQLite schema of five tables (user, scale record, exercise diary, food diary, weight
 * control) as column-name constants plus CREATE and INSERT strings, and opens the database through
 * a lazily built shared helper. onCreate drops and recreates all five tables, then seeds one
 * default user row and one control row. onUpgrade and onDowngrade pass the stored and target
 * versions to importDataToNewDatabase, which rebuilds tables through importTableData: rename,
 * recreate via createTable, copy, drop. Dates are stored as text in the form yyyy-MM-dd HH:mm:ss,
 * written and parsed with one lazily created formatter that HistoryRecordModel also uses.
 */
package com.bribeto.healthscale.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.bribeto.healthscale.utilities.HealthScaleApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HealthScaleDBHelper extends SQLiteOpenHelper {

	// 数据库信息
	private static final String DB_NAME = "health_scale_data.sqlite";
	/**
	 * Schema version handed to SQLiteOpenHelper; when a stored database has a lower version,
	 * onUpgrade runs with that old number and this one.
	 */
	private static final int DB_VERSION = 2;
	
	// 用户表
	public static final String DB_TABLE_USER = "tb_user_info"; 
	public static final String DB_TABLE_USER_COLUMN_ID = "user_id";
	public static final String DB_TABLE_USER_COLUMN_NAME = "user_name";
	public static final String DB_TABLE_USER_COLUMN_SEX = "user_sex";
	public static final String DB_TABLE_USER_COLUMN_BIRTHDAY = "user_birthday";
	public static final String DB_TABLE_USER_COLUMN_HEIGHT = "user_height";
	public static final String DB_TABLE_USER_COLUMN_ACTIVITY = "user_activity_type";
	public static final String DB_TABLE_USER_COLUMN_HEIGHT_UNIT = "user_height_unit";
	public static final String DB_TABLE_USER_COLUMN_WEIGHT_UNIT = "user_weight_unit";
	public static final String DB_TABLE_USER_COLUMN_DB_VERSION = "user_db_version";
	public static final String DB_TABLE_USER_COLUMN_EMAIL = "user_email";
	/**
	 * The user table has an INTEGER PRIMARY KEY id followed by nine TEXT columns, so heights,
	 * units and the stored version are kept as strings.
	 */
	private static final String CREATE_TABLE_USER = String.format("CREATE TABLE %s" +
			"(" +
			"%s INTEGER PRIMARY KEY, " +
			" %s TEXT, %s TEXT, %s TEXT, " +
			"%s TEXT, " +
			" %s TEXT, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT" +
			")",
			DB_TABLE_USER,
			DB_TABLE_USER_COLUMN_ID,
			DB_TABLE_USER_COLUMN_NAME,
			DB_TABLE_USER_COLUMN_SEX,
			DB_TABLE_USER_COLUMN_BIRTHDAY,
			DB_TABLE_USER_COLUMN_HEIGHT,
			DB_TABLE_USER_COLUMN_ACTIVITY,
			DB_TABLE_USER_COLUMN_HEIGHT_UNIT,
			DB_TABLE_USER_COLUMN_WEIGHT_UNIT,
			DB_TABLE_USER_COLUMN_DB_VERSION,
			DB_TABLE_USER_COLUMN_EMAIL
			);
	/**
	 * Fills eight columns and omits user_id, so SQLite assigns the row id itself; user_email stays
	 * NULL because it is not listed.
	 */
	private static final String INSERT_DEFAULT_USER = String.format("INSERT INTO %s" +
			"(" +
			"%s, " + "%s, " + "%s, " + "%s, " + "%s, " + "%s, " + "%s, " + "%s" +
			") " +
			" VALUES ( '', 'MALE', '2000-01-01 00:00:00', '0', 'MODERATELY', " +
			" 'CM', 'KG', '2' ) ",
			DB_TABLE_USER,
			DB_TABLE_USER_COLUMN_NAME,
			DB_TABLE_USER_COLUMN_SEX,
			DB_TABLE_USER_COLUMN_BIRTHDAY,
			DB_TABLE_USER_COLUMN_HEIGHT,
			DB_TABLE_USER_COLUMN_ACTIVITY,
			DB_TABLE_USER_COLUMN_HEIGHT_UNIT,
			DB_TABLE_USER_COLUMN_WEIGHT_UNIT,
			DB_TABLE_USER_COLUMN_DB_VERSION
			);
	
	// 记录表
	public static final String DB_TABLE_RECORD = "tb_scale_record";
	public static final String DB_TABLE_RECORD_COLUMN_ID = "record_id";
	public static final String DB_TABLE_RECORD_COLUMN_USER_ID = "record_user_id";
	public static final String DB_TABLE_RECORD_COLUMN_WEIGHT = "record_weight";
	public static final String DB_TABLE_RECORD_COLUMN_HEIGHT = "record_height";
	public static final String DB_TABLE_RECORD_COLUMN_DATE = "record_date";
	public static final String DB_TABLE_RECORD_COLUMN_NOTE = "record_note";
	public static final String DB_TABLE_RECORD_COLUMN_COMMENT = "record_comment";
	public static final String DB_TABLE_RECORD_COLUMN_TAG = "record_tag";
	/**
	 * Dates are TEXT, so ORDER BY on record_date sorts by string; the yyyy-MM-dd HH:mm:ss format
	 * makes that string order match time order.
	 */
	private static final String CREATE_TABLE_RECORD = String.format(
			"CREATE TABLE %s" +
			"(" +
			"%s INTEGER PRIMARY KEY, " +
			"%s INTEGER, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT" +
			")" ,
			DB_TABLE_RECORD,
			DB_TABLE_RECORD_COLUMN_ID,
			DB_TABLE_RECORD_COLUMN_USER_ID,
			DB_TABLE_RECORD_COLUMN_WEIGHT,
			DB_TABLE_RECORD_COLUMN_HEIGHT,
			DB_TABLE_RECORD_COLUMN_DATE,
			DB_TABLE_RECORD_COLUMN_NOTE,
			DB_TABLE_RECORD_COLUMN_COMMENT,
			DB_TABLE_RECORD_COLUMN_TAG
			);
	
	// 运动表
	public static final String DB_TABLE_EXERCISE = "tb_exercise_diary";
	public static final String DB_TABLE_EXERCISE_COLUMN_ID = "exercise_id";
	public static final String DB_TABLE_EXERCISE_COLUMN_DATE = "exercise_date";
	public static final String DB_TABLE_EXERCISE_COLUMN_NAME = "exercise_name";
	public static final String DB_TABLE_EXERCISE_COLUMN_UNIT = "exercise_unit";
	public static final String DB_TABLE_EXERCISE_COLUMN_CALORIES = "exercise_calories";
	private static final String CREATE_TABLE_EXERCISE_DIARY = String.format(
			"CREATE TABLE %s" +
			"(" +
			"%s INTEGER PRIMARY KEY, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT" +
			")" ,
			DB_TABLE_EXERCISE,
			DB_TABLE_EXERCISE_COLUMN_ID,
			DB_TABLE_EXERCISE_COLUMN_DATE,
			DB_TABLE_EXERCISE_COLUMN_NAME,
			DB_TABLE_EXERCISE_COLUMN_UNIT,
			DB_TABLE_EXERCISE_COLUMN_CALORIES
			);
	
	// 食物表
	public static final String DB_TABLE_FOOD = "tb_food_diary";
	public static final String DB_TABLE_FOOD_COLUMN_ID = "food_id";
	public static final String DB_TABLE_FOOD_COLUMN_DATE = "food_date";
	public static final String DB_TABLE_FOOD_COLUMN_MEALTIME = "food_mealtime";
	public static final String DB_TABLE_FOOD_COLUMN_NAME = "food_name";
	public static final String DB_TABLE_FOOD_COLUMN_UNIT = "food_unit";
	public static final String DB_TABLE_FOOD_COLUMN_CALORIES = "food_calories";
	private static final String CREATE_TABLE_FOOD_DIARY = String.format(
			"CREATE TABLE %s" +
			"(" +
			"%s INTEGER PRIMARY KEY, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT" +
			")" ,
			DB_TABLE_FOOD,
			DB_TABLE_FOOD_COLUMN_ID,
			DB_TABLE_FOOD_COLUMN_DATE,
			DB_TABLE_FOOD_COLUMN_MEALTIME,
			DB_TABLE_FOOD_COLUMN_NAME,
			DB_TABLE_FOOD_COLUMN_UNIT,
			DB_TABLE_FOOD_COLUMN_CALORIES
			);
	
	// 控制表
	public static final String DB_TABLE_CONTROL = "tb_weight_control";
	public static final String DB_TABLE_CONTROL_COLUMN_ID = "control_id";
	public static final String DB_TABLE_CONTROL_COLUMN_USER_ID = "control_user_id";
	public static final String DB_TABLE_CONTROL_COLUMN_DATE = "control_date";
	public static final String DB_TABLE_CONTROL_COLUMN_GOAL_WEIGHT = "control_goal_weight";
	public static final String DB_TABLE_CONTROL_COLUMN_WEIGHT_CHANGE_WEEK = "control_weight_change_week";
	public static final String DB_TABLE_CONTROL_COLUMN_COMMENT = "control_comment";
	public static final String DB_TABLE_CONTROL_COLUMN_TAG = "control_tag";
	private static final String CREATE_TABLE_WEIGHT_CONTROL = String.format(
			"CREATE TABLE %s" +
			"(" +
			"%s INTEGER PRIMARY KEY, " +
			"%s INTEGER, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT, " +
			"%s TEXT" +
			")" ,
			DB_TABLE_CONTROL,
			DB_TABLE_CONTROL_COLUMN_ID,
			DB_TABLE_CONTROL_COLUMN_USER_ID,
			DB_TABLE_CONTROL_COLUMN_DATE,
			DB_TABLE_CONTROL_COLUMN_GOAL_WEIGHT,
			DB_TABLE_CONTROL_COLUMN_WEIGHT_CHANGE_WEEK,
			DB_TABLE_CONTROL_COLUMN_COMMENT,
			DB_TABLE_CONTROL_COLUMN_TAG
			);
	/**
	 * Seeds only goal weight and weekly change with '0'; the id is assigned by SQLite and the
	 * other columns stay NULL.
	 */
	private static final String INSERT_DEFAULT_CONTROL = String.format("INSERT INTO %s" +
			"(" +
			"%s, " + "%s" +
			") " +
			" VALUES ( '0', '0' ) ",
			DB_TABLE_CONTROL,
			DB_TABLE_CONTROL_COLUMN_GOAL_WEIGHT,
			DB_TABLE_CONTROL_COLUMN_WEIGHT_CHANGE_WEEK
			);
	
	// 成员
	private static HealthScaleDBHelper instance = null;
	
	// 其他
	private SimpleDateFormat	 dateFormatter;
	protected String databasePath;
	
	// 数据库日期设置与格式化 yyyy-MM-dd HH:mm:ss
	public SimpleDateFormat getDateFormatter() {		
		// Built on first use and reused afterwards, so every caller formats and parses with the
		// same pattern.
		if(dateFormatter == null){
			dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return dateFormatter;
	}
	/**
	 * Unlike convertSqlStringToDate, a string that does not parse yields the current time instead
	 * of null, so callers always receive a Date.
	 */
	public Date safeParseDateString(String dateString){
		Date resultDate = null;
		try {
			resultDate = getDateFormatter().parse(dateString);
		} catch (ParseException e) {
			Log.e("our", "daet string: " + dateString + " set error: " + e);
			resultDate = new Date(); 
		}
		return resultDate;
	}

	/**
	 * Built once with HealthScaleApp.getInstance() as context, and the same object is returned on
	 * every later call.
	 */
	public static HealthScaleDBHelper shareInstance(){
		if(instance == null){
			instance = new HealthScaleDBHelper(HealthScaleApp.getInstance(), DB_VERSION, DB_NAME);
		}
		return instance;
	}
	
	public HealthScaleDBHelper(Context context) {		
		this(context, DB_VERSION, DB_NAME);				
	}
	
	/**
	 * The database file name and version passed here decide which file SQLiteOpenHelper opens and
	 * what is compared against the stored version.
	 */
	public HealthScaleDBHelper(Context context, int version, String dbName) {
		super(context, dbName, null, version);
		databasePath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getApplicationContext().getPackageName() + "/databases";		
	}

	// 创建数据库表
	@Override
	public void onCreate(SQLiteDatabase db) { 
		// Each DROP TABLE IF EXISTS runs before its CREATE, so the CREATE does not fail on a table
		// that already exists; all steps share one transaction.
		db.beginTransaction();		
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_USER);
		db.execSQL(CREATE_TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_RECORD);
		db.execSQL(CREATE_TABLE_RECORD);
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_EXERCISE);
		db.execSQL(CREATE_TABLE_EXERCISE_DIARY);
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_FOOD);
		db.execSQL(CREATE_TABLE_FOOD_DIARY);
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_CONTROL);
		db.execSQL(CREATE_TABLE_WEIGHT_CONTROL);
		// Runs after the tables exist, leaving a fresh database with exactly one user row and one
		// control row.
		db.execSQL(INSERT_DEFAULT_USER);
		db.execSQL(INSERT_DEFAULT_CONTROL);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	// 更新数据库
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a stored version of 1 leads to an import; for other old versions the schema is left
		// as it is.
		int curVersion = oldVersion;
		if(curVersion < newVersion){
			if(curVersion == 1){
				importDataToNewDatabase(db, 1, 2);
				curVersion += 1;
			}
		}
	}

	// 数据库降级
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The import steps only go up from oldVersion, so a downgrade leaves the schema and data
		// as they are.
		importDataToNewDatabase(db, oldVersion, newVersion);
	}

	//转换数据库字符串为日期
	public Date convertSqlStringToDate(String dateString) {
		// Returns null when the text does not match yyyy-MM-dd HH:mm:ss, so callers must check the
		// result.
		Date diaryDate = null;
		try {
			diaryDate = getDateFormatter().parse(dateString);
		} catch (ParseException e) {
			Log.e("our", "parse date string in database to date error, dateString =" + dateString);
			e.printStackTrace();
		}
		return diaryDate;
	}
	
	/**
	 * Steps run in sequence: after the 1-to-2 block, curVersion becomes 2, so a 1-to-3 request
	 * would reach the second block only if targetVersion were 2 there, which it is not; each block
	 * checks its exact pair.
	 */
	private void importDataToNewDatabase(SQLiteDatabase db, int curVersion, int targetVersion){
		// 自版本1更新到版本2
		if(curVersion == 1 && targetVersion == 2){
			// Version 1 data for these five columns is copied; user_id is not listed, so copied
			// rows get ids assigned anew, and the unit, version and email columns are left NULL.
			String columns = String.format("%s, %s, %s, %s, %s", 
					DB_TABLE_USER_COLUMN_NAME, 
					DB_TABLE_USER_COLUMN_SEX, 
					DB_TABLE_USER_COLUMN_BIRTHDAY, 
					DB_TABLE_USER_COLUMN_HEIGHT, 
					DB_TABLE_USER_COLUMN_ACTIVITY 
					);
			importTableData(db, DB_TABLE_USER, columns);
			// record_id and record_user_id are not copied, so records are renumbered by SQLite in
			// the order the SELECT returns them.
			columns = String.format("%s, %s, %s", 
					DB_TABLE_RECORD_COLUMN_WEIGHT, 
					DB_TABLE_RECORD_COLUMN_HEIGHT, 
					DB_TABLE_RECORD_COLUMN_DATE 
					);
			importTableData(db, DB_TABLE_RECORD, columns);					
			// Exercise, food and control data is not carried over; these tables are recreated
			// empty, and control gets its default row again.
			db.beginTransaction();		
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_EXERCISE);
			db.execSQL(CREATE_TABLE_EXERCISE_DIARY);
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_FOOD);
			db.execSQL(CREATE_TABLE_FOOD_DIARY);
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_CONTROL);
			db.execSQL(CREATE_TABLE_WEIGHT_CONTROL);
			db.execSQL(INSERT_DEFAULT_CONTROL);
			db.setTransactionSuccessful();
			db.endTransaction();
			curVersion = 2;
		}
		
		// 自版本2更新到版本3
		if(curVersion == 2 && targetVersion == 3){
			// The 2-to-3 step runs only when exactly those two versions are passed in.
			importDatabase(db);
		}
	}
	
	private void importDatabase(SQLiteDatabase db){
		// This copy keeps user_id, so existing user rows keep their ids, unlike the 1-to-2 step.
		String columns = String.format("%s, %s, %s, %s, %s, %s, %s, %s, %s", 
				DB_TABLE_USER_COLUMN_ID,
				DB_TABLE_USER_COLUMN_NAME, 
				DB_TABLE_USER_COLUMN_SEX, 
				DB_TABLE_USER_COLUMN_BIRTHDAY, 
				DB_TABLE_USER_COLUMN_HEIGHT, 
				DB_TABLE_USER_COLUMN_ACTIVITY,
				DB_TABLE_USER_COLUMN_HEIGHT_UNIT,
				DB_TABLE_USER_COLUMN_WEIGHT_UNIT,
				DB_TABLE_USER_COLUMN_DB_VERSION
				);
		importTableData(db, DB_TABLE_USER, columns);
		// Each list must name only columns present in both the old table and the new schema,
		// because it is used both for the INSERT target and for the SELECT.
		columns = "record_id, record_user_id, record_weight, record_height, record_date, record_note";					
		importTableData(db, DB_TABLE_RECORD, columns);
		columns = "exercise_date, exercise_name, exercise_unit, exercise_calories";
		importTableData(db, DB_TABLE_EXERCISE, columns);
		columns = "food_date, food_mealtime, food_name, food_unit";
		importTableData(db, DB_TABLE_FOOD, columns);
		// The control table is rebuilt from scratch rather than copied, so its rows are replaced
		// by the single default row.
		String sql = "DROP TABLE IF EXISTS " + DB_TABLE_CONTROL;
		db.execSQL(sql);
		createTable(db, DB_TABLE_CONTROL); // 确保必然存在
		db.execSQL(INSERT_DEFAULT_CONTROL);
	}
	
	/**
	 * Renames the table to <name>_temp, recreates it with the current schema, copies the listed
	 * columns and drops the temp table, all in one transaction. Any exception rolls the whole step
	 * back and is thrown on, so the upgrade fails and the database keeps its old version.
	 */
	private void importTableData(SQLiteDatabase db, String tableName, String columns){
		// Called during onUpgrade; the try/finally makes sure endTransaction runs even when a
		// statement throws.
		try {
			db.beginTransaction();
			// For example, tb_user_info is renamed to tb_user_info_temp while its data is copied.
			String tempTableName = tableName + "_temp";
			// 重命名原表为临时表
			String sql  = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName;
			// The rename must come before createTable, since the new table takes the original
			// name.
			db.execSQL(sql);
			// 创建新表
		    createTable(db, tableName);
			// 将临时表中的数据导入到新表中
			sql = "INSERT INTO " + tableName + 
					" (" + columns + ") " +
					" SELECT " + columns +
					" FROM " + tempTableName;  
			// Rows are copied column by column by position in the list; unlisted columns in the
			// new table receive NULL.
			db.execSQL(sql);
			// 删除临时表
			sql = "DROP TABLE IF EXISTS " + tempTableName;
			db.execSQL(sql);
			// 成功执行设置事务成功位
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		
	}
	
	/**
	 * Matches names case-insensitively; a name that matches none of the five tables runs no SQL.
	 */
	private void createTable(SQLiteDatabase db, String tableName){
		if(tableName.equalsIgnoreCase(DB_TABLE_USER)){
			db.execSQL(CREATE_TABLE_USER);		
		} else if(tableName.equalsIgnoreCase(DB_TABLE_RECORD)){
			db.execSQL(CREATE_TABLE_RECORD);
		} else if(tableName.equalsIgnoreCase(DB_TABLE_EXERCISE)){
			db.execSQL(CREATE_TABLE_EXERCISE_DIARY);
		} else if(tableName.equalsIgnoreCase(DB_TABLE_FOOD)){
			db.execSQL(CREATE_TABLE_FOOD_DIARY);
		} else if(tableName.equalsIgnoreCase(DB_TABLE_CONTROL)){
			db.execSQL(CREATE_TABLE_WEIGHT_CONTROL);
		}	
	}
}
