/*
 * Stand-in for Umeng's analytics agent, an outside service that is not rebuilt here: the app
 * reports each page's resume and pause to it, and it sends nothing on.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
