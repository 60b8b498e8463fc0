package com.galnovan.marketsensei.ocr;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.text.TextBlock;
import com.galnovan.marketsensei.camera.GraphicOverlay;

/**
 * Graphic instance for rendering a TextBlock's box and text in an associated GraphicOverlay view.
 */
public class OcrGraphic extends GraphicOverlay.Graphic {

    private static final int TEXT_COLOR = Color.WHITE;

    private static Paint sRectPaint;
    private static Paint sTextPaint;
    private final TextBlock mText;

    OcrGraphic(GraphicOverlay<OcrGraphic> overlay, TextBlock text) {
        super(overlay);

        mText = text;

        if (sRectPaint == null) {
            sRectPaint = new Paint();
            sRectPaint.setColor(TEXT_COLOR);
            sRectPaint.setStyle(Paint.Style.STROKE);
            sRectPaint.setStrokeWidth(4.0f);
        }

        if (sTextPaint == null) {
            sTextPaint = new Paint();
            sTextPaint.setColor(TEXT_COLOR);
            sTextPaint.setTextSize(54.0f);
        }
        // Redraw the overlay, as this graphic has been added.
        postInvalidate();
    }

    /**
     * Draws the text block's bounding box and its text, at the box's bottom left.
     */
    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(mText.getBoundingBox());
        canvas.drawRect(rect, sRectPaint);
        canvas.drawText(mText.getValue(), rect.left, rect.bottom, sTextPaint);
    }
}
