// Stand-in for swipe-to-dismiss-undo's ListViewAdapter: lets SwipeToDismissTouchListener find the rows of a ListView.
package com.hudomju.swipe.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewAdapter {

    private final ListView listView;

    public ListViewAdapter(ListView listView) {
        this.listView = listView;
    }

    public int getWidth() {
        return listView.getWidth();
    }

    // the position of the row under (x, y), or ListView.INVALID_POSITION
    public int getPosition(float x, float y) {
        return listView.pointToPosition((int) x, (int) y);
    }

    // the row view showing the position, or null when it is not on screen
    public View getRow(int position) {
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    // tells the list the gesture it has seen so far is no click or scroll of its own
    public void cancelTouch(MotionEvent cancelEvent) {
        listView.onTouchEvent(cancelEvent);
    }
}
