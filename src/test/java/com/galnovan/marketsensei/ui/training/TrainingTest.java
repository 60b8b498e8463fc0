/*
 * Plays a training round with a signed-up, logged-in user. For each puzzle in
 * MainActivity.trainingData, the current card's title and graph are checked against the puzzle,
 * and the buttons answer up and down alternately. After the round the game level must rise by one,
 * the buttons must be hidden and the message must name the new level. Insights must then count
 * every answer. A second test makes the load fail through a dead proxy port, then checks the
 * failure message, the absence of cards and the unchanged level.
 */
package com.galnovan.marketsensei.ui.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import com.galnovan.marketsensei.AppTestBase;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Settings;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.StandInServer;

// A round of the stand-in's puzzles through MainActivity.goToTraining().
public class TrainingTest extends AppTestBase {

    @Test
    public void roundShowsEachPuzzleSendsEachCallAndRaisesTheLevel() throws Exception {
        signUp("player@t78.example", "pw");
        MainActivity activity = logIn(startApp(), "player@t78.example", "pw");
        // The level is read before the round to compare against after it.
        int level = Settings.getGameLevel();
        MainActivity.goToTraining();
        idle();
        AdapterViewFlipper cards = (AdapterViewFlipper) activity.findViewById(R.id.training_cards);
        // Puzzles load asynchronously, so the test waits for a non-empty adapter.
        waitFor("the cards", () -> cards.getAdapter().getCount() > 0);

        int n = cards.getAdapter().getCount();
        // There must be one card per puzzle.
        assertEquals(MainActivity.trainingData.length(), n);
        int right = 0;
        for (int i = 0; i < n; i++) {
            JSONObject puzzle = MainActivity.trainingData.getJSONObject(i);
            // The flipper shows one card at a time; each answer plus idle() advances it to the
            // next puzzle.
            View card = cards.getCurrentView();
            assertEquals(puzzle.getString("title"), ((TextView) card.findViewById(R.id.title)).getText().toString());
            String[] closes = puzzle.getString("series").split(",");
            Series<?> graph = ((GraphView) card.findViewById(R.id.image)).getSeries().get(0);
            // Graph x values run from 0 to closes.length - 1, so 20 closes give a highest x of 19.
            assertEquals(closes.length - 1, graph.getHighestValueX(), 0);
            // The first plotted point must match the first close within 0.005.
            assertEquals(Double.parseDouble(closes[0]), graph.getValues(0, 0).next().getY(), 0.005);

            // Even indexes answer up and odd ones down. right counts the answers that match the
            // outcome, which gives the expected success percent.
            String call = i % 2 == 0 ? "up" : "down";
            right += call.equals(puzzle.getString("outcome")) ? 1 : 0;
            activity.findViewById(call.equals("up") ? R.id.training_up : R.id.training_down).performClick();
            idle();
        }

        assertEquals(level + 1, Settings.getGameLevel());
        assertEquals(View.GONE, activity.findViewById(R.id.training_buttons).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.training_message)).getText().toString()
                .contains(String.valueOf(level + 1)));

        // the stand-in stored every call with whether it matched the outcome: Insights counts them
        MainActivity.goToInsights();
        int played = n;
        waitFor("the insights", () -> text(activity, R.id.fragment_insights_total_games_value)
                .equals(String.valueOf(played)));
        // For example, 3 right out of 5 must show as 60.0, compared within 0.05 after stripping
        // "%".
        assertEquals(100.0 * right / n, Double.parseDouble(
                text(activity, R.id.fragment_insights_success_percent_value).replace("%", "")), 0.05);
    }

    @Test
    public void failedLoadShowsAMessageAndNoCards() throws Exception {
        MainActivity activity = startApp();
        int level = Settings.getGameLevel();
        // Binding to port 0 takes a free loopback port, and closing it leaves a port nothing
        // listens on. Setting https.proxyPort to it makes proxied HTTPS requests fail to connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            MainActivity.goToTraining();
            idle();
            TextView message = (TextView) activity.findViewById(R.id.training_message);
            waitFor("the message", () -> message.getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.training_failed), message.getText().toString());
        } finally {
            // Runs even when an assertion fails, so later tests get StandInServer.start()'s setup
            // back.
            StandInServer.start();
        }
        // On failure no adapter is set, the buttons stay hidden and the level is unchanged.
        assertNull(((AdapterViewFlipper) activity.findViewById(R.id.training_cards)).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.training_buttons).getVisibility());
        assertEquals(level, Settings.getGameLevel());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
