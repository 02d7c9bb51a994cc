/*
 * Holds the user's chosen weight and height units, read from the first row of tb_user_info when
 * constructed, and uses them to label units and convert between kilograms or metres and the
 * display unit. saveScaleUnit writes both units back to the table. Labels come from the
 * application context captured in the constructor. Conversions go through HealthFormula, except
 * for weight-control amounts.
 */
package com.bribeto.healthscale.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribeto.healthscale.R;
import com.bribeto.healthscale.datamodel.ScaleUnit;
import com.bribeto.healthscale.utilities.HealthScaleApp;
import com.bribeto.healthscale.utilities.OurLog;

public class ScaleUnitModel {

    /**
     * Null when tb_user_info has no row, in which case every describe and convert method throws.
     */
    private ScaleUnit unit;

    private Context context;

    public ScaleUnitModel() {
        unit = loadScaleUnitFromDatabase();
        context = HealthScaleApp.getInstance();
    }

    public ScaleUnit getUnit() {
        return unit;
    }

    public void saveScaleUnit() {
        updateScaleUnitToLocal(unit);
    }

    /**
     * Replaces the held unit before writing it, and the result of the database update is not
     * returned.
     */
    public void saveScaleUnit(ScaleUnit scaleUnit) {
        unit = scaleUnit;
        saveScaleUnit();
    }


    /**
     * Returns null when the unit is neither KG nor LB.
     */
    public String describeWeightUnit() {
        String unitString = null;
        ScaleUnit scaleUnit = unit;
        if (scaleUnit.getWeigthUnit() == ScaleUnit.WeightUnit.KG) {
            unitString = context.getString(R.string.common_unit_kg);
        } else if (scaleUnit.getWeigthUnit() == ScaleUnit.WeightUnit.LB) {
            unitString = context.getString(R.string.common_unit_lb);
        }
        return unitString;
    }

    /**
     * Fixed labels that do not change with the device language, unlike describeWeightUnit.
     */
    public String describeWeightUnitInEnglish() {
        String unitString = null;
        ScaleUnit scaleUnit = unit;
        if (scaleUnit.getWeigthUnit() == ScaleUnit.WeightUnit.KG) {
            unitString = "kg";
        } else if (scaleUnit.getWeigthUnit() == ScaleUnit.WeightUnit.LB) {
            unitString = "lb";
        }
        return unitString;
    }

    public String describeHeightUnit() {
        String unitString = null;
        ScaleUnit scaleUnit = unit;
        if (scaleUnit.getHeigthUnit() == ScaleUnit.HeightUnit.CM) {
            unitString = context.getString(R.string.common_unit_cm);
        } else if (scaleUnit.getHeigthUnit() == ScaleUnit.HeightUnit.FOOT_INCH) {
            unitString = context.getString(R.string.common_unit_ft_in);
        }
        return unitString;
    }

    public String describeHeightValueAndUnit(float heightM) {
        String heightString = "";
        if (unit.getHeigthUnit() == ScaleUnit.HeightUnit.CM) {
            // Rounds to whole centimetres, so 1.72 m becomes "172" followed by the cm label; for
            // FOOT_INCH the feet and inches are each rounded to whole numbers, and any other unit
            // gives an empty string.
            heightString = String.format("%.0f%s", heightM * 100, context.getString(R.string.common_unit_cm));

        } else if (unit.getHeigthUnit() == ScaleUnit.HeightUnit.FOOT_INCH) {
            float[] footInch = HealthFormula.convertUnitMToFootInch(heightM);
            heightString = String.format("%.0f%s %.0f%s", footInch[0],
                    context.getString(R.string.common_unit_ft),
                    footInch[1], context.getString(R.string.common_unit_in));
        }
        return heightString;
    }

    /**
     * Returns 0 when the unit is neither KG nor LB.
     */
    public float convertWeightUnitToKg(float weightUnit) {
        float weightKg = 0;
        if (unit.getWeigthUnit() == ScaleUnit.WeightUnit.KG) {
            weightKg = weightUnit;
        } else if (unit.getWeigthUnit() == ScaleUnit.WeightUnit.LB) {
            weightKg = HealthFormula.convertUnitLBToKG(weightUnit);
        }
        return weightKg;
    }

    public float convertWeightKgToUnit(float weightKg) {
        float weightUnit = 0;
        if (unit.getWeigthUnit() == ScaleUnit.WeightUnit.KG) {
            weightUnit = weightKg;
        } else if (unit.getWeigthUnit() == ScaleUnit.WeightUnit.LB) {
            weightUnit = HealthFormula.convertUnitKgToLB(weightKg);
        }
        return weightUnit;
    }

    public float converWeightControlWeightKgToUnit(float weightKg) {
        float weightUnit = 0;
        if (unit.getWeigthUnit() == ScaleUnit.WeightUnit.KG) {
            weightUnit = weightKg;
        } else if (unit.getWeigthUnit() == ScaleUnit.WeightUnit.LB) {
            // Weight-control amounts use a flat factor of 2 instead of HealthFormula's conversion,
            // so 0.5 kg per week shows as 1.
            weightUnit = weightKg * 2;
        }
        return weightUnit;
    }

    private ScaleUnit loadScaleUnitFromDatabase() {
        ScaleUnit luckyUnit = null;

        HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sqlString = "SELECT * FROM tb_user_info";
        Cursor cursor = db.rawQuery(sqlString, null);
        // Only the first row is read, and the unit strings are handed to ScaleUnit as stored.
        if (cursor.moveToNext()) {
            luckyUnit = new ScaleUnit();

            String unitString = cursor.getString(cursor.getColumnIndex("user_height_unit"));
            luckyUnit.setHeightUnitString(unitString);

            unitString = cursor.getString(cursor.getColumnIndex("user_weight_unit"));
            luckyUnit.setWeightUnitString(unitString);
        }

        cursor.close();

        // The helper is closed after every read and reopened by the next call through
        // shareInstance.
        dbHelper.close();

        return luckyUnit;
    }

    private boolean updateScaleUnitToLocal(ScaleUnit scaleUnit) {
        HealthScaleDBHelper dbHelper = HealthScaleDBHelper.shareInstance();

        String sqlString = "";
        try {
            // The UPDATE has no WHERE clause, so every row of tb_user_info gets these units. A
            // failure is only logged, and the method still returns true.
            sqlString = "UPDATE tb_user_info SET user_weight_unit = '" + scaleUnit.getWeightUnitString() + "'"
                    + ", user_height_unit = '" + scaleUnit.getHeightUnitString() + "'";
            dbHelper.getWritableDatabase().execSQL(sqlString);
        } catch (Exception exception) {
            exception.printStackTrace();
            OurLog.errorLog("sql string error:" + sqlString);
        }

        dbHelper.close();

        return true;
    }
}
