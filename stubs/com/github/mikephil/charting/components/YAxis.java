/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.YAxis): the settings of AxisBase only.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
