/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.RadarData): the data sets of a radar chart and
 * the value text settings (kept; the stand-in chart draws no value texts).
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData {

    private final List<IRadarDataSet> mDataSets;
    private Typeface mValueTypeface;
    private float mValueTextSize;
    private boolean mDrawValues = true;
    private int mValueTextColor;

    public RadarData(List<IRadarDataSet> dataSets) {
        mDataSets = dataSets;
    }

    public List<IRadarDataSet> getDataSets() {
        return mDataSets;
    }

    public void setValueTypeface(Typeface tf) {
        mValueTypeface = tf;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }
}
