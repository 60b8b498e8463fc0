/*
 * Clips its children to a circle centred on the layout, with a radius that follows a reveal
 * fraction from 0 (hidden) to 1 (shown), and animates that fraction. show() and hide() both go
 * through reveal(). Its Animation rewrites mReveal on every frame and calls invalidate(), so
 * dispatchDraw redraws with the new circle. When the animation ends, setContentShown snaps the
 * fraction to exactly 0 or 1 and sets the children's visibility to match.
 */
package com.galnovan.marketsensei.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * A layout that shows or hides its content with a growing or shrinking circle.
 */
public class RevealLayout extends FrameLayout {

    private static final int DURATION = 400;

    private final Path mClipPath = new Path();
    private float mReveal = 1f; // 0 = hidden, 1 = fully shown

    public RevealLayout(Context context) {
        super(context);
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentShown(boolean shown) {
        mReveal = shown ? 1f : 0f;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(shown ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    /**
     * Makes the children visible first so the growing circle has something to draw, then restarts
     * the fraction from 0 even if the layout was already shown.
     */
    public void show() {
        setContentShown(true);
        reveal(0f, 1f, null);
    }

    /**
     * Starts from the current fraction, so a hide during a running show shrinks from wherever the
     * circle is.
     */
    public void hide(final Animation.AnimationListener listener) {
        reveal(mReveal, 0f, listener);
    }

    private void reveal(final float from, final float to, final Animation.AnimationListener listener) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear blend of from and to: hiding from 1 at interpolatedTime 0.5 gives mReveal
                // 0.5.
                mReveal = from + (to - from) * interpolatedTime;
                invalidate();
            }
        };
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) {
                    listener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // A positive target means the end state is shown; after a hide the children become
                // INVISIBLE once the circle reaches 0.
                setContentShown(to > 0f);
                if (listener != null) {
                    listener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        startAnimation(animation);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // At full reveal no clip is drawn, so the corners are not cut off.
        if (mReveal >= 1f) {
            super.dispatchDraw(canvas);
            return;
        }
        // Half the diagonal reaches every corner from the centre: a 300×400 view gives hypot 500,
        // so at mReveal 0.5 the radius is 125.
        float radius = (float) Math.hypot(getWidth(), getHeight()) / 2f * mReveal;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
