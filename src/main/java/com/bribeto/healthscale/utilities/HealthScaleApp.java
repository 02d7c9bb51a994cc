/*
 * Stores the Application in a static field during onCreate, so getInstance returns it to code
 * lacking a Context.
 */
package com.bribeto.healthscale.utilities;

import android.app.Application;

public class HealthScaleApp extends Application {

	private static HealthScaleApp instance;
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	public static HealthScaleApp getInstance() {
		return instance;
	}
	
}
