/*
 * Tests the saved-stocks list on SearchFragment. A search saves GOOG, and tapping its row searches
 * again and returns to PagerFragment. A swipe dims the row to half alpha as pending, and a tap on
 * the pending row restores it without starting a search. A second swipe followed by a touch
 * elsewhere removes it from the list and from Settings.
 */
package com.galnovan.marketsensei.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ListView;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.UiTestBase;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.ui.mainactivity.PagerFragment;

import org.junit.Test;

public class SavedStocksTest extends UiTestBase {

    @Test
    public void savedStockIsSearchedByTapAndRemovedBySwipe() {
        MainActivity activity = startApp();
        searchToPager(activity, "GOOG");
        menu(activity, R.id.action_search);
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals("GOOG", list.getAdapter().getItem(0));

        assertTrue(shown() instanceof SearchFragment);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tap starts an asynchronous search, so the test waits for the pager to return.
        waitFor("the pager again", () -> shown() instanceof PagerFragment);

        menu(activity, R.id.action_search);
        // A fresh lookup is needed because reopening the search screen builds a new list view.
        ListView again = (ListView) activity.findViewById(R.id.list);
        swipe(again);
        assertEquals(0.5f, again.getChildAt(0).getAlpha(), 0f); // pending: a tap on it undoes the swipe
        again.performItemClick(again.getChildAt(0), 0, 0);
        assertEquals(1f, again.getChildAt(0).getAlpha(), 0f);
        assertFalse(MainActivity.loading); // the tap only undid the swipe: no search started

        swipe(again);
        touch(again, MotionEvent.ACTION_DOWN, 10, again.getHeight() - 5); // elsewhere: the dismiss is final
        assertEquals(0, again.getAdapter().getCount());
        assertFalse(MainActivity.settings.getSavedStocks().contains("GOOG"));
    }
}
