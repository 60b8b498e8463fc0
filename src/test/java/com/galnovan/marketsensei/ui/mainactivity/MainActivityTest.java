/*
 * Robolectric tests of MainActivity's search flow. The app starts on SearchFragment with no action
 * bar. A search reaches the pager with its prediction statement, a single toolbar and a three-item
 * menu, and records analytics hits. The tests check the week and news tabs, the saved stock, the
 * stored quote change and the buy advice, and confirm that a failed search changes nothing.
 * MainActivity keeps its state in static fields that outlive a single activity, so tests that
 * depend on news state clear it first.
 */
package com.galnovan.marketsensei.ui.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.model.StockInfo;
import com.galnovan.marketsensei.ui.UiTestBase;
import com.galnovan.marketsensei.ui.search.SearchFragment;
import com.galnovan.marketsensei.utils.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MainActivityTest extends UiTestBase {

    @Test
    public void startShowsSearchWithNoBar() {
        MainActivity activity = startApp();
        assertTrue(shown() instanceof SearchFragment);
        assertNull(activity.getActionBar());
        assertNull(activity.findViewById(R.id.toolbar));
        // hits() holds the recorded tracker hits; the "&cd" field of the last hit names the screen
        // most recently shown.
        assertEquals("Search Page", hits().get(hits().size() - 1).get("&cd"));
    }

    @Test
    public void searchReachesThePagerWithItsStatementAndOneBarWithTheThreeScreensMenu() {
        MainActivity activity = startApp();
        // The lowercase query becomes "GOOG" in CurrentStockSymbol, while the Search event's "&ea"
        // keeps the typed "goog".
        String statement = searchToPager(activity, "goog").getText().toString();
        assertEquals("GOOG", MainActivity.CurrentStockSymbol);
        assertTrue(statement, statement.contains("% likely to close"));
        assertTrue(MainActivity.toolbar.isShown());
        assertEquals(MainActivity.toolbar, activity.findViewById(R.id.toolbar)); // the pager's, the only one
        Menu menu = MainActivity.toolbar.getMenu();
        assertEquals(3, menu.size());
        assertEquals("Search", menu.getItem(0).getTitle().toString());
        assertEquals("Portfolio", menu.getItem(1).getTitle().toString());
        assertEquals("Accuracy", menu.getItem(2).getTitle().toString());
        assertTrue(MainActivity.settings.getSavedStocks().contains("GOOG"));
        assertTrue(hits().stream().anyMatch(h -> "Search".equals(h.get("&ec")) && "goog".equals(h.get("&ea"))));
    }

    @Test
    public void weekTabShowsSevenCardsWithPercentages() {
        MainActivity activity = startApp();
        searchToPager(activity, "GOOG");
        // Tab index 2 is the week tab.
        MainActivity.tabLayout.getTabAt(2).select();
        idle();
        int[] percents = {R.id.day1percent, R.id.day2percent, R.id.day3percent, R.id.day4percent,
                R.id.day5percent, R.id.day6percent, R.id.day7percent};
        for (int id : percents) {
            // Each of the seven day percents must be digits followed by "%", such as "64%"; the
            // text is the failure message.
            assertTrue(text(activity, id), text(activity, id).matches("\\d+%"));
        }
        // The seventh day's prediction text must have exactly three lines.
        assertEquals(3, text(activity, R.id.DayPredictionText7).split("\n").length);
        assertEquals("Week Prediction Screen", hits().get(hits().size() - 1).get("&cd"));
    }

    @Test
    public void newsTabShowsAHeadlineAndABreakShowsTheNext() {
        MainActivity.newsJSON = null; // as in a new app process: the first visit loads the news
        MainActivity.newsPosition = 0;
        MainActivity activity = startApp();
        searchToPager(activity, "GOOG");
        MainActivity.tabLayout.getTabAt(0).select();
        waitFor("a headline", () -> !text(activity, R.id.breakinNewsTitle).isEmpty());
        String first = text(activity, R.id.breakinNewsTitle);

        View card = activity.findViewById(R.id.breakinNews);
        // A DOWN followed by an UP at the same point is a tap on the news card, which must replace
        // the first headline with another.
        touch(card, MotionEvent.ACTION_DOWN, 10, 10);
        touch(card, MotionEvent.ACTION_UP, 10, 10);
        idle();
        assertNotEquals(first, text(activity, R.id.breakinNewsTitle));
        assertFalse(text(activity, R.id.breakinNewsText).isEmpty());
        // The tap must also be logged as the latest hit, under the "Breaking News" category.
        Map<String, String> last = hits().get(hits().size() - 1);
        assertEquals("Breaking News", last.get("&ec"));
    }

    @Test
    public void unknownSymbolSavesNothingAndLeavesNoPredictions() {
        MainActivity activity = startApp();
        type(activity, "NOSUCH");
        String notice = activity.getString(R.string.fragment_search_no_predictions);
        // A search with no predictions shows only a toast, so the test waits for that exact string
        // resource.
        waitFor("the notice", () -> ShadowToast.showedToast(notice));
        assertTrue(shown() instanceof SearchFragment); // no results page for a failed search
        assertFalse(MainActivity.settings.getSavedStocks().contains("NOSUCH"));
        assertNotEquals("NOSUCH", MainActivity.CurrentStockSymbol);
        // No prediction was loaded, so MainActivity.Open stays null.
        assertEquals(null, MainActivity.Open);
    }

    @Test
    public void searchSavesTheQuotesChangeForTheStock() {
        searchToPager(startApp(), "KO");
        assertEquals("-0.03", Settings.getLastStockChange()); // KO's last close against the one before
        assertEquals("-0.07", Settings.getLastStockPercent());
        StockInfo quote = new StockInfo("KO"); // as the service reads the last stock
        // StockInfo reads the same stored percent that the search saved.
        assertEquals("-0.07", quote.percentChange);
        assertNotNull(quote.time);
    }

    @Test
    public void noAdviceWithoutAPriceToBuyAt() {
        // MSFT is likely to close higher, but neither its open nor its low is forecast lower
        String statement = searchToPager(startApp(), "MSFT").getText().toString();
        assertFalse(statement, statement.contains("Buy near"));
        // A low buy mark of 0.0 means no buy level was set for the stock.
        assertEquals(0.0, Settings.getLastStockLowBuyMark(), 0);
    }
}
