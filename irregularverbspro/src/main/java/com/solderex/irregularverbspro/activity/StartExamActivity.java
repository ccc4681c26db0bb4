/*
 * Lets the user pick one of five exam levels and shows the best stored result for each level as a
 * count line and a grade image. Views are found and fonts set once in onCreate. onStart refreshes
 * all five texts and images from Exam.getBestExam each time the screen becomes visible, so a
 * just-finished exam shows on return. A level tap goes through onClickExamCategory to startExam,
 * which launches ExamActivity with the level name, and the menu opens ExamHistoryActivity. Both
 * moves play an in-animation and log an analytics event only when the interstitial call returns
 * true.
 */
package com.solderex.irregularverbspro.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.common.Ads;
import com.solderex.irregularverbspro.common.GoogleAnalyticsHelper;
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.model.Exam;

public class StartExamActivity extends AppCompatActivity {

    /**
     * Five parallel groups of title text, info text and grade image, one group per level. Each
     * helper below takes a level name together with that level's view.
     */
    private TextView mElementaryExamTitleTextView;
    private TextView mPreIntermediateExamTitleTextView;
    private TextView mIntermediateExamTitleTextView;
    private TextView mUpperIntermediateExamTitleTextView;
    private TextView mAdvancedExamTitleTextView;

    private TextView mElementaryExamInfoTextView;
    private TextView mPreIntermediateExamInfoTextView;
    private TextView mIntermediateExamInfoTextView;
    private TextView mUpperIntermediateExamInfoTextView;
    private TextView mAdvancedExamInfoTextView;

