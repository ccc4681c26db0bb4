package com.solderex.irregularverbs.util;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solderex.irregularverbs.App;

/**
 * Analytics events of the native screens.
 */
public final class Analytics {

    private static Tracker tracker;

    private Analytics() {
    }

    private static synchronized Tracker tracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(App.instance).newTracker(App.instance.getPackageName());
        }
        return tracker;
    }

    /**
     * An event with the given action, e.g. "Interstitial Ad: SplashActivity-MainActivity".
     */
    public static void logEvent(String action) {
        tracker().send(new HitBuilders.EventBuilder().setCategory("Event").setAction(action).build());
    }

    /**
     * The verb info dialog was shown.
     */
    public static void logAction() {
        tracker().send(new HitBuilders.EventBuilder().setCategory("VerbInfoDialog").setAction("Show").build());
    }
}
