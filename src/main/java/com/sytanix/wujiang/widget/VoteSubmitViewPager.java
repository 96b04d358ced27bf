/*
 * ViewPager that refuses all touch input, so pages change only through code such as
 * setCurrentItem.
 */
package com.sytanix.wujiang.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 考试答题的ViewPager：不能用手指滑动翻页，只通过上一题/下一题按钮翻页
 */
public class VoteSubmitViewPager extends ViewPager {

    public VoteSubmitViewPager(Context context) {
        super(context);
    }

    public VoteSubmitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here and in onInterceptTouchEvent means swipes neither turn pages nor
        // are taken away from the page's own views.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
