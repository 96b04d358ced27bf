/*
 * Horizontal row whose first child fills the visible width and whose later children sit to its
 * right, revealed by scrolling the whole layout left with a horizontal drag. onMeasure sizes the
 * row from the first child and sums the menu widths into mMenuWidth, which bounds every scroll;
 * onLayout places the children side by side. onInterceptTouchEvent records the down point,
 * startDrag decides when a horizontal move takes over the gesture, onTouchEvent follows the finger
 * and snaps open or closed on release. A static field tracks the one open row, so a touch on
 * another row closes it.
 */
package com.sytanix.wujiang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单布局：第一个子View是内容，其后的子View是菜单（如删除按钮），藏在右侧，左滑显示
 */
public class SwipeMenuLayout extends ViewGroup {
    //当前展开菜单的那一行
    private static SwipeMenuLayout sOpenedView;

    private boolean isSwipeEnable = true;
    private int mMenuWidth;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * X of the previous move, turned into a scroll delta on each move; it is reset on down and
     * when a drag starts, so the first step does not jump by the slop.
     */
    private float mLastX;
    private boolean isDragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    //只有非iOS模式：关掉其他行展开的菜单后，本次触摸照常处理
    public SwipeMenuLayout setIos(boolean ios) {
        return this;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        isSwipeEnable = swipeEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        mMenuWidth = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content's width becomes the row's width; the menus are measured separately below
            // and never add to it.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
            // Menus are forced to the content's height so each one fills the row vertically.
            int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            for (int i = 1; i < getChildCount(); i++) {
                View menu = getChildAt(i);
                if (menu.getVisibility() == GONE) {
                    continue;
                }
                // An UNSPECIFIED parent spec lets a wrap_content menu take its natural width and a
                // fixed-width menu keep its width; two buttons of 80 and 120 px give mMenuWidth
                // 200.
                int menuWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        0, menu.getLayoutParams().width);
                menu.measure(menuWidthSpec, menuHeightSpec);
                mMenuWidth += menu.getMeasuredWidth();
            }
        }
        // Leaving the menu width out keeps the menus beyond the right edge until the layout is
        // scrolled.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed left to right with no gap and GONE ones skipped, so the first
            // menu starts right at the content's right edge.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                isDragging = false;
                // Any other row left open is closed before this gesture is handled.
                if (sOpenedView != null && sOpenedView != this) {
                    sOpenedView.close();
                }
                //菜单展开时点击内容区域：关闭菜单
                if (getScrollX() > 0 && mDownX < getWidth() - getScrollX()) {
                    // Taking the down sends the rest of the gesture to onTouchEvent, which closes
                    // the menu on release unless a drag leaves it more than half open; with 200 px
                    // open on a 1080 px row, a down at x below 880 lands on the content and is
                    // taken here.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal drag starts, the gesture is taken from the child views, so the
                // content's own click handling stops.
                if (startDrag(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // When no child took the down, later moves come straight here without passing
                // interception, so the drag check is repeated.
                if (isDragging || startDrag(ev)) {
                    // A finger moving left raises the scroll: at scroll 50 with last x 300, a move
                    // to x 280 gives 70, which is then clamped to the range 0 to mMenuWidth.
                    int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release opens fully past half the menu width and closes otherwise; with
                // mMenuWidth 200, scroll 101 opens and 100 closes. A tap without a drag closes.
                if (isDragging && getScrollX() > mMenuWidth / 2) {
                    open();
                } else {
                    close();
                }
                isDragging = false;
                break;
        }
        // Returning true for every event, the down included, keeps the whole gesture coming to
        // this view.
        return true;
    }

    //水平滑动超过阈值时开始拖动
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Only a mostly horizontal move past the slop counts, in either direction; once set,
        // isDragging stays true until up, cancel or the next down.
        if (isSwipeEnable && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            isDragging = true;
            // Restarting from the current x makes scrolling follow the finger from here instead of
            // jumping by the distance already moved.
            mLastX = ev.getX();
            // Stops a scrolling parent, such as a list, from taking over the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return isDragging;
    }

    private void open() {
        scrollTo(mMenuWidth, 0);
        // The static field holds one row for all instances, so opening this row replaces whatever
        // row was recorded before.
        sOpenedView = this;
    }

    private void close() {
        scrollTo(0, 0);
        // The field is cleared only when it points to this row, so closing a row that is not
        // recorded leaves the open one tracked.
        if (sOpenedView == this) {
            sOpenedView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing on detach resets the scroll and keeps the static field from referring to a row
        // that is no longer attached.
        close();
        super.onDetachedFromWindow();
    }
}
