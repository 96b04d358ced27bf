/*
 * Maps animation progress to a drop-and-bounce offset. The first arc rises from 0 to a peak of 0.6
 * at v=0.125 and falls back to 0 at 0.25. The second arc peaks at 0.3 at v=0.625 and ends at 0.75.
 */
package com.sytanix.wujiang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/* 插值器，主要根据 时间 和 坐标 叠加完成动画 */
public class DropBounceInterpolator implements Interpolator {
    // 构造函数
    public DropBounceInterpolator() {
    }

    //构造函数
    public DropBounceInterpolator(Context context, AttributeSet attrs) {
    }

    // 两段抛物线形成下落回弹效果，其余时间返回 0
    @Override
    public float getInterpolation(float v) {
        if (v < 0.25)
            return -38.4f * (float) Math.pow(v - 0.125, 2) + 0.6f;
        if (v >= 0.5 && v < 0.75)
            return -19.2f * (float) Math.pow(v - 0.625, 2) + 0.3f;
        return 0;
    }
  /*
   * Math.pow(a，b),a的b次方
   *
   *
   * */
}
