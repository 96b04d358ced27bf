/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.animation.Easing): only the easing option names
 * the project passes to animateXY (the stand-in chart does not animate).
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
