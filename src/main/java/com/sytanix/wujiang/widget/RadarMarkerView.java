/*
 * Marker view for the radar chart that only passes the context and layout resource on to
 * MPAndroidChart's MarkerView.
 */
package com.sytanix.wujiang.widget;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * 雷达图的标记视图
 */
public class RadarMarkerView extends MarkerView {

    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
