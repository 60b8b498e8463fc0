/*
 * Tests the Insights screen for a logged-in account whose game results are first stored through
 * MainActivity.repository.stockPuzzleResponse. Two results, one counted as a success, must show as
 * the game total, the success percent and the average return. A free account shows the activate
 * prompt in the three detail rows, and tapping any of them opens ActivateFragment. The train
 * prompt opens TrainingFragment.
 */
package com.galnovan.marketsensei.ui.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galnovan.marketsensei.AppTestBase;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.activate.ActivateFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.ui.training.TrainingFragment;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class InsightsTest extends AppTestBase {

    /**
     * Set by each test before text() or openInsights() is used.
     */
    private MainActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void openInsights() {
        MainActivity.goToInsights();
        // Insights loads asynchronously, and the total-games value is empty until then, so
        // non-empty text means the data arrived.
        waitFor("insights", () -> !text(R.id.fragment_insights_total_games_value).isEmpty());
    }

    @Test
    public void showsTheStoredGameResultsAndPromptsToActivate() throws Exception {
        signUp("insights@t6.example", "pw");
        activity = logIn(startApp(), "insights@t6.example", "pw");
        // Counts finished responses. The subscribe callbacks may run off the test thread, hence
        // the atomic counter.
        AtomicInteger answered = new AtomicInteger();
        MainActivity.repository.stockPuzzleResponse(MainActivity.KeyToUse, "insights@t6.example", "GOOG",
                "{\"change\":2.5}", "up", "true", "large", "low", "up", "true").subscribe(r -> answered.incrementAndGet());
        MainActivity.repository.stockPuzzleResponse(MainActivity.KeyToUse, "insights@t6.example", "MSFT",
                "{\"change\":-1.5}", "up", "false", "large", "low", "down", "true").subscribe(r -> answered.incrementAndGet());
        // Both results must be stored before Insights opens, or the totals could count only one.
        waitFor("two results", () -> answered.get() == 2);

        openInsights();
        assertEquals("2", text(R.id.fragment_insights_total_games_value));
        // One success out of two games gives 50.0%. The average return matches the mean of the two
        // changes: (2.5 + -1.5) / 2 = 0.5.
        assertEquals("50.0%", text(R.id.fragment_insights_success_percent_value));
        assertEquals("0.5%", text(R.id.fragment_insights_average_retur_value));
        String prompt = activity.getString(R.string.activate_account);
        int[] details = {R.id.fragment_insights_what_price_range_value,
                R.id.fragment_insights_what_volatility_level_value,
                R.id.fragment_insights_what_is_the_usual_previous_close_value};
        for (int id : details) {
            assertEquals(prompt, text(id));
        }

        for (int id : details) {
            // Each tap leaves Insights for ActivateFragment, so the screen is reopened before
            // every row is clicked.
            openInsights();
            activity.findViewById(id).performClick();
            idle();
            assertTrue(MainActivity.support.findFragmentById(R.id.container) instanceof ActivateFragment);
        }
    }

    @Test
    public void trainPromptOpensTraining() {
        activity = startApp();
        openInsights();
        activity.findViewById(R.id.fragment_insights_train_prompt).performClick();
        idle();
        assertTrue(MainActivity.support.findFragmentById(R.id.container) instanceof TrainingFragment);
    }
}
