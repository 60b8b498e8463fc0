package com.galnovan.marketsensei.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The fluid background of the drawer menu: a panel whose right edge bulges while the menu slides in.
 */
public class FlowingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mBulge;
    private float mProgress = 1f; // 0 = closed, 1 = open

    public FlowingView(Context context) {
        this(context, null);
    }

    public FlowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mBulge = 32 * getResources().getDisplayMetrics().density;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float edge = getWidth() - mBulge;
        float height = getHeight();
        // the edge bows out most in the middle of the slide and is straight when the menu is open
        float bow = mBulge * (float) Math.sin(Math.PI * mProgress);
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(edge, 0);
        mPath.quadTo(edge + 2 * bow, height / 2, edge, height);
        mPath.lineTo(0, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
