package com.bribeto.healthscale.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OurDatabaseHelper extends SQLiteOpenHelper {
	protected String databasePath;
	private Context context = null;
	
	
	public OurDatabaseHelper(Context context, int version, String dbName, String defaultDbName) {
		super(context, dbName, null, version);
		this.context = context;
		// Both the existence check and the asset copy build their file paths from this directory.
		this.databasePath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getApplicationContext().getPackageName() + "/databases";
		// The asset copy happens only when no file exists yet, so an existing database is never
		// overwritten.
		boolean dbExist = checkDatabase(dbName);
		if (!dbExist) {
			// Opening the database first makes SQLite create the databases directory and an empty
			// file, so the copy below has a folder to write into and replaces that file. It is closed
			// before the copy, so the next open reads the copied file.
			getWritableDatabase();
			close();
			createDatabase(dbName, defaultDbName);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("debug", "Error: in First create database,!!!!!");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * This is the hook for subclasses to fill a new database differently.
	 */
	protected void createDatabase(String dbName, String defaultDbName) {
		copyDefaultDatabase(dbName, defaultDbName);
	}
	
	private boolean checkDatabase(String dbName) { 
		String dbPath = this.databasePath + "/" + dbName;
        File dbFile = new File(dbPath); 
        return dbFile.exists();
    }
	
	private void copyDefaultDatabase(String dbName, String defaultDbName) { 
		String outputFilePath = this.databasePath+ "/"+ dbName;
		try (InputStream inputDb = this.context.getAssets().open(defaultDbName);
				OutputStream outputDb = new FileOutputStream(new File(outputFilePath))) {
			int buffSize = 1024;
			byte[] buffer = new byte[buffSize];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = inputDb.read(buffer)) > 0) { 
				outputDb.write(buffer, 0, length); 
			}
			outputDb.flush();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("debug", "copy default database file failed");
			// A partial or empty file is removed, so the copy is tried again at the next start.
			new File(outputFilePath).delete();
		}
	}
}
