// Stand-in for Play Services' GoogleAnalytics: hands out trackers that record hits instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    // configResId: the tracker's xml configuration; the recording tracker needs none of it
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
