// Stand-in for BrokenView's BrokenTouchListener: pressing a view starts its break, releasing it lets the
// pieces fall (the BrokenView's callback hears onStart, then onFalling and onFallingEnd, for that view).
package com.zys.brokenview;

import android.view.MotionEvent;
import android.view.View;

public class BrokenTouchListener implements View.OnTouchListener {

    private final BrokenView brokenView;
    private View breaking;

    private BrokenTouchListener(BrokenView brokenView) {
        this.brokenView = brokenView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                breaking = v;
                brokenView.onBrokenStart(v);
                break;
            case MotionEvent.ACTION_UP:
                if (breaking == v) {
                    breaking = null;
                    brokenView.onBrokenFall(v);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (breaking == v) {
                    breaking = null;
                    brokenView.onBrokenCancel(v);
                }
                break;
        }
        return true;
    }

    public static class Builder {

        private final BrokenView brokenView;

        public Builder(BrokenView brokenView) {
            this.brokenView = brokenView;
        }

        public BrokenTouchListener build() {
            return new BrokenTouchListener(brokenView);
        }
    }
}
