package com.solderex.irregularverbspro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.common.GoogleAnalyticsHelper;

/**
 * Has no layout of its own. It always starts MainActivity and finishes at once. The verb of a
 * tapped notification waits in App.lastNotifVerbId, which MainActivity reads.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
        // An interstitial that has loaded is shown over MainActivity; otherwise the next one is
        // requested.
        if (App.ads.showInterstitialAd())
            GoogleAnalyticsHelper.sendEventShowInterstitial("Interstitial Ad: SplashActivity-MainActivity");
    }
}
