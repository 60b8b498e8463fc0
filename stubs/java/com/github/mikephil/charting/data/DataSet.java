// Stand-in for MPAndroidChart's DataSet/BaseDataSet: the entries, label, colours and value text size of a set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private List<T> mValues;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private float mValueTextSize = 17f;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
        mColors.add(0xFF8CEAFF);
    }

    public void setValues(List<T> values) {
        mValues = values;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public int getColor() {
        return mColors.get(0);
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    /**
     * The size is only stored and has no getter, so it changes nothing here, unlike
     * MPAndroidChart, where values are drawn at this size.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }
}
