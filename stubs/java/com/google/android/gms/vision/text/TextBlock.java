// Stand-in for Play Services vision's TextBlock, made by the recogniser stand-in (TextRecognizer):
// one recognised line of text and where it sits in the frame.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

public class TextBlock {

    private final String value;
    private final Rect boundingBox;

    TextBlock(String value, Rect boundingBox) {
        this.value = value;
        this.boundingBox = boundingBox;
    }

    public String getValue() {
        return value;
    }

    public Rect getBoundingBox() {
        return new Rect(boundingBox);
    }
}
