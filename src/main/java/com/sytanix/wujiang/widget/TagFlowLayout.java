/*
 * Flow layout of tag views built from a TagAdapter, where tapping a tag toggles its selected state
 * and the listener receives the selected positions in ascending order. setAdapter rebuilds every
 * child and clears the selection; doSelect updates the position set and the child views together.
 * A maximum of 1 makes a tap on another tag move the selection there.
 */
package com.sytanix.wujiang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.Set;
import java.util.TreeSet;

/**
 * 标签流式布局：点击标签选中/取消选中
 * maxSelectCount 为 1 时单选（点击其他标签改选），为 -1 时不限个数
 */
public class TagFlowLayout extends FlowLayout {
    /**
     * Only the value 1 changes behaviour in doSelect; -1 or any other value allows any number of
     * selections.
     */
    private int mSelectedMax = -1;
    /**
     * Kept sorted by the TreeSet, which is the order the listener sees.
     */
    private Set<Integer> mSelectedView = new TreeSet<>();
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mSelectedView.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(position);
                }
            });
            addView(tagView);
            // Positions match child indexes only because removeAllViews ran first and tags are
            // added in adapter order.
            setChildChecked(position, false);
        }
    }

    private void doSelect(int position) {
        if (mSelectedView.contains(position)) {
            setChildChecked(position, false);
            mSelectedView.remove(position);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            //单选：改选
            Integer preIndex = mSelectedView.iterator().next();
            // With single choice and one tag chosen, tapping another unchecks the old one first: a
            // selection of {2} followed by a tap on 5 gives {5}.
            setChildChecked(preIndex, false);
            mSelectedView.remove(preIndex);
            setChildChecked(position, true);
            mSelectedView.add(position);
        } else {
            setChildChecked(position, true);
            mSelectedView.add(position);
        }
        if (mOnSelectListener != null) {
            // Passing a copy means changes the listener makes to the set do not alter this
            // layout's selection.
            mOnSelectListener.onSelected(new TreeSet<>(mSelectedView));
        }
    }

    private void setChildChecked(int position, boolean checked) {
        // setSelected drives selector drawables; children that are Checkable also get their
        // checked state set.
        View child = getChildAt(position);
        child.setSelected(checked);
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        }
    }
}
