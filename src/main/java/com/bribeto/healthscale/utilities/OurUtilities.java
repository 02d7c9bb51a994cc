/*
 * Static helpers shared by the screens. They read the app's version and package from
 * PackageManager, parse numbers with a fallback to zero, and compare floats within a small
 * tolerance. They also show OK/Cancel alert dialogs, run a fade-out flash animation, request the
 * soft keyboard after a delay, and look up the screen size. The version, package and parse helpers
 * log failures instead of throwing. The screen-size methods reach resources through
 * HealthScaleApp.getInstance, so they need the Application's onCreate to have run.
 */
package com.bribeto.healthscale.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bribeto.healthscale.R;

import java.util.Timer;
import java.util.TimerTask;

public class OurUtilities {

	/**
	 * Returns an empty string when the version name is missing or the lookup throws, so callers
	 * never receive null.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("our", "Exception", e);
		}
		return versionName;
	}
	
	/**
	 * Negative codes are clamped to 0, and 0 is also the result when the lookup throws.
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
			if (versionCode < 0) {
				return 0;
			}
		} catch (Exception e) {
			Log.e("our", "Exception", e);
		}
		return versionCode;
	}
	
	public static String getAppPackageName(Context context) {
		String packageName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			packageName = pi.packageName;
			if (packageName == null || packageName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("our", "Exception", e);
		}
		return packageName;
	}
	
	/**
	 * The tolerance is absolute, not relative. For example, 1.000001f and 1.0f count as equal,
	 * while 1.0001f and 1.0f do not.
	 */
	public static boolean floatEquals(float num1, float num2) {
		return java.lang.Math.abs(num1 - num2) < 0.00001f;
	}
	
	/**
	 * Any exception yields 0, including the NullPointerException from null input or the
	 * NumberFormatException from text like "abc". Callers cannot tell that 0 from a real "0".
	 */
	public static float safeParseFloat(String strVal) {
		float ret = 0;
		try {
			ret = Float.parseFloat(strVal);
		} catch (Exception e) {
			OurLog.errorLog("set string: " + strVal + " error:" + e);
		}
		return ret;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null, for non-digits and for overflow such
	 * as "3000000000", so each of these returns 0.
	 */
	public static int safeParseInt(String strVal) {
		int ret = 0;
		try {
			ret = Integer.parseInt(strVal);
		} catch (NumberFormatException e) {
			OurLog.errorLog("set string: " + strVal + " error:" + e);
		}
		return ret;
	}
	
	/**
	 * The OK and Cancel labels come from shared string resources. AlertDialog dismisses itself on
	 * either button, so a null listener just closes the dialog.
	 */
	public static void showAlertDialogue(Context context, int titleResoruceId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener nagetiveListener) {
		AlertDialog.Builder alertBuider = new AlertDialog.Builder(context);
		alertBuider.setTitle(titleResoruceId);
		alertBuider.setPositiveButton(R.string.common_ok, positiveListener);
		alertBuider.setNegativeButton(R.string.common_cancel, nagetiveListener);
		alertBuider.show();
	}
	
	public static void showAlertDialogue(Context context, int titleResoruceId, int contentResourceId,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener nagetiveListener) {
		AlertDialog.Builder alertBuider = new AlertDialog.Builder(context);
		alertBuider.setTitle(titleResoruceId);
		alertBuider.setMessage(contentResourceId);
		alertBuider.setPositiveButton(R.string.common_ok, positiveListener);
		alertBuider.setNegativeButton(R.string.common_cancel, nagetiveListener);
		alertBuider.show();
	}
	
	/**
	 * Fades from opaque to transparent. repeat counts the extra runs after the first, and
	 * fill-after leaves the view transparent at the end although its visibility stays VISIBLE.
	 */
	public static void animateFlash(View animView, long durationMillis, int repeat) {
		animView.setVisibility(View.VISIBLE);
		animView.clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(1.0f,0.0f);
		animation.setDuration(durationMillis);
		animation.setRepeatCount(repeat);
		animation.setFillAfter(true);
		animView.startAnimation(animation);
	}
	
	/**
	 * Focus moves to the field at once, but the keyboard is requested only after millis, from a
	 * java.util.Timer thread.
	 */
	public static void showKeyboardAfterDelay(EditText editText, long millis) {
		editText.requestFocus();
		Timer timer = new java.util.Timer();
		// ShowKeyboardTask is an inner class, so an OurUtilities instance is created just to
		// construct it.
		TimerTask task = new OurUtilities().new ShowKeyboardTask(editText);
		timer.schedule(task, millis);
	}
	
	/**
	 * Returns pixels for the current configuration and throws if HealthScaleApp.onCreate has not
	 * yet set the instance.
	 */
	public static int getScreenWidth() {
		DisplayMetrics metrics = HealthScaleApp.getInstance().getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
	
	public static int getScreenHeight() {
		DisplayMetrics metrics = HealthScaleApp.getInstance().getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
	
	public class ShowKeyboardTask extends TimerTask {
		private EditText editText;
		public ShowKeyboardTask(EditText editText) {
			super();
			this.editText = editText;
		}
		
		@Override
		public void run() {
			// Runs on the Timer's background thread, not on the UI thread.
			InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(this.editText, 0);
		}
		
	}
}
