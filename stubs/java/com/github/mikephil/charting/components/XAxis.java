// Stand-in for MPAndroidChart's XAxis: keeps the position and granularity the app sets.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mGranularity = 1f;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }
}
