// Stand-in for MPAndroidChart's AxisBase: whether the axis is drawn and whether it has labels.
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    private boolean mEnabled = true;
    private boolean mDrawLabels = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }
}
