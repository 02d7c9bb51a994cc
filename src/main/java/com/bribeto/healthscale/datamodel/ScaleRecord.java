/*
 * Serializable, cloneable weight measurement: weight in kilograms, height in meters and the
 * measurement time, plus the body-fat and BMI level enums. Weight and height can be set from
 * floats or from strings, which go through the shared utility parser.
 */
package com.bribeto.healthscale.datamodel;

import com.bribeto.healthscale.utilities.OurUtilities;

import java.io.Serializable;
import java.util.Date;

public class ScaleRecord implements Serializable, Cloneable {
    private static final long serialVersionUID = 1111L;

    private float weightKg;
    private Date weightDate;
    private float heightM;

    public ScaleRecord() {
        super();
        // A new record is stamped with the current time, so weightDate starts out non-null.
        this.weightDate = new Date();
    }

    @Override
    public Object clone() {
        Object ob = null;
        try {
            ob = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ob;
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof ScaleRecord) {
            ScaleRecord record = (ScaleRecord) o;

            if (this.weightKg == record.weightKg
                    && this.weightDate.equals(record.weightDate)
                    && this.heightM == record.heightM) {
                return true;
            }

        }

        return false;

    }


    public float getWeightKg() {
        return weightKg;
    }

    public void setWeightKg(float weightKg) {
        this.weightKg = weightKg;
    }

    public void setWeightKg(String weightKgString) {
        this.weightKg = OurUtilities.safeParseFloat(weightKgString);
    }

    public float getHeightM() {
        return heightM;
    }

    public void setHeightM(float heightM) {
        this.heightM = heightM;
    }

    public void setHeightM(String heightMString) {
        this.heightM = OurUtilities.safeParseFloat(heightMString);
    }


    public Date getWeightDate() {
        return weightDate;
    }

    public void setWeightDate(Date weightDate) {
        this.weightDate = weightDate;

    }


    public enum BodyFatLevel {
        BodyFatDefault,
        UnderFat,
        HEALTH,
        OverFat

    }

    public enum BmiLevel {
        Default,
        UNDER_WEIGHT,
        HEALTH,
        OVER_WEIGHT,
        OBESITY_CLASS_1,
        OBESITY_CLASS_2,
        OBESITY_CLASS_3
    }


}
