// Stand-in for swipe-to-dismiss-undo's SwipeToDismissTouchListener: a horizontal swipe of more than a third of
// the row width over one row asks canDismiss; the dismiss is then held pending (the row is shown faded) until
// undoPendingDismiss, or until the next touch lands on another row, which makes it final through onDismiss.
package com.hudomju.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hudomju.swipe.adapter.ListViewAdapter;

public class SwipeToDismissTouchListener<SomeCollectionView extends ListViewAdapter> implements View.OnTouchListener {

    public interface DismissCallbacks<SomeCollectionView extends ListViewAdapter> {
        boolean canDismiss(int position);

        void onDismiss(SomeCollectionView view, int position);
    }

    private final SomeCollectionView rows;
    private final DismissCallbacks<SomeCollectionView> callbacks;
    private boolean paused;
    private float downX;
    private int downPosition = ListView.INVALID_POSITION;
    private boolean consumed; // the rest of this gesture is the listener's, not the list's
    private int pendingPosition = ListView.INVALID_POSITION;
    private View pendingRow;

    public SwipeToDismissTouchListener(SomeCollectionView rows, DismissCallbacks<SomeCollectionView> callbacks) {
        this.rows = rows;
        this.callbacks = callbacks;
    }

    // no swipes are looked for while the list scrolls under the finger
    public Object makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    public boolean existPendingDismisses() {
        return pendingPosition != ListView.INVALID_POSITION;
    }

    public boolean undoPendingDismiss() {
        if (!existPendingDismisses()) return false;
        showPending(pendingRow, false);
        pendingPosition = ListView.INVALID_POSITION;
        pendingRow = null;
        return true;
    }

    private void processPendingDismisses() {
        int position = pendingPosition;
        undoPendingDismiss();
        callbacks.onDismiss(rows, position);
    }

    private void showPending(View row, boolean pending) {
        if (row != null) {
            row.setAlpha(pending ? 0.5f : 1f);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                consumed = false;
                downX = event.getX();
                downPosition = paused ? ListView.INVALID_POSITION : rows.getPosition(event.getX(), event.getY());
                if (existPendingDismisses() && downPosition != pendingPosition) {
                    // a touch elsewhere makes the pending dismiss final; it does nothing else
                    processPendingDismisses();
                    downPosition = ListView.INVALID_POSITION;
                    consumed = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (consumed) return true;
                if (downPosition == ListView.INVALID_POSITION || paused) return false;
                if (Math.abs(event.getX() - downX) > rows.getWidth() / 3f
                        && rows.getPosition(downX, event.getY()) == downPosition
                        && callbacks.canDismiss(downPosition)) {
                    consumed = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    rows.cancelTouch(cancel);
                    cancel.recycle();
                    if (!existPendingDismisses()) {
                        pendingPosition = downPosition;
                        pendingRow = rows.getRow(downPosition);
                        showPending(pendingRow, true);
                    }
                    return true;
                }
                return false;
            // ACTION_CANCEL lands here and resets nothing, so the gesture state stays until the
            // next ACTION_DOWN; the library's listener clears its swipe state on cancel.
            default:
                return false;
        }
    }
}
