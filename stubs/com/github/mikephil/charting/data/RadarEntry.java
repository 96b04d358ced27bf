/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.RadarEntry): one value of a radar data set.
 */
package com.github.mikephil.charting.data;

public class RadarEntry {

    private float y;

    public RadarEntry(float value) {
        this.y = value;
    }

    public float getValue() {
        return y;
    }

    public float getY() {
        return y;
    }
}
