/*
 * Drives the weight page's sound-code decoding under Robolectric in two ways: through the real
 * decoder callback of a started MainTabActivity, or by posting timed messages straight to a
 * helper's handler. The activity tests reach private fields by reflection to find the decoder.
 * They then check how a decoded weight lands in the score field or the bubble, how it is stored
 * and shown in pounds, and how pausing the activity clears the static decoding flag. The assemble
 * tests pass each code with a chosen arrival time, so the timing windows are checked without
 * sleeping.
 */
package com.bribeto.healthscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.ScaleRecordModel;
import com.bribeto.healthscale.presenter.WeightPresenter;
import com.bribeto.healthscale.utilities.ComAir5Helper;
import com.bribeto.healthscale.view.MainTabActivity;

import generalplus.com.GPComAir5Lib.ComAir5Wrapper;

/** Weights sent by the scale as two sound codes. */
@RunWith(RobolectricTestRunner.class)
public class ScaleCodeTest {

	@Before
	public void freshInstall() throws Exception {
		FreshInstall.reset();
	}

	/**
	 * Reads a private field by reflection; getDeclaredField looks only at the runtime class
	 * itself, so a field declared in a superclass throws NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The helper that the decoder calls with each code it hears. */
	static ComAir5Wrapper.DisplayCommandValueHelper decoderOf(ComAir5Helper helper) throws Exception {
		// Two reflective steps: the helper's ourComAir5 wrapper, then the callback object that
		// wrapper holds; renaming either field breaks both tests that hear codes.
		return (ComAir5Wrapper.DisplayCommandValueHelper) field(field(helper, "ourComAir5"), "displayCommandValueHelper");
	}

