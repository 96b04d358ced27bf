/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Description): the chart's description
 * text settings (only enabled is used by the project); not drawn by the stand-in chart.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
