/*
 * Scales a dialog view in or out on both axes together. The show animation grows the view from 10%
 * to full size with an accelerate-decelerate curve. The cancel animation shrinks it to nothing and
 * then dismisses the dialog.
 */
package com.sytanix.wujiang.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class DlgAnimatorUtil {

    /**
     * Shrinks the view from full size through half to zero over mDuration milliseconds, then
     * dismisses alertDialog; with a null dialog only the animation runs.
     */
    public static void cancelDialogAnimator(int mDuration, View view, final AlertDialog alertDialog) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1, 0.5f, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 0.5f, 0).setDuration(mDuration)
        );
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });
    }

    /**
     * Grows the view through 0.1, 0.5, 0.8 and 1 over mDuration milliseconds, leaving it at full
     * scale.
     */
    public static void showDialogAnimator(int mDuration, View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 0.8f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 0.8f, 1).setDuration(mDuration)
        );
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }
}
