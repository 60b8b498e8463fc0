// Stand-in for MPAndroidChart's PieChart: a plain renderer drawing the data set's entries as pie slices
// in the set colours, each with its value (or percentage), a hole and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Draws the slices clockwise from 270 degrees, each with a white value label midway between hole
 * and rim, then the translucent circle, the hole and the centre text; unlike MPAndroidChart's
 * PieChart, it never draws the legend that getLegend returns.
 */
public class PieChart extends Chart<PieData> {

    private final Legend mLegend = new Legend();
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private float mEntryLabelTextSize = 13f;
    private boolean mUsePercentValues = false;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public Legend getLegend() {
        return mLegend;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - dp(4f);
        if (set == null || radius <= 0) return;
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Slice values are drawn at the entry label size, whereas MPAndroidChart draws values at
        // the data set's value text size, which this stub never reads.
        mPaint.setTextSize(dp(mEntryLabelTextSize));
        for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
            float value = set.getEntryForIndex(i).getY();
            float sweep = value / total * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            double middle = Math.toRadians(angle + sweep / 2f);
            float labelRadius = radius * (1f + mHoleRadius / 100f) / 2f;
            mPaint.setColor(Color.WHITE);
            String label = mUsePercentValues ? String.format("%.1f %%", value / total * 100f) : String.valueOf(value);
            canvas.drawText(label, cx + (float) Math.cos(middle) * labelRadius, cy + (float) Math.sin(middle) * labelRadius, mPaint);
            angle += sweep;
        }
        mPaint.setColor(Color.argb(100, 255, 255, 255));
        canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dp(mCenterTextSize));
        int width = Math.max(1, (int) (radius * mHoleRadius / 100f * 1.4f));
        StaticLayout layout = StaticLayout.Builder.obtain(mCenterText, 0, mCenterText.length(), textPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
