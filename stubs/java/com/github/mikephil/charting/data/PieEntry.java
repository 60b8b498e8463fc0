// Stand-in for MPAndroidChart's PieEntry: one slice value (held as the entry's y).
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    // data: a tag the app attaches; nothing in this stand-in reads it
    public PieEntry(float value, Object data) {
        // The tag is dropped here, unlike MPAndroidChart, where getData returns it.
        super(0f, value);
    }
}
