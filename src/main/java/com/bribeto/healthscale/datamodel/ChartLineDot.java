/*
 * Mutable point holding an x and y float coordinate for a chart line.
 */
package com.bribeto.healthscale.datamodel;

public class ChartLineDot {
    public float x;
    public float y;


    public ChartLineDot(float x, float y) {
        super();
        this.x = x;
        this.y = y;
    }

}
