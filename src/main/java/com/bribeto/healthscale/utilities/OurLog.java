/*
 * Thin wrappers that send debug and error text to Android's log under one fixed tag.
 */
package com.bribeto.healthscale.utilities;

import android.util.Log;

public class OurLog {

	public static final boolean DEBUG_ENABLE = true;
	
	public static void debugLog(String tag) {
		Log.d("our", tag);
	}
	
	public static void errorLog(String tag) {
		Log.e("our", tag);
	}
}
