// Stand-in for the Android Design Support Library's Snackbar: a short text bar laid at the bottom of the screen's
// content frame (found from the given view) and taken away after its duration.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private final ViewGroup parent;
    private final TextView view;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF323232);
        view.setPadding(48, 36, 48, 36);
    }

    /**
     * The library also stops at a CoordinatorLayout; this stub only looks at FrameLayouts.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout parent = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                parent = (FrameLayout) current;
                if (current.getId() == android.R.id.content) {
                    break;
                }
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    /**
     * This stub adds the bar at once, with no animation or queue, so bars can overlap; the library
     * shows one at a time.
     */
    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, duration == LENGTH_SHORT ? 1500 : 2750);
    }
}
