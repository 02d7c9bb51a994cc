/*
 * Drives the weigh-in tab, the activation code screen, the health report cards and the weight plan
 * screen under Robolectric. Tests check both the views and the rows the app writes to SQLite. Each
 * test begins from FreshInstall.reset. Small helpers store a height, start the main tab under the
 * bodigi theme, type a weight and press start, or enter an activation code. query turns any SELECT
 * into plain text, and UpgradeTest uses it too.
 */
package com.bribeto.healthscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bribeto.healthscale.common.OurThemeManager;
import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.HealthScaleDBHelper;
import com.bribeto.healthscale.view.ActivationActivity;
import com.bribeto.healthscale.view.HealthActivity;
import com.bribeto.healthscale.view.MainTabActivity;
import com.bribeto.healthscale.view.WeightControlActivity;
import com.bribeto.healthscale.view.WeightPageFragment;

@RunWith(RobolectricTestRunner.class)
public class WeightTabTest {

	@Before
	public void freshInstall() throws Exception {
		FreshInstall.reset();
	}

	/**
	 * Reads through the helper's shared database, so it sees what the app wrote earlier in the
	 * same test. Columns are joined by commas and each row ends in ";". Two single-count rows give
	 * "0;0;", no rows give "", and a NULL column is appended as "null".
	 */
	static String query(String sql) {
		Cursor cursor = HealthScaleDBHelper.shareInstance().getReadableDatabase().rawQuery(sql, null);
		StringBuilder result = new StringBuilder();
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				result.append(i == 0 ? "" : ",").append(cursor.getString(i));
			}
			result.append(";");
		}
		cursor.close();
		return result.toString();
	}

	/**
	 * saveUserInfo writes the height to the database. Without a stored profile, a weigh-in opens a
	 * dialog instead of a report, as weighInWithoutProfileAsksForIt shows.
	 */
	static void setHeight(float heightM) {
		AppShareData.shared().getUserModel().getUserInfo().setHeightM(heightM);
		AppShareData.shared().getUserModel().saveUserInfo();
	}

	static MainTabActivity startThemed() throws Exception {
		FreshInstall.withTheme(OurThemeManager.THEME_BODIGI_NAME);
		return Robolectric.setupActivity(MainTabActivity.class);
	}

	/**
	 * Focus comes before the text so the field counts as edited. The result is the next started
	 * intent, or null when the app started nothing, as with a refused weight or a missing profile.
	 */
	static Intent weighIn(Activity activity, String weight) {
		EditText edit = (EditText) activity.findViewById(R.id.mainScoreEditText);
		edit.requestFocus();
		edit.setText(weight);
		activity.findViewById(R.id.mainStartButton).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static ActivationActivity activate(String code) {
		ActivationActivity activation = Robolectric.setupActivity(ActivationActivity.class);
		((EditText) activation.findViewById(R.id.activationEdit)).setText(code);
		activation.findViewById(R.id.activationActivationButton).performClick();
		return activation;
	}

	@Test
	public void activationCodePicksThemeAndUnitsAndRestartsHost() {
		MainTabActivity host = Robolectric.setupActivity(MainTabActivity.class);
		// The intent the host starts while being set up; it is kept so a result can be delivered
		// against it further down.
		Intent request = shadowOf(host).getNextStartedActivity();

		ActivationActivity activation = activate("100001");

		assertTrue(activation.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activation).getResultCode());
		assertEquals("bodigi", AppShareData.shared().getUserModel().getCurrentThemeName());
		// Code 100001 stores feet-and-inch height and pound weight units.
		assertEquals("FOOT_INCH,LB;", query("SELECT user_height_unit, user_weight_unit FROM tb_user_info"));

		// Delivering RESULT_OK makes the host finish and start itself again; the new instance,
		// built from that intent, carries the bodigi colour and the lb unit.
		shadowOf(host).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(host.isFinishing());
		Intent restart = shadowOf(host).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), restart.getComponent().getClassName());
		MainTabActivity restarted = Robolectric.buildActivity(MainTabActivity.class, restart).setup().get();
		assertEquals(host.getResources().getColor(R.color.bodigi_5dc2a4),
				((TextView) restarted.findViewById(R.id.mainWmNumberBubble)).getCurrentTextColor());
		assertEquals("lb", ((TextView) restarted.findViewById(R.id.mainScoreUnit)).getText().toString());
	}

	@Test
	public void otherCodesSetKgAndCm() {
		// Pounds are saved first so the test shows that the code turns the unit back to KG.
		AppShareData.shared().getUnitModel().getUnit().setWeightUnitString("LB");
		AppShareData.shared().getUnitModel().saveScaleUnit();
		activate("100203");
		assertEquals("cgfit", AppShareData.shared().getUserModel().getCurrentThemeName());
		assertEquals("CM,KG;", query("SELECT user_height_unit, user_weight_unit FROM tb_user_info"));
	}

	@Test
	public void wrongCodeWarnsAndTypingHidesTheWarningAndSkipLeaves() {
		ActivationActivity activation = activate("123456");
		View warning = activation.findViewById(R.id.activationWarningLabel);
		assertEquals(View.VISIBLE, warning.getVisibility());
		assertFalse(activation.isFinishing());
		assertFalse(AppShareData.shared().getUserModel().isSetTheme());

		EditText edit = (EditText) activation.findViewById(R.id.activationEdit);
		// Seven digits are typed but only six stay in the field, and the change hides the warning.
		edit.setText("1000011");
		assertEquals("100001", edit.getText().toString());
		assertEquals(View.INVISIBLE, warning.getVisibility());

		activation.findViewById(R.id.activationSkipButton).performClick();
		assertTrue(activation.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activation).getResultCode());
		assertFalse(AppShareData.shared().getUserModel().isSetTheme());
	}

	@Test
	public void weighInByHandSavesRecordAndOpensReportWithChange() throws Exception {
		setHeight(1.75f);
		MainTabActivity activity = startThemed();
		// Set in memory so the typed value is read as kilograms.
		AppShareData.shared().getUnitModel().getUnit().setWeightUnitString("KG");

		Intent report = weighIn(activity, "72.5");
		assertEquals(HealthActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(72.5f, ((ScaleRecord) report.getSerializableExtra(WeightPageFragment.KEY_SCALE_RECORD)).getWeightKg(), 0.001f);
		// The height stored with the record comes from the profile set above.
		assertEquals("72.5,1.75;", query("SELECT record_weight, record_height FROM tb_scale_record"));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainUnsaveDot).getVisibility());

		EditText edit = (EditText) activity.findViewById(R.id.mainScoreEditText);
		edit.requestFocus();
		edit.setText("71.0");
		activity.findViewById(R.id.mainBg).performClick();
		// Editing and then tapping the background leaves the value unsaved, which shows the dot.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainUnsaveDot).getVisibility());
		report = weighIn(activity, "71.0");
		// Change against the previous record: 71.0 - 72.5 = -1.5.
		assertEquals(-1.5f, report.getFloatExtra(WeightPageFragment.KEY_CHANGE_VALUE, 0), 0.001f);

		// pressing start without an edit reopens the newest record and stores nothing
		activity.findViewById(R.id.mainStartButton).performClick();
		report = shadowOf(activity).getNextStartedActivity();
		assertEquals(71.0f, ((ScaleRecord) report.getSerializableExtra(WeightPageFragment.KEY_SCALE_RECORD)).getWeightKg(), 0.001f);
		assertEquals("2;", query("SELECT count(*) FROM tb_scale_record"));
	}

	@Test
	public void weighInWithoutProfileAsksForIt() throws Exception {
		MainTabActivity activity = startThemed();
		// Null because no report was started; the positive button of the profile dialog opens
		// MeActivity once the main looper has run its posted work.
		assertNull(weighIn(activity, "72.5"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.bribeto.healthscale.view.MeActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0;", query("SELECT count(*) FROM tb_scale_record"));
	}

	@Test
	public void weightOutOfRangeIsRefused() throws Exception {
		setHeight(1.75f);
		MainTabActivity activity = startThemed();
		for (String weight : new String[] { "0", "600" }) {
			assertNull(weighIn(activity, weight));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// Dismissing matters: if the next weight opened no dialog, the latest dialog would
			// still be this closed one, and the isShowing check would fail.
			ShadowDialog.getLatestDialog().dismiss();
		}
		assertEquals("0;", query("SELECT count(*) FROM tb_scale_record"));
	}

	@Test
	public void poundsAreTypedInPounds() throws Exception {
		setHeight(1.75f);
		MainTabActivity activity = startThemed();
		// The code switches the weight unit to pounds, so the typed value is converted: 154.4 ×
		// 0.45359237 ≈ 70.04 kg.
		activate("100001");
		Intent report = weighIn(activity, "154.4");
		assertEquals(70.04f, ((ScaleRecord) report.getSerializableExtra(WeightPageFragment.KEY_SCALE_RECORD)).getWeightKg(), 0.01f);
	}

	static HealthActivity report(MainTabActivity activity, String weight) {
		// Idling the main looper lets the report's posted work run before callers read its views.
		HealthActivity health = Robolectric.buildActivity(HealthActivity.class, weighIn(activity, weight)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return health;
	}

	/** The age of the stored default birthday, 2000-01-01, counted from the birthday itself. */
	static int defaultAge() {
		return Calendar.getInstance().get(Calendar.YEAR) - 2000;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void healthReportShowsBmiFatPlanAndTipsCards() throws Exception {
		setHeight(1.75f);
		MainTabActivity activity = startThemed();
		AppShareData.shared().getUnitModel().getUnit().setWeightUnitString("KG");
		// An earlier 74.0 makes the report for 72.5 show a change of 1.5kg.
		weighIn(activity, "74.0");
		HealthActivity health = report(activity, "72.5");

		// 72.5 / 1.75² = 72.5 / 3.0625 = 23.67, shown to one decimal.
		assertEquals("BMI=23.7", text(health, R.id.healthBmiText));
		assertEquals("Healthy", text(health, R.id.healthBmiDescribe));
		assertEquals(health.getResources().getColor(R.color.bodigi_5dc2a4), ((TextView) health.findViewById(R.id.healthBmiDescribe)).getCurrentTextColor());
		assertEquals("72.5kg", text(health, R.id.healthWeightValue));
		assertEquals("1.5kg", text(health, R.id.healthWeightChangeValue));
		assertEquals("57~77", text(health, R.id.healthWeightRange));
		assertEquals("kg", text(health, R.id.healthBmiWeightRangeUnitLabel));
		// a man born on 2000-01-01: 23.7 * 1.2 + 0.23 * age - 16.2
		float fat = 23.6735f * 1.2f + 0.23f * defaultAge() - 16.2f;
		assertEquals(String.format("Body fat=%.1f%%", fat), text(health, R.id.healthFatText));
		assertEquals("10.0%", text(health, R.id.healthFatPercentNum1));
		assertEquals("20.0%", text(health, R.id.healthFatPercentNum2));

		ViewPager pager = (ViewPager) health.findViewById(R.id.healthViewPager);
		LinearLayout dots = (LinearLayout) health.findViewById(R.id.healthDotLine);
		// One dot per card. After moving to the fourth card, its dot takes the bodigi "on"
		// drawable and the first goes back to the plain one.
		assertEquals(4, dots.getChildCount());
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.health_page_indicator_on_bodigi, shadowOf(dots.getChildAt(3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.health_page_indicator, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		int age = defaultAge();
		assertEquals("Lose per week", text(health, R.id.healthControlPlanString));
		// 725 is 10 × 72.5 kg and 1093.75 is 6.25 × 175 cm, the men's Mifflin–St Jeor form, times
		// 1.55. At age 25: (725 + 1093.75 - 125 + 5) × 1.55 = 2633.
		assertEquals(String.format("%.0f", (725 + 1093.75f - 5 * age + 5) * 1.55f), text(health, R.id.healthControlIntakeCalories));
		List<String> healthTips = new ArrayList<String>();
		for (int i = 1; i <= 10; i++) {
			healthTips.add(health.getString(health.getResources().getIdentifier("tips_content_health_" + i, "string", health.getPackageName())));
		}
		// The tip can be any of the ten strings, so only membership is checked.
		assertTrue(healthTips.contains(text(health, R.id.healthTipsContent)));
		// a rotation re-creates the cards, and they show the record again
		health = Robolectric.buildActivity(HealthActivity.class, health.getIntent()).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("BMI=23.7", text(health, R.id.healthBmiText));
	}

	@Test
	public void weightPlanStoresGoalAndLevelAndShowsEndDate() throws Exception {
		setHeight(1.75f);
		MainTabActivity activity = startThemed();
		AppShareData.shared().getUnitModel().getUnit().setWeightUnitString("KG");
		HealthActivity health = report(activity, "72.5");
		((ViewPager) health.findViewById(R.id.healthViewPager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		health.findViewById(R.id.healthControlSetButton).performClick();
		Intent planIntent = shadowOf(health).getNextStartedActivity();
		WeightControlActivity plan = Robolectric.buildActivity(WeightControlActivity.class, planIntent).setup().get();

		EditText goal = (EditText) plan.findViewById(R.id.weightControlGoalEditText);
		goal.requestFocus();
		goal.setText("70");
		// A touch down on the root view, as a tap outside the field, ends the goal edit before a
		// level is picked.
		plan.findViewById(R.id.controlEditRootView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		plan.findViewById(R.id.controlPlanLevel2).performClick();

		assertEquals("70.0,-0.5;", query("SELECT control_goal_weight, control_weight_change_week FROM tb_weight_control"));
		Calendar end = Calendar.getInstance();
		// From 72.5 to 70 at 0.5 kg a week takes 2.5 / 0.5 = 5 weeks.
		end.add(Calendar.WEEK_OF_YEAR, 5);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(end.getTime()), text(plan, R.id.controlPlanEndDate));
		assertEquals("Lose per week", text(plan, R.id.controlWeightGaolDescribe));
		// the picked level shows its dot, line and name; a level never picked keeps the plain dot
		assertEquals(R.drawable.weight_control_plan_dot_select, shadowOf(((ImageView) plan.findViewById(R.id.controlPlanDotLevel2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.weight_control_plan_dot_unselect, shadowOf(((ImageView) plan.findViewById(R.id.controlPlanDotLevel1)).getDrawable()).getCreatedFromResId());
		assertTrue(((ImageView) plan.findViewById(R.id.controlPlanLineLevel2)).getDrawable() != null && plan.findViewById(R.id.controlPlanLineLevel2).isShown());
		assertEquals(View.INVISIBLE, plan.findViewById(R.id.controlPlanLineLevel1).getVisibility());
		assertEquals("Medium", text(plan, R.id.weightControlPlanText2));
		assertEquals(plan.getResources().getColor(R.color.default_bbde88), ((TextView) plan.findViewById(R.id.weightControlPlanText2)).getCurrentTextColor());

		// A new screen reads the saved plan back; the change shows as its size, 0.50kg, with the
		// direction given by the describe label.
		plan = Robolectric.buildActivity(WeightControlActivity.class, planIntent).setup().get();
		assertEquals("70.0", text(plan, R.id.weightControlGoalEditText));
		assertEquals("0.50kg", text(plan, R.id.controlWeightGoalChange));

		// Level 0 stores no change and hides the end date; pressing back then saves the typed goal
		// of 75 with 0.0.
		plan.findViewById(R.id.controlPlanLevel0).performClick();
		assertEquals(View.INVISIBLE, plan.findViewById(R.id.controlPlanEndDate).getVisibility());
		goal = (EditText) plan.findViewById(R.id.weightControlGoalEditText);
		goal.requestFocus();
		goal.setText("75");
		plan.onBackPressed();
		assertEquals("75.0,0.0;", query("SELECT control_goal_weight, control_weight_change_week FROM tb_weight_control"));
	}

	@Test
	public void planLevelIsNegativeOnlyBelowCurrentWeight() throws Exception {
		setHeight(1.75f);
		// A target of 80, above the 72.5 passed in, makes the picked level a gain: level 4 gives
		// +1.0.
		AppShareData.shared().getUserModel().getUserInfo().setTargetWeightKg(80f);
		Intent intent = new Intent().putExtra(WeightControlActivity.KEY_WEIGHT, 72.5f);
		WeightControlActivity plan = Robolectric.buildActivity(WeightControlActivity.class, intent).setup().get();
		plan.findViewById(R.id.controlPlanLevel4).performClick();
		assertEquals(1.0f, AppShareData.shared().getUserModel().getUserInfo().getWeightKgChangePerWeek(), 0.001f);
		assertEquals("Gain per week", text(plan, R.id.controlWeightGaolDescribe));

		// a level tapped while the goal field is still being edited takes the typed goal
		EditText goal = (EditText) plan.findViewById(R.id.weightControlGoalEditText);
		goal.requestFocus();
		goal.setText("60");
		// 60 is below 72.5, so level 1 stores -0.25; losing 12.5 kg at 0.25 a week takes 50 weeks.
		plan.findViewById(R.id.controlPlanLevel1).performClick();
		assertEquals("60.0,-0.25;", query("SELECT control_goal_weight, control_weight_change_week FROM tb_weight_control"));
		assertEquals("Lose per week", text(plan, R.id.controlWeightGaolDescribe));
		Calendar end = Calendar.getInstance();
		end.add(Calendar.WEEK_OF_YEAR, 50);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(end.getTime()), text(plan, R.id.controlPlanEndDate));
	}
}
