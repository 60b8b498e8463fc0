// Stand-in for Play Services vision's TextRecognizer (a recogniser stand-in): a frame from the camera
// stand-in is a paragraph of text; each of its non-empty lines becomes one TextBlock (key = line index),
// its bounding box laid out from the line index (LINE_HEIGHT px per line, CHAR_WIDTH px per character).
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

public class TextRecognizer extends Detector<TextBlock> {

    private static final int LINE_HEIGHT = 32;
    private static final int CHAR_WIDTH = 16;

    private TextRecognizer() {
    }

    @Override
    public SparseArray<TextBlock> detect(String frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        String[] lines = frame.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (!line.isEmpty()) {
                blocks.put(i, new TextBlock(line,
                        new Rect(0, i * LINE_HEIGHT, line.length() * CHAR_WIDTH, (i + 1) * LINE_HEIGHT)));
            }
        }
        return blocks;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
