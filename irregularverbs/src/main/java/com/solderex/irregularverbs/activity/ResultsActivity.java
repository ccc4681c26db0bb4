/*
 * Shows the result of a finished exam or practice session. The verbs arrive as a Parcelable array
 * in the starting intent, and EXTRA_PARENT_ACTIVITY decides whether the screen is titled and
 * treated as exam results or practice results. onCreate counts correct, incorrect and skipped
 * verbs from each verb's form answers, writes the counts, shows a grade image only for exams and
 * lists the verbs in a RecyclerView. Tapping a row saves an extra view of that verb to
 * App.database and opens VerbInfoDialog, one second later when an interstitial ad is shown.
 */
package com.solderex.irregularverbs.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.adapter.VerbAdapter;
import com.solderex.irregularverbs.dialog.VerbInfoDialog;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.util.AdUtils;
import com.solderex.irregularverbs.util.Analytics;
import com.solderex.irregularverbspro.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ResultsActivity extends AppCompatActivity {

    private AdView adView;

    private TextView correctTextView;

    private TextView incorrectTextView;

    private TextView skippedTextView;

    private ImageView gradeImageView;

    private RecyclerView recyclerView;

    private ArrayList<Verb> verbs;
    private VerbAdapter adapter;

    /**
     * Tallies filled by updateResultCounts; they start at zero and are only added to, so that
     * method runs once per instance, and updateGradeImage reads correctCount afterwards.
     */
    private int correctCount;
    private int incorrectCount;
    private int skippedCount;

    /**
     * Simple class name of the starting activity; ExamActivity's simple name means exam results,
     * and any other name means practice.
     */
    private String parentActivityName;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.applyBackTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        App.fonts.applyTypeface(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        correctTextView = findViewById(R.id.correctAnswerCountTextView);
        incorrectTextView = findViewById(R.id.incorrectAnswerCountTextView);
        skippedTextView = findViewById(R.id.skippedAnswerCountTextView);
        gradeImageView = findViewById(R.id.gradeImageView);
        recyclerView = findViewById(R.id.recyclerView);

        parentActivityName = getIntent().getStringExtra("EXTRA_PARENT_ACTIVITY");
        // The starting intent must supply EXTRA_PARENT_ACTIVITY, since equals is called on the
        // extra directly.
        if (parentActivityName.equals(ExamActivity.class.getSimpleName())) {
            setTitle(R.string.exam_results);
        } else {
            setTitle(R.string.practice_results);
        }

        Parcelable[] parcelables = getIntent().getParcelableArrayExtra("EXTRA_VERB_LIST");
        // The extra comes back typed as Parcelable[], which cannot be cast to Verb[].
        // Arrays.copyOf with Verb[].class builds a real Verb[] and throws ArrayStoreException if
        // any element is not a Verb. The copy is wrapped in an ArrayList so the list can be
        // resized, unlike the fixed-size Arrays.asList view.
        Verb[] verbArray = Arrays.copyOf(parcelables,
                parcelables.length, Verb[].class);
        verbs = new ArrayList<>(Arrays.asList(verbArray));

        // The counts must be made before updateGradeImage, which uses correctCount.
        applyTypefaces();
        updateResultCounts();
        updateGradeImage();
        setupRecyclerView();
        adView = findViewById(R.id.adView);
        AdUtils.loadBanner(this, adView);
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
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VerbAdapter(this, verbs,
                false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {
            // Only taps whose view id is relativeLayout open the verb info; the position indexes
            // the same verbs list that was given to the adapter.
            switch (view.getId()) {
                case R.id.relativeLayout:
                    showVerbInfo(position);
                    break;
            }
            return true;
        });
    }

    private void showVerbInfo(int position) {
        Verb verb = verbs.get(position);
        // The view count and last view time are updated and saved before the dialog opens, so they
        // are recorded even when the dialog is delayed.
        verb.setViewCount(verb.getViewCount() + 1);
        verb.setLastViewTimeInMillis(System.currentTimeMillis());
        verb.update(App.database);

        VerbInfoDialog dialog = new VerbInfoDialog(
                this, 0, verb);
        // When showInterstitial reports that an ad was shown, the dialog is posted to appear 1000
        // ms later and an extra analytics event names the ad placement; otherwise it opens at
        // once.
        if (App.ads.showInterstitial()) {
            new Handler().postDelayed(() -> {
                dialog.show();
                Analytics.logAction();
                Analytics.logEvent("Interstitial Ad: ResultsActivity-ResultsActivity(VerbInfoDialog)");
            }, 1000);
        } else {
            dialog.show();
            Analytics.logAction();
        }
    }

    private void updateResultCounts() {
        // Results
        for (Verb verb : verbs) {
            // A verb is incorrect if any form answer is false, even when others are null;
            // otherwise it is skipped if any answer is null; otherwise it is correct, and that
            // includes an empty list. Example: [true, null, false] counts as incorrect, [true,
            // null, true] as skipped and [true, true, true] as correct.
            if (verb.getFormAnswerList().contains(false)) {
                incorrectCount += 1;
            } else if (verb.getFormAnswerList().contains(null)) {
                skippedCount += 1;
            } else {
                correctCount += 1;
            }
        }

        // Texts
        if (parentActivityName.equals(ExamActivity.class.getSimpleName())) {
            // Exam results add the percentage from ActivityUtils.getPercentage(verbs.size(),
            // correctCount) in parentheses after the correct count; practice results show the
            // count alone.
            long percentage = ActivityUtils.getPercentage(verbs.size(), correctCount);
            String correctAnswerCountText = getString(R.string.correct_s, correctCount) +
                    " (" + percentage + "%)";
            correctTextView.setText(correctAnswerCountText);
        } else {
            correctTextView.setText(getString(R.string.correct_s, correctCount));
        }
        incorrectTextView.setText(getString(R.string.incorrect_s, incorrectCount));
        skippedTextView.setText(getString(R.string.skipped_s, skippedCount));
    }

    private void updateGradeImage() {
        // ImageView
        if (parentActivityName.equals(ExamActivity.class.getSimpleName())) {
            // ActivityUtils picks the grade drawable from the total verb count and correctCount;
            // practice results hide the image with GONE so it takes no space.
            Drawable drawable = getResources().getDrawable(
                    ActivityUtils.getGradeDrawable(verbs.size(), correctCount));
            gradeImageView.setImageDrawable(drawable);
            gradeImageView.setVisibility(View.VISIBLE);
        } else {
            gradeImageView.setVisibility(View.GONE);
        }
    }

    private void applyTypefaces() {
        correctTextView.setTypeface(App.fonts.getPrimaryTypeface());
        incorrectTextView.setTypeface(App.fonts.getPrimaryTypeface());
        skippedTextView.setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.infinitive_title_textView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.simple_past_title_textView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.past_participle_title_textView)).setTypeface(App.fonts.getPrimaryTypeface());
    }
}
