// Stand-in for MPAndroidChart's YAxis (the left and right axes of a LineChart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
