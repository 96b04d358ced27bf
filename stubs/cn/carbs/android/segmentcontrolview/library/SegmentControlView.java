/*
 * Stand-in for SegmentControlView (cn.carbs.android.segmentcontrolview.library.SegmentControlView): a horizontal
 * LinearLayout with one TextView per text of the XML attribute android:entries (a string-array); the first segment
 * starts selected; tapping another segment selects it and calls OnSegmentChangedListener.onSegmentChanged(index).
 */
package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentControlView extends LinearLayout {

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int newSelectedIndex);
    }

    /**
     * The colour is fixed here, while the SegmentControlView library lets its selected colours be
     * set through its own XML attributes.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#D32F2F");

    private OnSegmentChangedListener mOnSegmentChangedListener;
    private int mSelectedIndex = 0;

    public SegmentControlView(Context context) {
        this(context, null);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        CharSequence[] texts = null;
        if (attrs != null) {
            // The texts come from android:entries here, while the library reads them from its own
            // scv_SegmentTexts attribute.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            texts = a.getTextArray(0);
            a.recycle();
        }
        if (texts != null) {
            for (int i = 0; i < texts.length; i++) {
                TextView segment = new TextView(context);
                segment.setText(texts[i]);
                segment.setGravity(Gravity.CENTER);
                segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                final int index = i;
                segment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index != mSelectedIndex) {
                            setSelectedIndex(index);
                            if (mOnSegmentChangedListener != null) {
                                mOnSegmentChangedListener.onSegmentChanged(index);
                            }
                        }
                    }
                });
                addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        }
        setSelectedIndex(0);
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        mOnSegmentChangedListener = listener;
    }

    private void setSelectedIndex(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == index;
            segment.setSelected(selected);
            segment.setTextColor(selected ? Color.WHITE : COLOR_SELECTED);
            segment.setBackgroundColor(selected ? COLOR_SELECTED : Color.TRANSPARENT);
        }
    }
}
