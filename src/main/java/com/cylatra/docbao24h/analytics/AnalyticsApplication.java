/*
 * Application subclass that builds one Google Analytics tracker from the global_tracker XML on
 * first request and returns that same tracker afterwards; the method is synchronized so two first
 * callers cannot build two.
 */
package com.cylatra.docbao24h.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.cylatra.docbao24h.R;

public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
