/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Legend): keeps the legend settings the
 * project sets (the enums hold only the values it uses); not drawn by the stand-in chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {
        TOP
    }

    public enum LegendHorizontalAlignment {
        CENTER
    }

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private LegendVerticalAlignment mVerticalAlignment;
    private LegendHorizontalAlignment mHorizontalAlignment;
    private LegendPosition mPosition;
    private boolean mDrawInside;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private float mFormSize = 8f;
    private float mMaxSizePercent = 0.95f;
    private float mFormToTextSpace = 5f;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    /**
     * The library's setPosition also derives the alignments, orientation and draw-inside flag from
     * the position; this stub only stores it.
     */
    public void setPosition(LegendPosition newValue) {
        mPosition = newValue;
    }

    public void setDrawInside(boolean value) {
        mDrawInside = value;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setMaxSizePercent(float maxSize) {
        mMaxSizePercent = maxSize;
    }

    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }
}
