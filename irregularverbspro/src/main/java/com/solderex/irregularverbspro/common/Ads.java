package com.solderex.irregularverbspro.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The banner and the interstitial between screens. An interstitial is shown only once it has
 * loaded; asking for one that is not ready requests the next.
 */
public class Ads {

    private InterstitialAd mInterstitialAd;

    public Ads(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        loadInterstitialAd();
    }

    /** Loads a banner into the activity's banner view; a null view (no banner) is skipped. */
    public static void initSmartBanner(Activity activity, AdView adView) {
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /** Returns true when an interstitial was shown. */
    public boolean showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            loadInterstitialAd();
            return true;
        }
        if (!mInterstitialAd.isLoading()) {
            loadInterstitialAd();
        }
        return false;
    }

    private void loadInterstitialAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
