package com.galnovan.marketsensei.ui.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.UiTestBase;
import com.galnovan.marketsensei.ui.premiumdetails.PremiumDetailsFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Free users get the predictions made on a date and the premium nags; premium users the current ones. */
public class PremiumTest extends UiTestBase {

    @Test
    public void freeUserGetsDatedPredictionsAndTheNags() {
        MainActivity activity = startApp();
        MainActivity.selectedDate = "2017-10-31";
        searchToPager(activity, "GOOG");
        assertEquals("2017-11-01", MainActivity.stockDate); // the stand-in predicts from the prices up to the date
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tryAlertDetails).getVisibility());
        View nag = activity.findViewById(R.id.tryPremiumDetailsContent);
        assertEquals(View.VISIBLE, nag.getVisibility());
        nag.performClick();
        idle();
        assertTrue(shown() instanceof PremiumDetailsFragment);
    }

    @Test
    public void premiumUserGetsTodaysPredictionsWithoutNagsAndAskedAccuracy() throws Exception {
        MainActivity activity = startPremiumApp("premium.search@example.com");
        assertTrue(MainActivity.isPremium);
        MainActivity.selectedDate = "2017-10-31";
        searchToPager(activity, "GOOG");
        assertEquals("2017-11-23", MainActivity.stockDate); // the day after the stand-in's last GOOG prices
        assertEquals(View.GONE, activity.findViewById(R.id.tryPremiumDetailsContent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tryAlertDetails).getVisibility());
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) {
            started.add(i.getDataString());
        }
        assertTrue(started.toString(), started.contains("accuracy:GOOG"));
    }
}
