/*
 * Shows six verb categories (all verbs, favourites and four colour groups), each with a "learned /
 * total" count read from the properties table, and starts a practice session for the one the user
 * taps. The counts are queried in onStart and cached in fields, and the click path
 * (onClickPracticeCategory, then startPractice) reads those cached values. A category with no
 * unlearned verbs gets a dialog instead of opening PracticeActivity. The banner ad view is
 * resumed, paused and destroyed alongside the activity.
 */
package com.solderex.irregularverbspro.activity;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.common.Ads;
import com.solderex.irregularverbspro.common.GoogleAnalyticsHelper;
import com.solderex.irregularverbspro.common.Util;

public class StartPracticeActivity extends AppCompatActivity {
    private TextView mAllCategoryTitleTextView;
    private TextView mFavouritesCategoryTitleTextView;
    private TextView mBlueCategoryTitleTextView;
    private TextView mYellowCategoryTitleTextView;
    private TextView mGreenCategoryTitleTextView;
    private TextView mRedCategoryTitleTextView;
    
    private TextView mAllCategoryCountTextView;
    private TextView mFavouritesCategoryCountTextView;
    private TextView mBlueCategoryCountTextView;
    private TextView mYellowCategoryCountTextView;
    private TextView mGreenCategoryCountTextView;
    private TextView mRedCategoryCountTextView;
    
    private AdView mAdView;
    
