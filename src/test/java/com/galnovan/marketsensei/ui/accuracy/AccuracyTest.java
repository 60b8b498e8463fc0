/*
 * Tests the accuracy screen. MarketSenseiService is run by hand for an "accuracy:SYM" action to
 * store scores in Settings, then a search reaches the stock pager and its Accuracy menu item opens
 * AccuracyFragment. Each of the four pie charts holds a score at entry 1 and its remainder to 100
 * at entry 0, and a summary dialog shows the overall figure. A lookup that stores nothing leaves
 * the charts without data and shows no dialog.
 */
package com.galnovan.marketsensei.ui.accuracy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.services.MarketSenseiService;
import com.galnovan.marketsensei.ui.UiTestBase;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Settings;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccuracyTest extends UiTestBase {

    /** The service's "accuracy:SYM" stores the stand-in's scores, the way a premium search asks for them. */
    private static void storeAccuracy(MainActivity activity, String symbol) {
        // action() only starts the service. Robolectric does not run IntentServices by itself, so
        // the next started intent is taken and handled synchronously here, before the search reads
        // Settings.
        MarketSenseiService.action(activity, "accuracy:" + symbol);
        Robolectric.buildIntentService(MarketSenseiService.class, shadowOf(activity).getNextStartedService())
                .handleIntent();
    }

    @Test
    public void fourChartsFromTheStoredAccuracy() throws Exception {
        MainActivity activity = startApp();
        storeAccuracy(activity, "GOOG");
        // Expected values are parsed from the same stored JSON the fragment reads.
        JSONObject stored = new JSONObject(Settings.getLastAccuracy());
        searchToPager(activity, "GOOG"); // the menu is on the stock screen's bar
        menu(activity, R.id.action_accuracy);

        // Parallel arrays: index i pairs a score key with the chart that shows it.
        String[] scores = {"openScore", "closeScore", "highScore", "lowScore"};
        int[] charts = {R.id.chart1, R.id.chart2, R.id.chart3, R.id.chart4};
        for (int i = 0; i < 4; i++) {
            PieDataSet set = ((PieChart) activity.findViewById(charts[i])).getData().getDataSet();
            float score = (float) stored.getDouble(scores[i]);
            // For example, an openScore of 72 must give entry 1 = 72 and entry 0 = 28; the 0.01
            // tolerance covers float rounding.
            assertEquals(scores[i], score, set.getEntryForIndex(1).getY(), 0.01f);
            assertEquals(100 - score, set.getEntryForIndex(0).getY(), 0.01f);
        }
        // The overall score is truncated by the int cast, so 71.8 shows as " Overall: 71%",
        // including the leading space.
        assertEquals(" Overall: " + (int) stored.getDouble("overall") + "%", text(activity, R.id.overall));
        Dialog summary = ShadowDialog.getLatestDialog();
        assertTrue(summary.isShowing());
        assertEquals("Prediction accuracy",
                ((TextView) summary.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
    }

    @Test
    public void noAccuracyForAnUnknownSymbolLeavesTheChartsEmpty() {
        MainActivity activity = startApp();
        // Started intents are not run automatically, so the only accuracy lookup that runs is the
        // NOSUCH one, and the fragment finds no stored scores.
        storeAccuracy(activity, "NOSUCH");
        searchToPager(activity, "GOOG");
        menu(activity, R.id.action_accuracy);
        assertTrue(shown() instanceof AccuracyFragment);
        assertNull(((PieChart) activity.findViewById(R.id.chart1)).getData());
        // With no data, the summary dialog must not appear at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
