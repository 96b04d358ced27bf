/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.XAxis): the settings of AxisBase only.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
