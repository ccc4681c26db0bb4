/*
 * Shows a list of verb practice categories, each with a "learned / total" count, and starts
 * practice for the one the user taps. Each category keeps two counts and two text views in fields.
 * loadCategoryCounts fills the counts from the database on every onStart, so they reflect progress
 * made in a practice session just left. showCategoryCounts then writes them to the views. A tap
 * reads those cached counts to choose one of three outcomes: open PracticeActivity, ask whether to
 * repeat a fully learned category, or show a toast. The banner ad follows the activity's pause,
 * resume and destroy.
 */
package com.solderex.irregularverbs.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.util.AdUtils;
import com.solderex.irregularverbs.util.Analytics;
import com.solderex.irregularverbspro.R;

public class StartPracticeActivity extends AppCompatActivity {

    /**
     * Null-checked in every lifecycle callback so the ad calls are skipped if the layout has no
     * adView.
     */
    private AdView adView;

    /**
     * Each category pairs a learned count and a total. The counts are rewritten by
     * loadCategoryCounts on every onStart, and read by showCategoryCounts and
     * onClickPracticeCategory.
     */
    private int most25Total, most25Learned;
    /**
     * Views are bound once in onCreate. They must exist before onStart calls showCategoryCounts.
     */
    private TextView most25TitleTextView, most25CountTextView;
    private int most50Total, most50Learned;
    private TextView most50TitleTextView, most50CountTextView;
    private int most100Total, most100Learned;
    private TextView most100TitleTextView, most100CountTextView;
    private int allTotal, allLearned;
    private TextView allTitleTextView, allCountTextView;
    private int favouritesTotal, favouritesLearned;
    private TextView favouritesTitleTextView, favouritesCountTextView;
    private int blueTotal, blueLearned;
    private TextView blueTitleTextView, blueCountTextView;
    private int yellowTotal, yellowLearned;
    private TextView yellowTitleTextView, yellowCountTextView;
    private int greenTotal, greenLearned;
    private TextView greenTitleTextView, greenCountTextView;
    private int redTotal, redLearned;
    private TextView redTitleTextView, redCountTextView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so that leaving this screen plays the shared back
        // animation.
        ActivityUtils.applyBackTransition(this);
    }

    /**
     * Maps the tapped selector's view id to a mode key, that category's cached counts and its
     * title. The mode key is later sent to PracticeActivity as the "practice_mode" extra. Ids not
     * listed here do nothing.
     */
    public void onClickPracticeCategory(View v) {
        switch (v.getId()) {
            case R.id.most25CategorySelectorView:
                selectCategory("practice_mode_most_25", most25Total, most25Learned, getString(R.string.most_25));
                break;

            case R.id.most50CategorySelectorView:
                selectCategory("practice_mode_most_50", most50Total, most50Learned, getString(R.string.most_50));
                break;

            case R.id.most100CategorySelectorView:
                selectCategory("practice_mode_most_100", most100Total, most100Learned, getString(R.string.most_100));
                break;

            case R.id.allCategorySelectorView:
                selectCategory("practice_mode_all_verbs", allTotal, allLearned, getString(R.string.all_verbs));
                break;

            case R.id.favouritesCategorySelectorView:
                selectCategory("practice_mode_favourites", favouritesTotal, favouritesLearned, getString(R.string.favourites));
                break;

            case R.id.blueCategorySelectorView:
                selectCategory("practice_mode_blue", blueTotal, blueLearned, getString(R.string.blue));
                break;

            case R.id.yellowCategorySelectorView:
                selectCategory("practice_mode_yellow", yellowTotal, yellowLearned, getString(R.string.yellow));
                break;

            case R.id.greenCategorySelectorView:
                selectCategory("practice_mode_green", greenTotal, greenLearned, getString(R.string.green));
                break;

            case R.id.redCategorySelectorView:
                selectCategory("practice_mode_red", redTotal, redLearned, getString(R.string.red));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_start_practice);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran just before. The up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.fonts.applyTypeface(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        // Titles
        most25TitleTextView = findViewById(R.id.most25CategoryTitleTextView);
        most50TitleTextView = findViewById(R.id.most50CategoryTitleTextView);
        most100TitleTextView = findViewById(R.id.most100CategoryTitleTextView);
        allTitleTextView = findViewById(R.id.allCategoryTitleTextView);
        favouritesTitleTextView = findViewById(R.id.favouritesCategoryTitleTextView);
        blueTitleTextView = findViewById(R.id.blueCategoryTitleTextView);
        yellowTitleTextView = findViewById(R.id.yellowCategoryTitleTextView);
        greenTitleTextView = findViewById(R.id.greenCategoryTitleTextView);
        redTitleTextView = findViewById(R.id.redCategoryTitleTextView);

        // Counts
        most25CountTextView = findViewById(R.id.most25CategoryCountTextView);
        most50CountTextView = findViewById(R.id.most50CategoryCountTextView);
        most100CountTextView = findViewById(R.id.most100CategoryCountTextView);
        allCountTextView = findViewById(R.id.allCategoryCountTextView);
        favouritesCountTextView = findViewById(R.id.favouritesCategoryCountTextView);
        blueCountTextView = findViewById(R.id.blueCategoryCountTextView);
        yellowCountTextView = findViewById(R.id.yellowCategoryCountTextView);
        greenCountTextView = findViewById(R.id.greenCategoryCountTextView);
        redCountTextView = findViewById(R.id.redCategoryCountTextView);

        // Must run after every title and count view above has been assigned, since it sets a
        // typeface on each one.
        applyTypefaces();

        adView = findViewById(R.id.adView);
        AdUtils.loadBanner(this, adView);
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation reuses onBackPressed so it gets the same back transition as the
                // system back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    protected void onStart() {
        // Counts are reloaded here rather than in onCreate, so returning from PracticeActivity
        // shows updated numbers. Loading must come before showing.
        loadCategoryCounts();
        showCategoryCounts();

        super.onStart();
    }

    /**
     * Chooses an outcome from the counts. Example: total 25 and learned 20 gives toLearn 5, so
     * practice starts without repeat. Total 25 and learned 25 opens the repeat dialog. Total 0 and
     * learned 0 fails both tests and shows the toast. So would learned exceeding total, for
     * example 26 of 25. The title parameter is not used in this method.
     */
    private void selectCategory(String mode, int total, int learned, String title) {
        int toLearn = total - learned;
        if (toLearn > 0) {
            startPracticeMode(mode, false);

        } else if (total == learned && total > 0) {
            showRepeatDialog(mode);

        } else {
            Toast.makeText(this, getString(R.string.there_are_no_verbs_in_category_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts PracticeActivity with the mode key. The "practice_repeat" extra is added only when
     * repeat is true, and is never written as false.
     */
    private void startPracticeMode(String mode, boolean repeat) {
        Intent intent = new Intent(this, PracticeActivity.class);
        intent.putExtra("practice_mode", mode);
        if (repeat) {
            intent.putExtra("practice_repeat", true);
        }
        startActivity(intent);
        // The forward animation is applied right after startActivity so it pairs with the new
        // screen.
        ActivityUtils.applyForwardTransition(this);
        // The analytics event is logged only when showInterstitial reports that an ad was shown.
        if (App.ads.showInterstitial()) Analytics.logEvent("Interstitial Ad: StartPracticeActivity-PracticeActivity");
    }

    /**
     * A verb counts as learned when its progress equals 3. The three "most" totals are fixed
     * constants, while the learned counts grow cumulatively by category value. Every other
     * category is counted on the properties table by its color value. Favourites is any color
     * above 0, and blue, yellow, green and red match colors 1 to 4.
     */
    private void loadCategoryCounts() {
        most25Total = 25;
        most25Learned = (int) App.databaseHelper.count(App.database, "progress = 3 AND category = 25");

        most50Total = 50;
        // The 50 set includes the 25 set. A verb with category 25 and progress 3 is counted in the
        // 25, 50 and 100 rows alike.
        most50Learned = (int) App.databaseHelper.count(App.database, "progress = 3 AND (category = 25 OR category = 50)");

        most100Total = 100;
        most100Learned = (int) App.databaseHelper.count(App.database, "progress = 3 AND (category = 25 OR category = 50 OR category = 100)");

        // queryNumEntries returns a long, narrowed to int here to match the fields. With no
        // selection argument it counts every row of the table.
        allTotal = (int) DatabaseUtils.queryNumEntries(App.database, "properties");
        allLearned = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "progress = 3");

        favouritesTotal = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "color > 0");
        favouritesLearned = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "progress = 3 AND color > 0");

        blueTotal = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "color = 1");
        blueLearned = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "progress = 3 AND color = 1");

        yellowTotal = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "color = 2");
        yellowLearned = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "progress = 3 AND color = 2");

        greenTotal = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "color = 3");
        greenLearned = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "progress = 3 AND color = 3");

        redTotal = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "color = 4");
        redLearned = (int) DatabaseUtils.queryNumEntries(App.database, "properties", "progress = 3 AND color = 4");
    }

    private void showCategoryCounts() {
        // Produces text such as "20 / 25", learned first and total second, using the device's
        // default locale for the digits.
        most25CountTextView.setText(String.format("%d / %d", most25Learned, most25Total));
        most50CountTextView.setText(String.format("%d / %d", most50Learned, most50Total));
        most100CountTextView.setText(String.format("%d / %d", most100Learned, most100Total));
        allCountTextView.setText(String.format("%d / %d", allLearned, allTotal));
        favouritesCountTextView.setText(String.format("%d / %d", favouritesLearned, favouritesTotal));
        blueCountTextView.setText(String.format("%d / %d", blueLearned, blueTotal));
        yellowCountTextView.setText(String.format("%d / %d", yellowLearned, yellowTotal));
        greenCountTextView.setText(String.format("%d / %d", greenLearned, greenTotal));
        redCountTextView.setText(String.format("%d / %d", redLearned, redTotal));
    }

    private void applyTypefaces() {
        most25TitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        most50TitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        most100TitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        allTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        favouritesTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        blueTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        yellowTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        greenTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        redTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());

        most25CountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        most50CountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        most100CountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        allCountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        favouritesCountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        blueCountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        yellowCountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        greenCountTextView.setTypeface(App.fonts.getPrimaryTypeface());
        redCountTextView.setTypeface(App.fonts.getPrimaryTypeface());

        // The two header views are looked up here only to set their font, and are not kept in
        // fields.
        TextView categoryTextView = findViewById(R.id.categoryTextView);
        categoryTextView.setTypeface(App.fonts.getPrimaryTypeface());

        TextView learnedTotalTextView = findViewById(R.id.learnedTotalTextView);
        learnedTotalTextView.setTypeface(App.fonts.getPrimaryTypeface());
    }

    /**
     * The positive button restarts the category with repeat set to true. The negative button has
     * no listener, so it only closes the dialog. The mode is final so the anonymous listener can
     * capture it.
     */
    private void showRepeatDialog(final String mode) {
        String message = getString(R.string.do_you_want_repeat_verbs_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startPracticeMode(mode, true);
            }
        });
        builder.setNegativeButton(R.string.no, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
