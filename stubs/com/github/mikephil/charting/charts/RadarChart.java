/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.RadarChart): keeps the data and the
 * settings; onDraw draws the web (spokes and rings) and each data set as a polygon (filled if asked), values
 * scaled between the y axis minimum and maximum (0 and the largest value when not set).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarChart extends Chart {

    private RadarData mData;
    private YAxis mYAxis = new YAxis();
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private boolean mRotateEnabled = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(RadarData data) {
        mData = data;
    }

    public RadarData getData() {
        return mData;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    /**
     * Only stored: this stub handles no touches, whereas the library's RadarChart rotates the web
     * on a drag when rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike the library's renderer, this draws no axis labels, value labels, highlights or
        // markers, only the web and the data polygons.
        super.onDraw(canvas);
        if (mData == null || mData.getDataSets() == null) {
            return;
        }
        int count = 0;
        float maxValue = 0f;
        for (IRadarDataSet set : mData.getDataSets()) {
            count = Math.max(count, set.getEntryCount());
            for (RadarEntry e : set.getValues()) {
                maxValue = Math.max(maxValue, e.getY());
            }
        }
        if (count == 0) {
            return;
        }
        // Without a set minimum or maximum, this stub scales from 0 to the largest value, whereas
        // the library derives the axis range from the data's smallest and largest values.
        float min = mYAxis.isAxisMinCustom() ? mYAxis.getAxisMinimum() : 0f;
        float max = mYAxis.isAxisMaxCustom() ? mYAxis.getAxisMaximum() : maxValue;
        float range = max - min <= 0f ? 1f : max - min;
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) * 0.4f;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(mWebLineWidth * density);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, pointX(cx, radius, i, count), pointY(cy, radius, i, count), mPaint);
        }
        mPaint.setStrokeWidth(mInnerWebLineWidth * density);
        int rings = Math.max(1, mYAxis.getLabelCount() - 1);
        for (int r = 1; r <= rings; r++) {
            float ringRadius = radius * r / rings;
            Path ring = new Path();
            for (int i = 0; i < count; i++) {
                float x = pointX(cx, ringRadius, i, count);
                float y = pointY(cy, ringRadius, i, count);
                if (i == 0) {
                    ring.moveTo(x, y);
                } else {
                    ring.lineTo(x, y);
                }
            }
            ring.close();
            canvas.drawPath(ring, mPaint);
        }

        for (IRadarDataSet set : mData.getDataSets()) {
            List<RadarEntry> values = set.getValues();
            if (values == null || values.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                float r = radius * (values.get(i).getY() - min) / range;
                float x = pointX(cx, r, i, count);
                float y = pointY(cy, r, i, count);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, mPaint);
        }
    }

    // the first spoke points up, the others follow clockwise
    private static float pointX(float cx, float r, int i, int count) {
        return cx + r * (float) Math.sin(2 * Math.PI * i / count);
    }

    private static float pointY(float cy, float r, int i, int count) {
        return cy - r * (float) Math.cos(2 * Math.PI * i / count);
    }
}