    private ImageView mElementaryExamGradeImageView;
    private ImageView mPreIntermediateExamGradeImageView;
    private ImageView mIntermediateExamGradeImageView;
    private ImageView mUpperIntermediateExamGradeImageView;
    private ImageView mAdvancedExamGradeImageView;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_exam);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.fonts.setToolbarTitleFont(toolbar);

        mElementaryExamTitleTextView = (TextView) findViewById(R.id.elementaryExamTitleTextView);
        mPreIntermediateExamTitleTextView = (TextView) findViewById(R.id.preIntermediateExamTitleTextView);
        mIntermediateExamTitleTextView = (TextView) findViewById(R.id.intermediateExamTitleTextView);
        mUpperIntermediateExamTitleTextView = (TextView) findViewById(R.id.upperIntermediateExamTitleTextView);
        mAdvancedExamTitleTextView = (TextView) findViewById(R.id.advancedExamTitleTextView);

        mElementaryExamInfoTextView = (TextView) findViewById(R.id.elementaryExamInfoTextView);
        mPreIntermediateExamInfoTextView = (TextView) findViewById(R.id.preIntermediateExamInfoTextView);
        mIntermediateExamInfoTextView = (TextView) findViewById(R.id.intermediateExamInfoTextView);
        mUpperIntermediateExamInfoTextView = (TextView) findViewById(R.id.upperIntermediateExamInfoTextView);
        mAdvancedExamInfoTextView = (TextView) findViewById(R.id.advancedExamInfoTextView);

        mElementaryExamGradeImageView = (ImageView) findViewById(R.id.elementaryExamGradeImageView);
        mPreIntermediateExamGradeImageView = (ImageView) findViewById(R.id.preIntermediateExamGradeImageView);
        mIntermediateExamGradeImageView = (ImageView) findViewById(R.id.intermediateExamGradeImageView);
        mUpperIntermediateExamGradeImageView = (ImageView) findViewById(R.id.upperIntermediateExamGradeImageView);
        mAdvancedExamGradeImageView = (ImageView) findViewById(R.id.advancedExamGradeImageView);

        // No results are loaded here. onStart fills the info texts and grades because it also runs
        // on return from an exam.
        setTypefaces();

        mAdView = (AdView) findViewById(R.id.adView);
        Ads.initSmartBanner(this, mAdView);
    }

    private void setTypefaces() {
        mElementaryExamTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mPreIntermediateExamTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mIntermediateExamTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mUpperIntermediateExamTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        mAdvancedExamTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());

        mElementaryExamInfoTextView.setTypeface(App.fonts.getGelPenTypeface());
        mPreIntermediateExamInfoTextView.setTypeface(App.fonts.getGelPenTypeface());
        mIntermediateExamInfoTextView.setTypeface(App.fonts.getGelPenTypeface());
        mUpperIntermediateExamInfoTextView.setTypeface(App.fonts.getGelPenTypeface());
        mAdvancedExamInfoTextView.setTypeface(App.fonts.getGelPenTypeface());

        ((TextView) findViewById(R.id.levelTextView)).setTypeface(App.fonts.getGelPenHeavyTypeface());
        ((TextView) findViewById(R.id.bestGradeTextView)).setTypeface(App.fonts.getGelPenHeavyTypeface());
    }

    /**
     * Pairs each Exam level constant with its info view. A new level needs a line here, in
     * setAllGradesDrawables and in onClickExamCategory.
     */
    private void setAllCountsTexts() {
        setCountText(Exam.ELEMENTARY, mElementaryExamInfoTextView);
        setCountText(Exam.PRE_INTERMEDIATE, mPreIntermediateExamInfoTextView);
        setCountText(Exam.INTERMEDIATE, mIntermediateExamInfoTextView);
        setCountText(Exam.UPPER_INTERMEDIATE, mUpperIntermediateExamInfoTextView);
        setCountText(Exam.ADVANCED, mAdvancedExamInfoTextView);
    }

    private void setCountText(String examName, TextView infoTextView) {
        String verbs = getString(R.string.verbs);
        // %% writes a literal percent sign. With 18 correct of 20 and a percent p from Util, the
        // text reads "18 / 20 ", then the verbs string, then " (p%)".
        String format = "%d / %d " + verbs + " (%d%%)";

        Exam exam = Exam.getBestExam(examName);

        // When getBestExam returns null the text view keeps whatever it already shows, while
        // setGradeDrawable hides its image in that case.
        if (exam != null) {
            int correctAnswerCount = exam.getCorrectAnswerCount();
            int verbCount = exam.getVerbCount();
            long correctAnswerPercent = Util.calcCorrectAnswerPercent(verbCount, correctAnswerCount);
            String text = String.format(format, correctAnswerCount, verbCount, correctAnswerPercent);
            infoTextView.setText(text);
        }
    }

    private void setAllGradesDrawables() {
        setGradeDrawable(Exam.ELEMENTARY, mElementaryExamGradeImageView);
        setGradeDrawable(Exam.PRE_INTERMEDIATE, mPreIntermediateExamGradeImageView);
        setGradeDrawable(Exam.INTERMEDIATE, mIntermediateExamGradeImageView);
        setGradeDrawable(Exam.UPPER_INTERMEDIATE, mUpperIntermediateExamGradeImageView);
        setGradeDrawable(Exam.ADVANCED, mAdvancedExamGradeImageView);
    }

    /**
     * Reads the same best exam and the same two counts as setCountText, so the image and the count
     * line describe one result.
     */
    private void setGradeDrawable(String examName, ImageView gradeImageView) {

        Exam exam = Exam.getBestExam(examName);

        if (exam != null) {
            int correctAnswerCount = exam.getCorrectAnswerCount();
            int verbCount = exam.getVerbCount();
            int gradeDrawableId = Util.getGradeDrawableId(verbCount, correctAnswerCount);
            Drawable gradeDrawable = getResources().getDrawable(gradeDrawableId);
            gradeImageView.setImageDrawable(gradeDrawable);
            gradeImageView.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the image from the layout for a level with no stored exam.
            gradeImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start_exam, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            // Opens the history screen; the interstitial analytics event is sent only when
            // showInterstitialAd returns true.
            case R.id.action_history:
                Intent intent = new Intent(this, ExamHistoryActivity.class);
                startActivity(intent);
                Util.setActivityInAnimation(this);
                if (App.ads.showInterstitialAd()) {
                    GoogleAnalyticsHelper.sendEventShowInterstitial(
                            "Interstitial Ad: StartExamActivity-ExamHistoryActivity");
                }
                consumed = true;
                break;
            // The up arrow shares onBackPressed so it gets the out animation.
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
     * The refresh runs before super.onStart each time the activity becomes visible, including
     * after returning from ExamActivity or the history screen.
     */
    @Override protected void onStart() {
        setAllCountsTexts();
        setAllGradesDrawables();
        super.onStart();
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

    /**
     * The public signature taking a View matches what an XML onClick attribute requires. Views
     * with ids not listed here do nothing.
     */
    public void onClickExamCategory(View view) {
        switch (view.getId()) {
            case (R.id.elementaryExamSelectorView):
                startExam(Exam.ELEMENTARY);
                break;
            case (R.id.preIntermediateExamSelectorView):
                startExam(Exam.PRE_INTERMEDIATE);
                break;
            case (R.id.intermediateExamSelectorView):
                startExam(Exam.INTERMEDIATE);
                break;
            case (R.id.upperIntermediateExamSelectorView):
                startExam(Exam.UPPER_INTERMEDIATE);
                break;
            case (R.id.advancedExamSelectorView):
                startExam(Exam.ADVANCED);
                break;
        }
    }

    private void startExam(String examMode) {
        Intent intent = new Intent(this, ExamActivity.class);
        // The level name reaches ExamActivity under its EXAM_MODE key.
        intent.putExtra(ExamActivity.EXAM_MODE, examMode);
        startActivity(intent);
        // The in-animation is applied right after startActivity, before the interstitial call.
        Util.setActivityInAnimation(this);
        if (App.ads.showInterstitialAd()) {
            GoogleAnalyticsHelper.sendEventShowInterstitial(
                    "Interstitial Ad: StartExamActivity-ExamActivity");
        }
    }
}
