/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.MarkerView): a RelativeLayout that
 * inflates the given layout into itself and knows its chart; the stand-in chart never shows it.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;

public class MarkerView extends RelativeLayout {

    private Chart mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(Chart chart) {
        mChart = chart;
    }
}
