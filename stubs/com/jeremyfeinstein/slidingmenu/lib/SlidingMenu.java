/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a FrameLayout whose XML children are the
 * content. setMenu(layout) inflates the menu into a left panel (80% of this view's width, white, over the content),
 * hidden until toggle(); toggle() shows/hides it, and a tap on the content beside the open menu closes it.
 * No sliding animation or swipe; mode, touch mode and shadow settings are kept but not used.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private FrameLayout mMenu;
    private int mMode = LEFT;
    private int mTouchModeAbove;
    private int mShadowWidthRes;
    private int mShadowDrawableRes;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int i) {
        mTouchModeAbove = i;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidthRes = resId;
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawableRes = resId;
    }

    public void setMenu(int res) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = new FrameLayout(getContext());
        mMenu.setBackgroundColor(Color.WHITE);
        mMenu.setClickable(true);
        mMenu.setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(res, mMenu, true);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public void toggle() {
        if (mMenu != null) {
            mMenu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
        }
    }

    public boolean isMenuShowing() {
        return mMenu != null && mMenu.getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMenu != null) {
            mMenu.getLayoutParams().width = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.8f);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isMenuShowing() && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > mMenu.getRight()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isMenuShowing()) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                toggle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
