/*
 * Exercises the settings tab and the profile pages under Robolectric, checking both what the lists
 * show and what reaches the user table. Each dialog-style page is either followed from the intent
 * a list click starts or set up directly. The test drives it through its list or fields, closes it
 * with OK or Cancel, and then queries tb_user_info to see whether the choice was saved. A
 * restarted main activity confirms the saved units, and the about page's activation result
 * restarts the host. Unit-string fallback and whole-year age rules are checked on plain objects.
 */
package com.bribeto.healthscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bribeto.healthscale.datamodel.ScaleUnit;
import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.view.AboutActivity;
import com.bribeto.healthscale.view.ActivationActivity;
import com.bribeto.healthscale.view.MainTabActivity;
import com.bribeto.healthscale.view.MeActivity;
import com.bribeto.healthscale.view.MeBirthdayActivity;
import com.bribeto.healthscale.view.MeHeightActivity;
import com.bribeto.healthscale.view.MeNicknameActivity;
import com.bribeto.healthscale.view.MeSexActivity;
import com.bribeto.healthscale.view.MeSportTypeActivity;
import com.bribeto.healthscale.view.SettingHeightActivity;
import com.bribeto.healthscale.view.SettingWeightActivity;
import com.bribeto.healthscale.view.WeightControlActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

	@Before
	public void freshInstall() throws Exception {
		FreshInstall.reset();
	}

	/**
	 * Starts the themed main activity and switches to the settings tab; idling lets the tab's
	 * fragment change finish before any rows are read.
	 */
	static MainTabActivity openSettings() throws Exception {
		MainTabActivity activity = WeightTabTest.startThemed();
		activity.findViewById(R.id.settingTabButton).performClick();
		HistoryTabTest.idle();
		return activity;
	}

	/**
	 * Clicks a row the way the list's item listener would see it, passing a null view with the row
	 * as both position and id, so the listener must not rely on its view argument.
	 */
	static void click(Activity activity, int listId, int row) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(null, row, row);
	}

	/**
	 * Returns the column from the user table with each value followed by a semicolon, as in CM;.
	 */
	static String user(String column) {
		return WeightTabTest.query("SELECT " + column + " FROM tb_user_info");
	}

	@Test
	public void settingsShowVersionAndUnitsAndOpenTheirPages() throws Exception {
		MainTabActivity activity = openSettings();
		// Rows are read as label|value| strings; the replace drops a space sitting before a
		// separator so that empty values compare as ||.
		assertEquals("[About||, Feedback||, Update|1.0|]", HistoryTabTest.rows((ListView) activity.findViewById(R.id.settingsFirstListView)).toString().replace(" |", "|"));
		assertEquals("[Height unit|cm|, Weight unit|kg|]", HistoryTabTest.rows((ListView) activity.findViewById(R.id.settingsSecondListView)).toString());

		// The first units row opens the height-unit page; picking row 1 and cancelling must leave
		// CM stored, while the same pick confirmed with OK stores FOOT_INCH.
		click(activity, R.id.settingsSecondListView, 0);
		SettingHeightActivity height = HistoryTabTest.follow(activity, SettingHeightActivity.class);
		height.getListView().performItemClick(null, 1, 1);
		height.findViewById(R.id.dialogCancelButton).performClick();
		assertEquals("CM;", user("user_height_unit"));
		click(activity, R.id.settingsSecondListView, 0);
		height = HistoryTabTest.follow(activity, SettingHeightActivity.class);
		height.getListView().performItemClick(null, 1, 1);
		height.findViewById(R.id.dialogOkButton).performClick();
		assertEquals("FOOT_INCH;", user("user_height_unit"));

		// Row 1 of the units list opens the weight-unit page, where row 1 confirmed with OK stores
		// LB.
		click(activity, R.id.settingsSecondListView, 1);
		SettingWeightActivity weight = HistoryTabTest.follow(activity, SettingWeightActivity.class);
		weight.getListView().performItemClick(null, 1, 1);
		weight.findViewById(R.id.dialogOkButton).performClick();
		assertEquals("LB;", user("user_weight_unit"));

		// A new main activity reads the saved units back, so the list now shows ft/in and lb and
		// the weight tab's unit label follows.
		activity = openSettings();
		assertEquals("[Height unit|ft/in|, Weight unit|lb|]", HistoryTabTest.rows((ListView) activity.findViewById(R.id.settingsSecondListView)).toString());
		activity.findViewById(R.id.mainTabButton).performClick();
		HistoryTabTest.idle();
		assertEquals("lb", WeightTabTest.text(activity, R.id.mainScoreUnit));

		activity.findViewById(R.id.settingTabButton).performClick();
		HistoryTabTest.idle();
		// The feedback row starts a chooser; the mail intent sits inside it under EXTRA_INTENT,
		// carrying the recipient list and a subject that names the app and its version.
		click(activity, R.id.settingsFirstListView, 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[feedback@app.example]", java.util.Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals("Feedback: Health Scale - v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The update row starts a view intent that points the store at the app's own package.
		click(activity, R.id.settingsFirstListView, 2);
		assertEquals("market://details?id=com.bribeto.healthscale", shadowOf(activity).getNextStartedActivity().getDataString());
		// The first row of the third list opens the profile page.
		click(activity, R.id.settingsThirdListView, 0);
		HistoryTabTest.follow(activity, MeActivity.class);
	}

	@Test
	public void aboutShowsVersionAndActivationRestartsTheHost() throws Exception {
		MainTabActivity activity = openSettings();
		// The about page is built from the captured intent, so it receives the same extras the
		// settings tab sent.
		click(activity, R.id.settingsFirstListView, 0);
		Intent aboutIntent = shadowOf(activity).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
		assertEquals("Health Scale\nVersion 1.0", WeightTabTest.text(about, R.id.aboutText));
		// The centre logo must be about_centre_logo_bodigi, compared by the resource id the
		// drawable was created from.
		assertEquals(R.drawable.about_centre_logo_bodigi,
				shadowOf(((android.widget.ImageView) about.findViewById(R.id.aboutCentreLogo)).getDrawable()).getCreatedFromResId());

		about.findViewById(R.id.aboutActivationButton).performClick();
		Intent activationIntent = shadowOf(about).getNextStartedActivity();
		assertEquals(ActivationActivity.class.getName(), activationIntent.getComponent().getClassName());
		// Returning RESULT_CANCELED to the about page must leave it open.
		WeightTabTest.activate("123456");
		shadowOf(about).receiveResult(activationIntent, Activity.RESULT_CANCELED, null);
		assertEquals(false, about.isFinishing());

		// The second activation's own result code is handed back to the about page, which then
		// finishes with RESULT_OK.
		ActivationActivity activation = WeightTabTest.activate("100102");
		shadowOf(about).receiveResult(activationIntent, shadowOf(activation).getResultCode(), null);
		assertTrue(about.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());

		// When the host gets RESULT_OK from the about page, it finishes and starts a new
		// MainTabActivity under the theme the activation stored.
		shadowOf(activity).receiveResult(aboutIntent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
		assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("cocoon", AppShareData.shared().getUserModel().getCurrentThemeName());
	}

	@Test
	public void profileDialogsSaveOnOkAndKeepOnCancel() throws Exception {
		// A saved name is needed first, so the empty-name and cancel cases have something to keep.
		AppShareData.shared().getUserModel().getUserInfo().setName("Bob");
		AppShareData.shared().getUserModel().saveUserInfo();
		MeActivity me = Robolectric.setupActivity(MeActivity.class);

		me.getListView().performItemClick(null, 0, 0);
		MeNicknameActivity name = HistoryTabTest.follow(me, MeNicknameActivity.class);
		((EditText) name.findViewById(R.id.meNameEditText)).setText("");
		// OK with an empty nickname must not store the empty string, so the saved Bob stays.
		name.findViewById(R.id.dialogOkButton).performClick();
		assertEquals("Bob;", user("user_name"));
		// Cancel with a typed name keeps Bob; only OK with a non-empty name stores it.
		name = Robolectric.setupActivity(MeNicknameActivity.class);
		((EditText) name.findViewById(R.id.meNameEditText)).setText("Ann");
		name.findViewById(R.id.dialogCancelButton).performClick();
		assertEquals("Bob;", user("user_name"));
		name = Robolectric.setupActivity(MeNicknameActivity.class);
		((EditText) name.findViewById(R.id.meNameEditText)).setText("Ann");
		name.findViewById(R.id.dialogOkButton).performClick();
		assertEquals("Ann;", user("user_name"));

		MeSexActivity sex = Robolectric.setupActivity(MeSexActivity.class);
		sex.getListView().performItemClick(null, 1, 1);
		sex.findViewById(R.id.dialogOkButton).performClick();
		// The stored sex value is the enum name as it stands, FEMAL.
		assertEquals("FEMAL;", user("user_sex"));

		MeBirthdayActivity birthday = Robolectric.setupActivity(MeBirthdayActivity.class);
		((DatePicker) birthday.findViewById(R.id.meBirthdayDatePicker)).updateDate(1990, Calendar.MAY, 17);
		birthday.findViewById(R.id.dialogOkButton).performClick();
		// The picked date is stored at midnight as a full date-time string.
		assertEquals("1990-05-17 00:00:00;", user("user_birthday"));

		MeHeightActivity height = Robolectric.setupActivity(MeHeightActivity.class);
		// in cm the page has one field and the cm label
		assertEquals("cm", WeightTabTest.text(height, R.id.meHeightUnit1));
		assertEquals(false, height.findViewById(R.id.meHeightEditText2).isShown());
		((EditText) height.findViewById(R.id.meHeightEditText1)).setText("182");
		height.findViewById(R.id.dialogOkButton).performClick();
		// Heights are stored in metres, so 182 cm becomes 1.82.
		assertEquals("1.82;", user("user_height"));
		// Switching the in-memory unit to FOOT_INCH makes the next height page show two fields,
		// feet and inches.
		AppShareData.shared().getUnitModel().getUnit().setHeigthUnit(ScaleUnit.HeightUnit.FOOT_INCH);
		height = Robolectric.setupActivity(MeHeightActivity.class);
		EditText feet = (EditText) height.findViewById(R.id.meHeightEditText1);
		EditText inches = (EditText) height.findViewById(R.id.meHeightEditText2);
		// The hints show the stored 1.82 m in feet and inches: about 71.65 inches, given as 6 and
		// 0.
		assertEquals("6 0", feet.getHint() + " " + inches.getHint());
		// Done in the feet field goes on to the inches, Done there ends the input
		feet.setText("5");
		feet.requestFocus();
		feet.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(inches.hasFocus());
		inches.setText("9");
		inches.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(false, inches.hasFocus());
		// Cancel after editing both fields must leave 1.82 stored.
		height.findViewById(R.id.dialogCancelButton).performClick();
		assertEquals("1.82;", user("user_height"));
		height = Robolectric.setupActivity(MeHeightActivity.class);
		((EditText) height.findViewById(R.id.meHeightEditText1)).setText("5");
		((EditText) height.findViewById(R.id.meHeightEditText2)).setText("9");
		height.findViewById(R.id.dialogOkButton).performClick();
		// 5 ft 9 in is 69 inches, and 69 × 0.0254 = 1.7526 m.
		assertEquals("1.7526;", user("user_height"));

		MeSportTypeActivity sport = Robolectric.setupActivity(MeSportTypeActivity.class);
		// Row 3 of the sport list is stored as VERY.
		sport.getListView().performItemClick(null, 3, 3);
		sport.findViewById(R.id.dialogOkButton).performClick();
		assertEquals("VERY;", user("user_activity_type"));

		me = Robolectric.setupActivity(MeActivity.class);
		// The profile rows summarise the stored values in the current units; height shows as 5ft
		// 9in from the stored 1.7526 m.
		assertEquals("[Nickname|Ann|, Sex|Female|, Birthday|1990-05-17|, Height|5ft 9in|, Sport type|Very hard|, Weight plan|0.00kg|]",
				HistoryTabTest.rows(me.getListView()).toString());
		// Row 5, the weight plan, opens WeightControlActivity.
		me.getListView().performItemClick(null, 5, 5);
		assertEquals(WeightControlActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unitStringsFallBackAndAgeCountsWholeYears() {
		// Exact enum names round-trip, while an unknown string or null falls back to CM and KG.
		ScaleUnit unit = new ScaleUnit();
		unit.setHeightUnitString("FOOT_INCH");
		unit.setWeightUnitString("LB");
		assertEquals("FOOT_INCH LB", unit.getHeightUnitString() + " " + unit.getWeightUnitString());
		unit.setHeightUnitString("ft");
		unit.setWeightUnitString(null);
		assertEquals("CM KG", unit.getHeightUnitString() + " " + unit.getWeightUnitString());
		ScaleUnitModel model = AppShareData.shared().getUnitModel();
		assertEquals("175cm", model.describeHeightValueAndUnit(1.75f));
		// In feet and inches, 1.75 m is about 68.9 inches, given as 69, that is 5 ft 9 in.
		model.getUnit().setHeigthUnit(ScaleUnit.HeightUnit.FOOT_INCH);
		assertEquals("5ft 9in", model.describeHeightValueAndUnit(1.75f));

		UserInfo user = new UserInfo();
		user.setSex(UserInfo.Sex.MALE);
		Calendar birthday = Calendar.getInstance();
		// Adding a day and then taking 30 years puts the birthday at tomorrow's date 30 years
		// back, so the 30th birthday has not come yet.
		birthday.add(Calendar.DAY_OF_YEAR, 1);
		birthday.add(Calendar.YEAR, -30);
		user.setBirthday(birthday.getTime());
		// the birthday is still to come this year, so the age is 29: 10 * 70 + 625 * 1.75 - 5 * 29 + 5
		assertEquals(1653.75f, HealthRulesTest.record(70f, 1.75f).getBmr(user), 0.01f);
		// 10 * 70 + 625 * 1.75 - 5 * 36 + 5 = 1618.75, which is 35 less than the 29-year case.
		birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -36);
		user.setBirthday(birthday.getTime());
		// on the birthday itself the age is 36
		assertEquals(1618.75f, HealthRulesTest.record(70f, 1.75f).getBmr(user), 0.01f);
	}
}
