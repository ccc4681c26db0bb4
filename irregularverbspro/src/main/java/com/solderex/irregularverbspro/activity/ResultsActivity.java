/*
 * Shows the outcome of an exam or practice round from the verbs passed in its Intent. onCreate
 * reads the parent-activity name and the Verb array extras. setCounts then sorts each verb into
 * correct, incorrect or skipped, setGrade picks a grade image, and initRecyclerView lists the
 * verbs. The parent name decides the title, whether a percent appears and whether the grade shows,
 * so those steps run after it is read. Tapping a row raises the verb's view statistics, saves them
 * to App.db and opens a VerbInfoDialog, one second later when the interstitial call returns true.
 */
package com.solderex.irregularverbspro.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.adapter.RecyclerAdapterListener;
import com.solderex.irregularverbspro.adapter.VerbResultRecyclerAdapter;
import com.solderex.irregularverbspro.common.Ads;
import com.solderex.irregularverbspro.common.GoogleAnalyticsHelper;
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.dialog.VerbInfoDialog;
import com.solderex.irregularverbspro.model.Verb;

import java.util.ArrayList;
import java.util.Arrays;

public class ResultsActivity extends AppCompatActivity {

    /**
     * Callers put a Parcelable array of Verb objects under this key. They put the simple class
     * name of the launching activity under EXTRA_PARENT_ACTIVITY.
     */
    public static final String EXTRA_VERB_LIST = "EXTRA_VERB_LIST";
    public static final String EXTRA_PARENT_ACTIVITY = "EXTRA_PARENT_ACTIVITY";

    private ArrayList<Verb> mVerbList;

    private String mParentActivityName;

    private TextView mCorrectAnswerCountTextView;
    private TextView mIncorrectAnswerCountTextView;
    private TextView mSkippedAnswerCountTextView;

    /**
     * These tallies start at zero and only setCounts increments them, so it must run once per
     * instance or counts would double.
     */
    private int mCorrectAnswerCount;
    private int mIncorrectAnswerCount;
    private int mSkippedAnswerCount;

    private ImageView mGradeImageView;

    private RecyclerView mRecyclerView;

    private VerbResultRecyclerAdapter mVerbResultRecyclerAdapter;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.fonts.setToolbarTitleFont(toolbar);

        mCorrectAnswerCountTextView = (TextView) findViewById(R.id.correctAnswerCountTextView);
        mIncorrectAnswerCountTextView = (TextView) findViewById(R.id.incorrectAnswerCountTextView);
        mSkippedAnswerCountTextView = (TextView) findViewById(R.id.skippedAnswerCountTextView);
        mGradeImageView = (ImageView) findViewById(R.id.gradeImageView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mParentActivityName = getIntent().getStringExtra(EXTRA_PARENT_ACTIVITY);

        // Only the exact simple name of ExamActivity selects the exam title; any other string
        // gives the practice title.
        if (mParentActivityName.equals(ExamActivity.class.getSimpleName())) {
            setTitle(R.string.exam_results);
        } else {
            setTitle(R.string.practice_results);
        }

        Parcelable[] verbsParcelable = getIntent().getParcelableArrayExtra(EXTRA_VERB_LIST);
        // The extra comes back typed as Parcelable[], so a plain cast to Verb[] would throw.
        // Arrays.copyOf builds a new Verb[] and copies each element, and each element must itself
        // be a Verb.
        Verb[] verbs = Arrays.copyOf(verbsParcelable, verbsParcelable.length, Verb[].class);
        mVerbList = new ArrayList<>(Arrays.asList(verbs));

        setTypefaces();

        // setCounts must come before setGrade, which reads mCorrectAnswerCount.
        setCounts();

        setGrade();

        initRecyclerView();

        mAdView = (AdView) findViewById(R.id.adView);
        Ads.initSmartBanner(this, mAdView);
    }

    private void setTypefaces() {
        mCorrectAnswerCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mIncorrectAnswerCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mSkippedAnswerCountTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());

