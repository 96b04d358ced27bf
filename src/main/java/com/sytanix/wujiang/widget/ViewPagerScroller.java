/*
 * A Scroller that only passes the context to android.widget.Scroller and keeps its default
 * behaviour.
 */
package com.sytanix.wujiang.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager 翻页用的Scroller，通过反射设置到 ViewPager.mScroller
 */
public class ViewPagerScroller extends Scroller {

    public ViewPagerScroller(Context context) {
        super(context);
    }
}
