/*
 * Plain JUnit checks of the formulas behind the health report, with no Android runtime: BMI levels
 * at their boundaries, body fat from BMI, age and sex, daily calories, and unit conversions.
 * Inputs are chosen so that each result can be worked by hand.
 */
package com.bribeto.healthscale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.datamodel.ScaleRecord.BmiLevel;
import com.bribeto.healthscale.datamodel.ScaleRecord.BodyFatLevel;
import com.bribeto.healthscale.datamodel.UserInfo;
import com.bribeto.healthscale.model.HealthFormula;
import com.bribeto.healthscale.model.ScaleRecordModel;

/** The rules under the health report and the weight plan. */
public class HealthRulesTest {

	static ScaleRecordModel record(float weightKg, float heightM) {
		ScaleRecord record = new ScaleRecord();
		record.setWeightKg(weightKg);
		record.setHeightM(heightM);
		return new ScaleRecordModel(record);
	}

	private static UserInfo user(UserInfo.Sex sex, int age) {
		UserInfo user = new UserInfo();
		user.setSex(sex);
		Calendar birthday = Calendar.getInstance();
		// Born on the 1st of January this many years ago, so the age is the same all year.
		birthday.set(birthday.get(Calendar.YEAR) - age, Calendar.JANUARY, 1);
		user.setBirthday(birthday.getTime());
		return user;
	}

	@Test
	public void bmiLevelsIncludeTheirLowerBound() {
		// at a height of 1 m the BMI is the weight
		float[] weights = { 18.4f, 18.5f, 24.9f, 25f, 30f, 35f, 40f };
		BmiLevel[] levels = { BmiLevel.UNDER_WEIGHT, BmiLevel.HEALTH, BmiLevel.HEALTH, BmiLevel.OVER_WEIGHT,
				BmiLevel.OBESITY_CLASS_1, BmiLevel.OBESITY_CLASS_2, BmiLevel.OBESITY_CLASS_3 };
		for (int i = 0; i < weights.length; i++) {
			assertEquals("BMI " + weights[i], levels[i], record(weights[i], 1f).getBmiLevel());
		}
		// 18.5 and 25 times 1.75 squared, 3.0625: 56.66 and 76.56 kg.
		assertEquals(56.7f, HealthFormula.minBestWeightKg(1.75f), 0.05f);
		assertEquals(76.6f, HealthFormula.maxBestWeightKg(1.75f), 0.05f);
	}

	@Test
	public void bodyFatLevelsFollowTheBandOfAgeAndSex() {
		// a man of 30 at BMI 22: 22 * 1.2 + 0.23 * 30 - 16.2 = 17.1, inside 10 to 20
		assertEquals(17.1f, record(22f, 1f).getBodyFat(user(UserInfo.Sex.MALE, 30)), 0.01f);
		assertEquals(BodyFatLevel.HEALTH, record(22f, 1f).getBodyFatLevel(user(UserInfo.Sex.MALE, 30)));
		// the same woman: 27.9, above 19 to 26
		assertEquals(BodyFatLevel.OverFat, record(22f, 1f).getBodyFatLevel(user(UserInfo.Sex.FEMAL, 30)));
		// 15 * 1.2 + 0.23 * 20 - 16.2 = 6.4, under the band.
		assertEquals(BodyFatLevel.UnderFat, record(15f, 1f).getBodyFatLevel(user(UserInfo.Sex.MALE, 20)));
		assertArrayEquals(new float[] { 23f, 30f }, HealthFormula.fatReferenceNumsOfUser(40, UserInfo.Sex.FEMAL), 0f);
		assertArrayEquals(new float[] { 19f, 23f }, HealthFormula.fatReferenceNumsOfUser(40, UserInfo.Sex.MALE), 0f);
		assertArrayEquals(new float[] { 10f, 20f }, HealthFormula.fatReferenceNumsOfUser(15, UserInfo.Sex.MALE), 0f);
		// 10 * 1.2 + 0.23 * 5 - 16.2 is -3.05, which comes back as 0.
		assertEquals(0f, HealthFormula.bodyFat(10, 5f, UserInfo.Sex.MALE), 0f);
	}

	@Test
	public void caloriesBurnFollowTheSportTypeAndThePlanAddsItsChange() {
		UserInfo user = user(UserInfo.Sex.MALE, 30);
		user.setSportType(UserInfo.SportType.VERY);
		user.setWeightKgChangePerWeek(-0.5f);
		ScaleRecordModel model = record(70f, 1.75f);
		// BMR 10 * 70 + 6.25 * 175 - 5 * 30 + 5 = 1648.75, times the VERY factor of 1.725.
		assertEquals(1648.75f * 1.725f, model.getCaloriesBurn(user), 0.01f);
		// A planned loss of 0.5 kg a week appears as 500 kcal less a day.
		assertEquals(-500f, model.getCaloiesChange(user), 0f);
		// A height of 0 gives a BMR of 0 rather than a partial sum.
		assertEquals(0f, HealthFormula.bmr(70f, 0f, 30, UserInfo.Sex.MALE), 0f);
	}

	@Test
	public void unitConversions() {
		assertEquals(154.4f, HealthFormula.convertUnitKgToLB(70f), 0.001f);
		assertEquals(70.04f, HealthFormula.convertUnitLBToKG(154.4f), 0.01f);
		float[] footInch = HealthFormula.convertUnitMToFootInch(1.75f);
		assertEquals(5f, footInch[0], 0f);
		assertEquals(9f, footInch[1], 0f);
		// 5 ft 9 in is 69 in, times 0.0254 m, giving 1.7526 m.
		assertEquals(1.7526f, HealthFormula.convertUnitFootInchToM(5f, 9f), 0.0001f);
	}
}
