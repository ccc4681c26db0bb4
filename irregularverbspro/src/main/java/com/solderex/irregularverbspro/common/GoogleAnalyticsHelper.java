/*
 * Sends Google Analytics event hits for a verb info dialog display and an interstitial ad display
 * through the app-wide tracker.
 */
package com.solderex.irregularverbspro.common;

import com.google.android.gms.analytics.HitBuilders;
import com.solderex.irregularverbspro.App;

public final class GoogleAnalyticsHelper {

    public static void sendEventShowVerbInfoDialog() {
        // When App.tracker() returns null, the event is dropped.
        if (App.tracker() != null) {
            App.tracker().send(new HitBuilders.EventBuilder().setCategory("VerbInfoDialog").setAction("Show").build());
        }
    }

    /**
     * The caller's label is the only field that varies between Ads/Show events, so it alone tells
     * them apart.
     */
    public static void sendEventShowInterstitial(String label) {
        if (App.tracker() != null) {
            App.tracker().send(new HitBuilders.EventBuilder().setCategory("Ads").setAction("Show").setLabel(label).build());
        }
    }
}
