/*
 * Static unit conversions and body formulas for height, weight, BMI, body fat, reference fat
 * ranges and resting energy, all plain float arithmetic with no shared state. The value from bmi()
 * is what bodyFat() expects. The BMI level constants mark class boundaries, and levels 1 and 2
 * also set the healthy weight range.
 */
package com.bribeto.healthscale.model;

import com.bribeto.healthscale.datamodel.UserInfo;

public class HealthFormula {

	public static final float WEIGHT_KG_MAX_NUM = 180f;
	public static final float BMI_LEVEL_1_MAX = 18.5f;
	public static final float BMI_LEVEL_2_MAX = 25f;
	public static final float BMI_LEVEL_3_MAX = 30f;
	public static final float BMI_LEVEL_4_MAX = 35f;
	public static final float BMI_LEVEL_5_MAX = 40f;
	
	public static float[] convertUnitMToFootInch(float heightM) {
		float [] result = new float[2];
		if (heightM < 0) {
			result[0] = 0;
			result[1] = 0;
			return result;
		}
		// There are 0.0254 m per inch, rounded to whole inches before whole feet are taken off 12
		// inches at a time, e.g. 1.75 m → 68.9 → 69 in → 5 ft 9 in. Negative input gives {0, 0}.
		float inchNum = Math.round(heightM / 0.0254f);
		float footNum = 0f;
		while (inchNum >= 12f) {
			footNum += 1f;
			inchNum -= 12f;
		}
		
		result[0] = footNum;
		result[1] = inchNum;
		return result;
	}
	
	public static float convertUnitMToCM(float heightM) {
		return heightM * 100f;
	}
	
	public static float convertUnitCMToM(float heightCM) {
		return heightCM / 100f;
	}
	
	public static float convertUnitFootInchToM(float heightFoot, float heightInch) {
		float inchNum = heightFoot * 12f + heightInch;
		return 0.0254f * inchNum;
	}
	
	public static float convertUnitKgToLB(float weightKG) {
		// This is fixed-point scaling: 72242/65536 is about 1.1023, and adding half of 65536
		// rounds the result, which counts fifths of a pound. For example, 70 kg gives 772,
		// returned as 154.4 lb.
		int lb =  (int) ((weightKG * 10 * 72242f + 32768f)/65536f);
		return (float) lb / 5f;
	}
	
	public static float convertUnitLBToKG(float weightLB) {
		// This is plain division, so it does not undo the rounding above: 154.4 lb gives about
		// 70.04 kg.
		return weightLB / 2.2046f;
	}
	
	public static float bmi(float userWeightKg, float userHeightM) {
		// Height is in metres, so 70 kg at 1.75 m gives 70 / 3.0625 = 22.86. A height of 0 gives a
		// float infinity or NaN rather than an exception.
		return userWeightKg / (userHeightM * userHeightM);
	}
	
	public static float minBestWeightKg(float userHeightM) {
		// 1.75 m gives 56.66 kg here, and maxBestWeightKg at BMI 25 gives 76.56 kg.
		return userHeightM * userHeightM * BMI_LEVEL_1_MAX;
	}
	
	public static float maxBestWeightKg(float userHeightM) {
		return userHeightM * userHeightM * BMI_LEVEL_2_MAX;
	}
	
	public static float bodyFat(int age, float bmi, UserInfo.Sex sex) {
		float bodifat = 0f;
		if (sex == UserInfo.Sex.FEMAL) {
			bodifat = (float) (bmi * 1.2 + 0.23 * age - 5.4);
		}
		else {
			// Men get a further 10.8 subtracted: BMI 22.86 at age 30 gives 27.43 + 6.9 - 16.2 =
			// 18.13. A negative result is clamped to 0.
			bodifat = (float) (bmi * 1.2 + 0.23 * age - 10.8 - 5.4);
		}
		if (bodifat <= 0) {
			bodifat = 0f;
		}
		
		return bodifat;
	}
	
	public static float[] fatReferenceNumsOfUser(int age, UserInfo.Sex sex) {
		float [] result = new float[2];
		float fatRefMin = 0;
		float fatRefMax = 0;
		
		if (sex == UserInfo.Sex.FEMAL) {
			if (age >= 20 && age < 40) {
				fatRefMin = 19f;
				fatRefMax = 26f;
			} else if (age >= 40) {
				fatRefMin = 23;
				fatRefMax = 30f;
			} else {
				// Ages under 20, negative ones included, share the 20 to 39 range.
				fatRefMin = 19;
				fatRefMax = 26f;
			}
		} else {
			if (age >= 20 && age < 40) {
				fatRefMin = 10;
				fatRefMax = 20;
			} else if (age >= 40) {
				fatRefMin = 19;
				fatRefMax = 23;
			} else {
				fatRefMin = 10;
				fatRefMax = 20;
			}
		}
		
		result[0] = fatRefMin;
		result[1] = fatRefMax;
		return result;
	}
	
	public static float bmr(float weightKg, float heightM, int age, UserInfo.Sex sex) {
		float bmr = 0f;
		// Non-positive weight, height or age, or an age above 200, returns 0 before the sex
		// branch.
		if (weightKg <= 0 || heightM <=0 || age <=0 || age > 200) {
			return 0;
		}
		if (sex== UserInfo.Sex.FEMAL) {
			bmr = 10f * weightKg +6.25f * heightM * 100 - 5 * age - 161f;
		}
		else {
			// Height is converted to centimetres here: a 70 kg, 1.75 m, 30-year-old man gives 700
			// + 1093.75 - 150 + 5 = 1648.75, and a woman gets 166 less.
			bmr = 10f * weightKg +6.25f * heightM * 100 - 5 * age + 5f;
		}
		return bmr;
	}
}