        ((TextView) findViewById(R.id.infinitive_title_textView)).setTypeface(App.fonts.getGelPenHeavyTypeface());
        ((TextView) findViewById(R.id.simple_past_title_textView)).setTypeface(App.fonts.getGelPenHeavyTypeface());
        ((TextView) findViewById(R.id.past_participle_title_textView)).setTypeface(App.fonts.getGelPenHeavyTypeface());
    }

    private void setCounts() {
        for (Verb verb : mVerbList) {
            // false is checked before null, so a verb with any wrong form counts as incorrect even
            // when other forms were skipped. For example, [true, null, false] is incorrect, [true,
            // null, true] is skipped and [true, true, true] is correct. An empty answer list
            // contains neither and counts as correct.
            if (verb.getFormAnswerList().contains(false)) {
                ++mIncorrectAnswerCount;
            } else if (verb.getFormAnswerList().contains(null)){
                ++mSkippedAnswerCount;
            } else {
                ++mCorrectAnswerCount;
            }
        }

        // Only exam results append a percentage, which Util computes from the total verb count and
        // the correct count.
        if (mParentActivityName.equals(ExamActivity.class.getSimpleName())) {
            long correctPercent = Util.calcCorrectAnswerPercent(mVerbList.size(), mCorrectAnswerCount);
            String correctText = getString(R.string.correct_s,
                    mCorrectAnswerCount) + " (" + correctPercent + "%)";
            mCorrectAnswerCountTextView.setText(correctText);
        } else {
            mCorrectAnswerCountTextView.setText(getString(R.string.correct_s,
                    mCorrectAnswerCount));
        }

        mIncorrectAnswerCountTextView.setText(getString(R.string.incorrect_s,
                mIncorrectAnswerCount));
        mSkippedAnswerCountTextView.setText(getString(R.string.skipped_s,
                mSkippedAnswerCount));

    }

    private void setGrade() {
        // The grade image comes from the same two numbers as the percentage and is hidden entirely
        // for practice.
        if (mParentActivityName.equals(ExamActivity.class.getSimpleName())) {
            int gradeDrawableId = Util.getGradeDrawableId(mVerbList.size(), mCorrectAnswerCount);
            Drawable gradeDrawable = getResources().getDrawable(gradeDrawableId);
            mGradeImageView.setImageDrawable(gradeDrawable);
            mGradeImageView.setVisibility(View.VISIBLE);
        } else {
            mGradeImageView.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter gets this same list, which showVerbInfoDialog indexes by the clicked
        // position.
        mVerbResultRecyclerAdapter = new VerbResultRecyclerAdapter(this, mVerbList, false);

        mRecyclerView.setAdapter(mVerbResultRecyclerAdapter);

        mVerbResultRecyclerAdapter.setAdapterListener(new RecyclerAdapterListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                switch (view.getId()) {
                    // Only taps on the row's relativeLayout open the dialog, yet the listener
                    // returns true for any view.
                    case (R.id.relativeLayout):
                        showVerbInfoDialog(position);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so it gets the same out animation as the
            // back key.
            case android.R.id.home:
                onBackPressed();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Util.setActivityOutAnimation(this);
    }

    /**
     * The ad view resumes after super.onResume, and pauses and is destroyed before the matching
     * super calls.
     */
    @Override public void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();
    }
    @Override public void onPause() {
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }
    @Override public void onDestroy() {
        if (mAdView != null) mAdView.destroy();
        super.onDestroy();
    }

    private void showVerbInfoDialog(final int position) {
        Verb verb = mVerbList.get(position);
        // The view count and last-view time are saved to App.db before the dialog is built. They
        // are recorded whether the dialog opens now or after the delay.
        verb.setViewCount(verb.getViewCount() + 1);
        verb.setLastViewTimeInMillis(System.currentTimeMillis());
        verb.updateVerbProperty(App.db);

        // final so the delayed Runnable below can capture it.
        final VerbInfoDialog dialog = new VerbInfoDialog(this, 0, verb);
        // When showInterstitialAd returns true, the dialog and its two analytics events are posted
        // 1000 ms later through a Handler on this thread. Otherwise the dialog shows at once and
        // no interstitial event is sent.
        if (App.ads.showInterstitialAd()) {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    dialog.show();
                    GoogleAnalyticsHelper.sendEventShowVerbInfoDialog();
                    GoogleAnalyticsHelper.sendEventShowInterstitial(
                            "Interstitial Ad: " + "ResultsActivity-ResultsActivity(VerbInfoDialog)");
                }
            }, 1000);
        } else {
            dialog.show();
            GoogleAnalyticsHelper.sendEventShowVerbInfoDialog();
        }
    }

}
