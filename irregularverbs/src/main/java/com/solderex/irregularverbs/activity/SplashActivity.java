/*
 * Routing screen with no layout: it starts MainActivity and finishes on every path, passing on the
 * verb id from a notification tap and, on the way, either showing an interstitial ad or loading
 * one.
 */
package com.solderex.irregularverbs.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.util.Analytics;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, MainActivity.class);
        // The id is passed on only when it equals a positive App.getNotifiedVerbId(); if that
        // stored id is 42, an extra of 42 is passed on and an extra of 7 is dropped. The extra is
        // removed from the incoming intent either way.
        if (App.getNotifiedVerbId() > 0 && getIntent().hasExtra("EXTRA_VERB_ID")) {
            int verbId = getIntent().getIntExtra("EXTRA_VERB_ID", 0);
            getIntent().removeExtra("EXTRA_VERB_ID");
            if (verbId == App.getNotifiedVerbId()) {
                i.putExtra("EXTRA_VERB_ID", verbId);
            }
        }
        if (App.ads != null && App.ads.getInterstitial() != null && App.ads.getInterstitial().isLoaded() && App.ads.canShowInterstitial()) {
            startActivity(i);
            finish();
            if (App.ads.showInterstitial()) Analytics.logEvent("Interstitial Ad: SplashActivity-MainActivity");
        } else {
            // When no ad is ready and none is loading, a load starts so an ad can be ready for a
            // later transition.
            if (App.ads != null && App.ads.getInterstitial() != null && !App.ads.getInterstitial().isLoading() && !App.ads.getInterstitial().isLoaded())
                App.ads.loadInterstitial();
            startActivity(i);
            finish();
        }
    }
}
