/*
 * Holds the user's chosen height and weight units and converts each to and from a fixed uppercase
 * string key. Both start as CM and KG. The string setters fall back to those same defaults when
 * given null or an unrecognized key, and they log only the unrecognized case.
 */
package com.bribeto.healthscale.datamodel;

import com.bribeto.healthscale.utilities.OurLog;

public class ScaleUnit {

    /**
     * These keys are read and written by the string accessors, and matching against them is exact
     * and case-sensitive.
     */
    private static final String HEIGHT_UNIT_CM_STRING = "CM";
    private static final String HEIGHT_UNIT_FOOT_INCH_STRING = "FOOT_INCH";

    private static final String WEIGHT_UNIT_LB_STRING = "LB";
    private static final String WEIGHT_UNIT_KG_STRING = "KG";

    private HeightUnit heightUnit;
    private WeightUnit weightUnit;

    public ScaleUnit() {
        super();

        this.weightUnit = WeightUnit.KG;
        this.heightUnit = HeightUnit.CM;
    }

    public HeightUnit getHeigthUnit() {
        return heightUnit;
    }

    public void setHeigthUnit(HeightUnit heightUnit) {
        this.heightUnit = heightUnit;
    }

    /**
     * Returns null only if heightUnit was set to null through the enum setter.
     */
    public String getHeightUnitString() {
        String resultStirng = null;
        if (heightUnit == HeightUnit.CM) {
            resultStirng = HEIGHT_UNIT_CM_STRING;
        } else if (heightUnit == HeightUnit.FOOT_INCH) {
            resultStirng = HEIGHT_UNIT_FOOT_INCH_STRING;
        }

        return resultStirng;
    }

    /**
     * Null silently selects CM. Any other unknown key, such as "cm" in lowercase, is logged and
     * also becomes CM.
     */
    public void setHeightUnitString(String heightUnitString) {
        if (heightUnitString == null) {
            this.heightUnit = HeightUnit.CM;
        } else if (heightUnitString.equals(HEIGHT_UNIT_CM_STRING)) {
            this.heightUnit = HeightUnit.CM;
        } else if (heightUnitString.equals(HEIGHT_UNIT_FOOT_INCH_STRING)) {
            this.heightUnit = HeightUnit.FOOT_INCH;
        } else {
            OurLog.errorLog("heightUnitString:" + heightUnitString
                    + " set error: ");
            this.heightUnit = HeightUnit.CM;
        }
    }

    public WeightUnit getWeigthUnit() {
        return this.weightUnit;
    }

    public void setWeigthUnit(WeightUnit weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * Mirrors the height getter: KG gives "KG", LB gives "LB", and a null unit gives null.
     */
    public String getWeightUnitString() {
        String resultStirng = null;
        if (weightUnit == WeightUnit.KG) {
            resultStirng = WEIGHT_UNIT_KG_STRING;
        } else if (weightUnit == WeightUnit.LB) {
            resultStirng = WEIGHT_UNIT_LB_STRING;
        }

        return resultStirng;
    }

    /**
     * Uses the same fallback rule as the height setter: null or unmatched input ends as KG. For
     * example, "lb" fails the exact match, logs an error and yields KG.
     */
    public void setWeightUnitString(String weightUnitString) {
        if (weightUnitString == null) {
            this.weightUnit = WeightUnit.KG;
        } else if (weightUnitString.equals(WEIGHT_UNIT_KG_STRING)) {
            this.weightUnit = WeightUnit.KG;
        } else if (weightUnitString.equals(WEIGHT_UNIT_LB_STRING)) {
            this.weightUnit = WeightUnit.LB;
        } else {
            OurLog.errorLog("weightUnitString:" + weightUnitString
                    + " set error: ");
            this.weightUnit = WeightUnit.KG;
        }
    }

    public static enum HeightUnit {
        CM, FOOT_INCH
    }

    public static enum WeightUnit {
        KG, LB
    }

}
