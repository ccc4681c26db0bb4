package com.solderex.irregularverbs.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solderex.irregularverbs.Mode;

/**
 * Banners and the app's one interstitial. The pro version shows no ads.
 */
public class AdUtils {

    private final InterstitialAd interstitial;

    public AdUtils(Context context) {
        interstitial = new InterstitialAd(context);
        // A shown interstitial is used up, so the next one is requested when it closes.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
    }

    public static void loadBanner(Activity activity, AdView adView) {
        if (adView != null && !Mode.PRO_VERSION) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public InterstitialAd getInterstitial() {
        return interstitial;
    }

    public boolean canShowInterstitial() {
        return !Mode.PRO_VERSION && interstitial.isLoaded();
    }

    /**
     * Shows the interstitial when one is loaded and returns true; otherwise asks for one and
     * returns false.
     */
    public boolean showInterstitial() {
        if (!canShowInterstitial()) {
            if (!interstitial.isLoading()) loadInterstitial();
            return false;
        }
        interstitial.show();
        return true;
    }

    public void loadInterstitial() {
        if (!Mode.PRO_VERSION) {
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }
}
