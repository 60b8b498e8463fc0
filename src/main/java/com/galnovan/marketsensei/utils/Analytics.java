/*
 * Holds one shared Google Analytics tracker, built from the global_tracker XML configuration, and
 * sends screen views and events through it. initialize must run before the tracking methods have
 * any effect. Each of them checks enabled() and does nothing while the tracker is null. Exceptions
 * during sending are caught and logged rather than thrown, so analytics errors never reach
 * callers.
 */
package com.galnovan.marketsensei.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnovan.marketsensei.R;

/**
 * Analytics tracking utility class.
 */
public class Analytics {

    public static Tracker analyticsTracker = null;

    private static final String TAG = "Analytics";

    static public void initialize(Context context) {
        // Only the first successful call builds a tracker; if newTracker returns null, the next
        // call tries again.
        if (analyticsTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            analyticsTracker = analytics.newTracker(R.xml.global_tracker);
            if (analyticsTracker == null) {
                Log.e(TAG, "can't get analytics tracker!");
            }
        }
    }

    /**
     * Sets a screen name for this activity to use in hits from it.
     *
     * @param screenName Screen name.
     */
    static public void setScreen(String screenName) {
        if (enabled()) {
            try {
                // The screen name stays set on the shared tracker, so it also applies to later
                // hits sent from it, including events.
                analyticsTracker.setScreenName(screenName);
                analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                Log.e(TAG, "error setting screen="+screenName);
            }
        }
    }

    /**
     * Track an event.
     */
    static public void trackEvent(String key, String action) {
        if (enabled()) {
            try {
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(key).setAction(action).build());
            } catch (Exception e) {
                Log.e(TAG, "error sending event key="+key +" action="+action);
            }
        }
    }

    /**
     * Same as the two-argument trackEvent, with a numeric value attached to the event.
     */
    static public void trackEvent(String key, String action, long value) {
        if (enabled()) {
            try {
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(key).setAction(action).setValue(value).build());
            } catch (Exception e) {
                Log.e(TAG, "error sending event key="+key +" action="+action + " value="+value);
            }
        }
    }

    static private boolean enabled() {
        return analyticsTracker != null;
    }


}
