/*
 * Sets up MainTabActivity after FreshInstall.reset and prints its shown text views. If the
 * activity started another one, it builds that activity from the captured intent and prints it the
 * same way. Printing walks the decor view depth first and skips any view that is not shown,
 * together with everything under it.
 */
package com.bribeto.healthscale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bribeto.healthscale.view.MainTabActivity;

/**
 * The README's start command: starts MainTabActivity as a fresh install and prints what its
 * first screen shows, then the page it opens. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void printFirstScreen() throws Exception {
		FreshInstall.reset();
		Activity activity = Robolectric.setupActivity(MainTabActivity.class);
		print(activity);
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("It then opens " + next.getComponent().getShortClassName() + ":");
			// The started class is loaded by name and checked to be an Activity, so Robolectric
			// can build it with the same intent.
			Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			print(Robolectric.buildActivity(nextClass, next).setup().get());
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), activity);
	}

	private static void print(View view, Activity activity) {
		// isShown is false when this view or any ancestor is hidden, so returning here drops the
		// whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Buttons and edit texts are TextView subclasses, so they print too; empty text prints
		// without quotes.
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			// A view without an id reports a non-positive id, which getResourceEntryName would
			// reject, so it prints a blank name.
			String name = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println(String.format("  %-28s %s %s", name, view.getClass().getSimpleName(), text.isEmpty() ? "" : "\"" + text + "\""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
