package com.galnovan.marketsensei.ui.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.UiTestBase;
import com.galnovan.marketsensei.ui.premiumdetails.PremiumDetailsFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Free users get the predictions made ten days ago and the premium nags; premium users the current ones. */
public class PremiumTest extends UiTestBase {

    @Test
    public void freeUserGetsDatedPredictionsAndTheNags() {
        MainActivity activity = startApp(); // no date chosen: the app asks for the predictions of ten days ago
        String statement = searchToPager(activity, "GOOG").getText().toString();
        // the date tab: the day after the last prices up to ten days ago (premium's is at least today - 6)
        LocalDate day = LocalDate.parse(MainActivity.stockDate);
        // Strictly between today - 14 and today - 6, so 7 to 13 days ago; this never overlaps the
        // premium window.
        assertTrue(day.toString(), day.isAfter(LocalDate.now().minusDays(14))
                && day.isBefore(LocalDate.now().minusDays(6)));
        assertFalse(statement, statement.contains("968.61")); // GOOG's last close, which premium's statement names
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tryAlertDetails).getVisibility());
        View nag = activity.findViewById(R.id.tryPremiumDetailsContent);
        assertEquals(View.VISIBLE, nag.getVisibility());
        // The details nag is tappable and leads to the premium details page.
        nag.performClick();
        idle();
        assertTrue(shown() instanceof PremiumDetailsFragment);
    }

    @Test
    public void premiumUserGetsTodaysPredictionsWithoutNagsAndAskedAccuracy() throws Exception {
        MainActivity activity = startPremiumApp("premium.search@example.com");
        assertTrue(MainActivity.isPremium);
        String statement = searchToPager(activity, "GOOG").getText().toString();
        // the day after the stand-in's last GOOG prices, which fall in the week before today
        LocalDate day = LocalDate.parse(MainActivity.stockDate);
        // Today - 6 or later, so it cannot fall in the free user's window of 7 to 13 days ago.
        assertTrue(day.toString(), day.isAfter(LocalDate.now().minusDays(7)));
        assertTrue(statement, statement.contains("968.61"));
        assertEquals(View.GONE, activity.findViewById(R.id.tryPremiumDetailsContent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tryAlertDetails).getVisibility());
        List<String> started = new ArrayList<>();
        // Drains every started service until null, since the accuracy request need not be the
        // first one queued.
        for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) {
            started.add(i.getDataString());
        }
        assertTrue(started.toString(), started.contains("accuracy:GOOG"));
    }

    @Test
    public void aWeakCloseGivesNoAdvice() throws Exception {
        MainActivity activity = startPremiumApp("weak.close@example.com");
        String statement = searchToPager(activity, "AAPL").getText().toString();
        assertTrue(statement, statement.contains("61 % likely to close higher")); // under the 70% advice needs
        assertFalse(statement, statement.contains("Buy near"));
    }
}