    /**
     * Cached counts, refilled by loadCountsValues on every onStart; the click handlers read them,
     * so they reflect the database as it was when the screen last became visible.
     */
    private int mAllLearnedCount;
    private int mAllTotalCount;
    private int mFavouritesLearnedCount;
    private int mFavouritesTotalCount;
    private int mBlueLearnedCount;
    private int mBlueTotalCount;
    private int mYellowLearnedCount;
    private int mYellowTotalCount;
    private int mGreenLearnedCount;
    private int mGreenTotalCount;
    private int mRedLearnedCount;
    private int mRedTotalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_practice);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line above; the up arrow enabled here
        // reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.fonts.setToolbarTitleFont(toolbar);

        mAllCategoryTitleTextView = (TextView) findViewById(R.id.allCategoryTitleTextView);
        mFavouritesCategoryTitleTextView =  (TextView) findViewById(R.id.favouritesCategoryTitleTextView);
        mBlueCategoryTitleTextView = (TextView) findViewById(R.id.blueCategoryTitleTextView);
        mYellowCategoryTitleTextView = (TextView) findViewById(R.id.yellowCategoryTitleTextView);
        mGreenCategoryTitleTextView = (TextView) findViewById(R.id.greenCategoryTitleTextView);
        mRedCategoryTitleTextView = (TextView) findViewById(R.id.redCategoryTitleTextView);

        mAllCategoryCountTextView = (TextView) findViewById(R.id.allCategoryCountTextView);
        mFavouritesCategoryCountTextView = (TextView) findViewById(R.id.favouritesCategoryCountTextView);
        mBlueCategoryCountTextView = (TextView) findViewById(R.id.blueCategoryCountTextView);
        mYellowCategoryCountTextView = (TextView) findViewById(R.id.yellowCategoryCountTextView);
        mGreenCategoryCountTextView = (TextView) findViewById(R.id.greenCategoryCountTextView);
        mRedCategoryCountTextView = (TextView) findViewById(R.id.redCategoryCountTextView);

        // Must run after all the findViewById lookups above, because setTypefaces dereferences
        // every title and count field.
        setTypefaces();

        // Initialize the Smart Banner
        mAdView = (AdView) findViewById(R.id.adView);
        Ads.initSmartBanner(this, mAdView);
    }

    private void setTypefaces() {
        mAllCategoryTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mFavouritesCategoryTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mBlueCategoryTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mYellowCategoryTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mGreenCategoryTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mRedCategoryTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());

        mAllCategoryCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mFavouritesCategoryCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mBlueCategoryCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mYellowCategoryCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mGreenCategoryCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mRedCategoryCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());

        ((TextView) findViewById(R.id.categoryTextView)).setTypeface(App.fonts.getGelPenHeavyTypeface());
        ((TextView) findViewById(R.id.learnedTotalTextView)).setTypeface(App.fonts.getGelPenHeavyTypeface());
    }

    /**
     * Fills the twelve count fields with twelve row-count queries on the properties table. A row
     * counts as learned when progress is 3. Favourites are rows with color above 0, and colours 1
     * to 4 are the blue, yellow, green and red groups; rows with color 0 or below count only under
     * all verbs. For example, a row with progress 3 and color 2 adds one to the all, favourites
     * and yellow learned counts and to each matching total. queryNumEntries returns a long, which
     * is narrowed to int here.
     */
    private void loadCountsValues() {
        mAllLearnedCount = (int) DatabaseUtils.queryNumEntries(App.db, "properties", "progress = 3");
        mAllTotalCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties");

        mFavouritesLearnedCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties",
                "progress = 3 AND color > 0");
        mFavouritesTotalCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties", "color > 0");

        mBlueLearnedCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties", "progress = 3 AND color = 1");
        mBlueTotalCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties", "color = 1");

        mYellowLearnedCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties", "progress = 3 AND color = 2");
        mYellowTotalCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties", "color = 2");

        mGreenLearnedCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties", "progress = 3 AND color = 3");
        mGreenTotalCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties", "color = 3");

        mRedLearnedCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties", "progress = 3 AND color = 4");
        mRedTotalCount = (int)DatabaseUtils.queryNumEntries(App.db, "properties", "color = 4");
    }

    private void setCountsTexts() {
        // Learned comes first, then total, giving text such as "12 / 40".
        String format = "%d / %d";
        mAllCategoryCountTextView.setText(String.format(format, mAllLearnedCount, mAllTotalCount));
        mFavouritesCategoryCountTextView.setText(String.format(format, mFavouritesLearnedCount, mFavouritesTotalCount));
        mBlueCategoryCountTextView.setText(String.format(format, mBlueLearnedCount, mBlueTotalCount));
        mYellowCategoryCountTextView.setText(String.format(format, mYellowLearnedCount, mYellowTotalCount));
        mGreenCategoryCountTextView.setText(String.format(format, mGreenLearnedCount, mGreenTotalCount));
        mRedCategoryCountTextView.setText(String.format(format, mRedLearnedCount, mRedTotalCount));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow is routed through onBackPressed, so it ends with the same
            // exit animation call as the back key.
            case android.R.id.home:
                // app icon in action bar clicked; go back
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Util.setActivityOutAnimation(this);
    }

    @Override
    protected void onStart() {
        // Counts are reloaded on each start rather than once in onCreate, so returning from
        // PracticeActivity shows the progress made there. Both the queries and the text updates
        // run before super.onStart.
        loadCountsValues();
        setCountsTexts();

        super.onStart();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        // The null checks here and in onPause and onDestroy guard against the ad view not being
        // found in the layout.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Click handler with the View signature used for layout click handlers. Each selector id maps
     * to a practice-mode key, the cached total and learned counts for that category, and its
     * display name. An id that matches none of the cases does nothing.
     */
    public void onClickPracticeCategory(View view) {
        switch (view.getId()) {
            case R.id.allCategorySelectorView:
                startPractice("practice_mode_all_verbs", mAllTotalCount, mAllLearnedCount, getString(R.string.all_verbs));
                break;

            case R.id.favouritesCategorySelectorView:
                startPractice("practice_mode_favourites", mFavouritesTotalCount, mFavouritesLearnedCount, getString(R.string.favourites));
                break;

            case R.id.blueCategorySelectorView:
                startPractice("practice_mode_blue", mBlueTotalCount, mBlueLearnedCount, getString(R.string.blue));
                break;

            case R.id.yellowCategorySelectorView:
                startPractice("practice_mode_yellow", mYellowTotalCount, mYellowLearnedCount, getString(R.string.yellow));
                break;

            case R.id.greenCategorySelectorView:
                startPractice("practice_mode_green", mGreenTotalCount, mGreenLearnedCount, getString(R.string.green));
                break;

            case R.id.redCategorySelectorView:
                startPractice("practice_mode_red", mRedTotalCount, mRedLearnedCount, getString(R.string.red));
                break;
        }
    }

    /**
     * Opens PracticeActivity only when total minus learned is positive, meaning at least one
     * unlearned verb remains. With 40 total and 40 learned the difference is 0, so the dialog is
     * shown instead; an empty category (0 / 0) also gets the dialog. The mode string travels as
     * the PRACTICE_MODE extra.
     */
    private void startPractice(String practiceMode, int totalVerbsCount, int learnedVerbsCount, String categoryName) {
        Intent intent = new Intent(this, PracticeActivity.class);
        if (totalVerbsCount - learnedVerbsCount > 0) {
            intent.putExtra(PracticeActivity.PRACTICE_MODE, practiceMode);
            startActivity(intent);
            Util.setActivityInAnimation(this);
            // The interstitial is requested only after the practice screen has been started, and
            // the analytics event is sent only when showInterstitialAd reports that the ad was
            // shown.
            boolean interstitialShown = App.ads.showInterstitialAd();

            if (interstitialShown) {
                GoogleAnalyticsHelper.sendEventShowInterstitial("Interstitial Ad: StartPracticeActivity-PracticeActivity");
            }
        } else {
            showLearnedAllVerbsDialog(categoryName);
        }
    }

    private void showLearnedAllVerbsDialog(String categoryName) {
        // The category name is upper-cased and inserted into the you_need_verbs_message resource.
        // The single OK button has no listener, so pressing it only dismisses the dialog.
        String message = getString(R.string.you_need_verbs_message, categoryName.toUpperCase());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
