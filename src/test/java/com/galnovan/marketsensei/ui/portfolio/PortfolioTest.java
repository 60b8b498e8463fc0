/*
 * Tests the portfolio screen opened from the stock screen's menu. Typing a symbol fetches its
 * quote while SimpleFragment shows a loading card. Each row then shows the symbol, the price (red
 * when it fell) and the percent change. A swipe followed by a touch elsewhere removes the row from
 * both the list and Settings. Tapping a row searches its symbol, and a symbol with no quote
 * produces a toast and clears MainActivity.loading.
 */
package com.galnovan.marketsensei.ui.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.UiTestBase;
import com.galnovan.marketsensei.ui.loading.SimpleFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PortfolioTest extends UiTestBase {

    @Test
    public void addsASymbolWithPriceAndPercentAndASwipeRemovesIt() {
        MainActivity activity = startApp();
        searchToPager(activity, "GOOG"); // the menu is on the stock screen's bar
        menu(activity, R.id.action_portfolio);
        assertTrue(shown() instanceof PortfolioFragment);
        type(activity, "ko");
        // Adding a symbol first shows the loading card; the test waits for that rather than for
        // the row.
        waitFor("the loading card", () -> shown() instanceof SimpleFragment);

        // The portfolio is reopened afterwards, so its list is rebuilt with the stored row.
        activity.onBackPressed(); // back to the stock screen
        idle();
        assertTrue(MainActivity.toolbar.isShown());
        menu(activity, R.id.action_portfolio);
        ListView list = (ListView) activity.findViewById(R.id.list);
        View row = list.getChildAt(0);
        assertEquals("KO", ((TextView) row.findViewById(R.id.txt_data)).getText().toString());
        TextView price = (TextView) row.findViewById(R.id.textView3);
        assertEquals("$45.54", price.getText().toString()); // KO's last close; it fell 0.03 from 45.57
        assertEquals("-0.07%", ((TextView) row.findViewById(R.id.percent)).getText().toString());
        // The price is red because KO's change is negative.
        assertEquals(Color.parseColor("#FF0000"), price.getCurrentTextColor());

        // The swipe only marks the row. A DOWN touch near the bottom of the list, away from the
        // row, commits the removal.
        swipe(list);
        touch(list, MotionEvent.ACTION_DOWN, 10, list.getHeight() - 5);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(MainActivity.settings.getPortfolioStocks().isEmpty());
    }

    @Test
    public void tappingARowSearchesItsSymbol() {
        MainActivity activity = startApp();
        searchToPager(activity, "GOOG");
        // Stored directly in Settings before the portfolio opens, so the list built on opening
        // includes it.
        MainActivity.settings.addPortfolioStock("KO:45.54:-0.07"); // a row as the portfolio stores it
        menu(activity, R.id.action_portfolio);
        ListView list = (ListView) activity.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor("the loading card", () -> shown() instanceof SimpleFragment);
        // A row tap starts the search for that row's symbol and sets CurrentStock to it.
        assertEquals("KO", MainActivity.CurrentStock);
    }

    @Test
    public void aSymbolWithNoQuoteIsToldAndEndsTheLoading() {
        MainActivity activity = startApp();
        searchToPager(activity, "GOOG");
        menu(activity, R.id.action_portfolio);
        type(activity, "NOSUCH");
        waitFor("the notice", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No quote for NOSUCH", ShadowToast.getTextOfLatestToast());
        // The failure path must clear the loading flag and stay on PortfolioFragment.
        assertFalse(MainActivity.loading);
        assertTrue(shown() instanceof PortfolioFragment);
    }
}
