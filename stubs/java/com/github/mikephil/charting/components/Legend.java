// Stand-in for MPAndroidChart's Legend: returned by PieChart.getLegend(); the app sets nothing on it.
package com.github.mikephil.charting.components;

public class Legend {
}