	static void hear(MainTabActivity activity, int... codes) throws Exception {
		// The weight page is found by its fragment tag, so this works only while that fragment is
		// attached.
		Object fragment = activity.getSupportFragmentManager().findFragmentByTag("weight");
		ComAir5Helper helper = (ComAir5Helper) field(field(fragment, "presenter"), "soundCodeHelper");
		for (int i = 0; i < codes.length; i++) {
			if (i > 0) {
				// Codes on this path carry no time of their own, so a real 300 ms pause spaces
				// them, well inside the window in which a second part completes a weight.
				Thread.sleep(300);
			}
			decoderOf(helper).getCommand(1, codes[i]);
		}
		// Idles the main looper so any work the decoder posted to it runs before the caller reads
		// the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scaleWeightFillsTheFieldOrTheBubble() throws Exception {
		WeightTabTest.setHeight(1.75f);
		AppShareData.shared().getHistoryModel().addScaleRecord(
				ScaleRecordModel.createScaleRecord(66f, AppShareData.shared().getUserModel().getUserInfo()));
		MainTabActivity activity = WeightTabTest.startThemed();

		// Against the stored 66.0 kg record, the heard 65.5 gives the 0.5 change shown, and the
		// weight is not yet saved.
		hear(activity, 8, 15);
		assertEquals("65.5", WeightTabTest.text(activity, R.id.mainScoreEditText));
		assertEquals("0.5", WeightTabTest.text(activity, R.id.mainWeightChangeValue));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainUnsaveDot).getVisibility());
		assertNotNull(activity.findViewById(R.id.mainWmFlag).getAnimation());

		activity.findViewById(R.id.mainStartButton).performClick();
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.bribeto.healthscale.view.HealthActivity", report.getComponent().getClassName());
		// Pressing start saved the heard weight; the query lists newest first, so the new 65.5
		// comes ahead of the 66.0 added at setup.
		assertEquals("65.5;66.0;", WeightTabTest.query("SELECT record_weight FROM tb_scale_record ORDER BY record_id DESC"));

		// Once the user has typed into the focused field, a new scale weight must not overwrite
		// it; it goes to the bubble, and a click on the bubble copies it into the field.
		EditText edit = (EditText) activity.findViewById(R.id.mainScoreEditText);
		edit.requestFocus();
		edit.setText("70");
		// the scale sends its next weight after a pause longer than the 1450 ms between weights
		Thread.sleep(1500);
		hear(activity, 8, 15);
		assertEquals("70", edit.getText().toString());
		TextView bubble = (TextView) activity.findViewById(R.id.mainWmNumberBubble);
		assertEquals("65.5", bubble.getText().toString());
		bubble.performClick();
		assertEquals("65.5", edit.getText().toString());
	}

	@Test
	public void poundsShowAndLeavingThePageStopsDecoding() throws Exception {
		WeightTabTest.setHeight(1.75f);
		AppShareData.shared().getUnitModel().getUnit().setWeightUnitString("LB");
		FreshInstall.withTheme("bodigi");
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity activity = controller.get();
		hear(activity, 8, 15);
		// The same two codes as in the kg test now show in pounds, because the unit was set to LB
		// before the activity started.
		assertEquals("144.4", WeightTabTest.text(activity, R.id.mainScoreEditText));

		// isDecodeing is read with a null owner, so it is a static field on WeightPresenter; pause
		// must clear it and resume must set it again.
		Field decoding = WeightPresenter.class.getDeclaredField("isDecodeing");
		decoding.setAccessible(true);
		assertTrue(decoding.getBoolean(null));
		controller.pause();
		assertFalse(decoding.getBoolean(null));
		controller.resume();
		assertTrue(decoding.getBoolean(null));
	}

	/** Codes handed to the helper's handler with their own arrival times, in ms. */
	static List<String> assemble(long[][] codesAndTimes) throws Exception {
		final List<String> heard = new ArrayList<String>();
		// A standalone helper with no activity; its listener keeps only the calls that carry a
		// whole weight and ignores single parts.
		ComAir5Helper helper = new ComAir5Helper(new ComAir5Helper.ComAir5Listener() {
			@Override
			public void handleSoundCodeReceived(int curCode, int whichPart, boolean isFullCode, int fullCode) {
				if (isFullCode) {
					heard.add(String.valueOf(fullCode));
				}
			}
		});
		// Posting straight to the private wmHandler with KEY_NUM and KEY_TIME lets each code carry
		// a chosen time, so the windows are tested exactly and without sleeping.
		Handler handler = (Handler) field(helper, "wmHandler");
		for (long[] codeAndTime : codesAndTimes) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt(ComAir5Helper.KEY_NUM, (int) codeAndTime[0]);
			bundle.putLong(ComAir5Helper.KEY_TIME, codeAndTime[1]);
			message.setData(bundle);
			handler.sendMessage(message);
		}
		// Draining the main looper runs the queued messages in posting order before the list is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return heard;
	}

	@Test
	public void twoCodesMakeAWeightOnlyInsideTheirTimeWindows() throws Exception {
		// Gaps of 100 ms and 1340 ms both stay inside the second-part window, so each pair
		// completes a weight.
		assertEquals("[655]", assemble(new long[][] { { 8, 10000 }, { 15, 10100 } }).toString());
		assertEquals("[655]", assemble(new long[][] { { 8, 10000 }, { 15, 11340 } }).toString());
		// gap between 1350 and 1450 ms: neither a second part nor a new first part
		assertEquals("[]", assemble(new long[][] { { 8, 10000 }, { 15, 11400 } }).toString());
		// over 1450 ms the code starts a new weight
		assertEquals("[]", assemble(new long[][] { { 8, 10000 }, { 15, 11500 } }).toString());
	}

	/**
	 * In the last case the 12 arrives 2000 ms after the 8, past the 1450 ms limit, so it opens a
	 * new weight that the 15 then completes; the 8 never becomes a weight.
	 */
	@Test
	public void badCodesAndLoneSecondPartsAreRejected() throws Exception {
		// 0x50 is above the largest code
		assertEquals("[]", assemble(new long[][] { { 8, 10000 }, { 0x50, 10100 } }).toString());
		// a second part right after a whole weight has no first part before it
		assertEquals("[655]", assemble(new long[][] { { 8, 10000 }, { 15, 10100 }, { 15, 10200 } }).toString());
		// a repeated first part replaces the pending one
		assertEquals("[975]", assemble(new long[][] { { 8, 10000 }, { 12, 12000 }, { 15, 12100 } }).toString());
	}
}
