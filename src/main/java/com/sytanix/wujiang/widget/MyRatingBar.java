/*
 * Horizontal row of five star images whose on/off state shows a rating and can optionally be
 * tapped to set it. The constructor reads android:rating from the layout, adds the stars at a
 * fixed square size and shows that value. The stars stay unclickable until
 * setOnRatingChangeListener installs a listener; after that, tapping star i lights i+1 stars and
 * reports i+1.
 */
package com.sytanix.wujiang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytanix.wujiang.R;

/**
 * 五星评分条：setStar 显示星数；设置了监听后点击第 i 颗星评 i+1 分
 * 布局中可用 android:rating 设初始星数
 */
public class MyRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private ImageView[] stars = new ImageView[STAR_COUNT];
    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // With no rating attribute, or attrs null from the one-argument constructor, getFloat
        // gives the 0 default, so every star starts off.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.rating});
        float rating = a.getFloat(0, 0f);
        a.recycle();

        int size = getResources().getDimensionPixelSize(R.dimen.rating_star_size);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final int index = i;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRatingChangeListener != null) {
                        // The field is read on each click, so after the listener is cleared a
                        // click changes nothing.
                        setStar(index + 1);
                        onRatingChangeListener.onRatingChange(index + 1);
                    }
                }
            });
            // setOnClickListener makes the view clickable, so this line must come after it to keep
            // the stars inert until a listener is set.
            star.setClickable(false);
            addView(star, new LayoutParams(size, size));
            stars[i] = star;
        }
        setStar(rating);
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
        for (ImageView star : stars) {
            star.setClickable(onRatingChangeListener != null);
        }
    }

    public void setStar(float starCount) {
        // Rounds to the nearest whole star: 3.5 lights 4 and 3.4 lights 3; 5 or more lights all
        // five, 0 or less lights none.
        int full = Math.round(starCount);
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setImageResource(i < full ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        }
    }
}
