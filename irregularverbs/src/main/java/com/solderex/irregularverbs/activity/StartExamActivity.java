/*
 * Lets the user pick one of five exam levels and shows each level's saved result and grade image.
 * On every start, onStart looks up each level through Exam.findByName and fills that level's info
 * text and grade image, so a saved result is read again whenever the screen becomes visible.
 * Tapping a level's selector view starts ExamActivity with that level's name, and the toolbar menu
 * opens ExamHistoryActivity; both apply the forward transition and may show an interstitial. The
 * banner ad is paused, resumed and destroyed with the activity.
 */
package com.solderex.irregularverbs.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.model.Exam;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.util.AdUtils;
import com.solderex.irregularverbs.util.Analytics;
import com.solderex.irregularverbspro.R;

public class StartExamActivity extends AppCompatActivity {

    private AdView adView;

    /**
     * The views form five parallel groups of title text, info text and grade image, one group per
     * exam level; they are looked up in onCreate and filled level by level in updateExamInfo and
     * updateExamGrades.
     */
    private TextView elementaryTitleTextView;

    private TextView preIntermediateTitleTextView;

    private TextView intermediateTitleTextView;

    private TextView upperIntermediateTitleTextView;

    private TextView advancedTitleTextView;

    private TextView elementaryInfoTextView;

    private TextView preIntermediateInfoTextView;

    private TextView intermediateInfoTextView;

    private TextView upperIntermediateInfoTextView;

    private TextView advancedInfoTextView;

    private ImageView elementaryGradeImageView;

    private ImageView preIntermediateGradeImageView;

    private ImageView intermediateGradeImageView;

    private ImageView upperIntermediateGradeImageView;

    private ImageView advancedGradeImageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key and the toolbar up arrow both end here, so both play the back transition
        // after the system back handling.
        ActivityUtils.applyBackTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_exam);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        App.fonts.applyTypeface(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        elementaryTitleTextView = findViewById(R.id.elementaryExamTitleTextView);
        preIntermediateTitleTextView = findViewById(R.id.preIntermediateExamTitleTextView);
        intermediateTitleTextView = findViewById(R.id.intermediateExamTitleTextView);
        upperIntermediateTitleTextView = findViewById(R.id.upperIntermediateExamTitleTextView);
        advancedTitleTextView = findViewById(R.id.advancedExamTitleTextView);

        elementaryInfoTextView = findViewById(R.id.elementaryExamInfoTextView);
        preIntermediateInfoTextView = findViewById(R.id.preIntermediateExamInfoTextView);
        intermediateInfoTextView = findViewById(R.id.intermediateExamInfoTextView);
        upperIntermediateInfoTextView = findViewById(R.id.upperIntermediateExamInfoTextView);
        advancedInfoTextView = findViewById(R.id.advancedExamInfoTextView);

        elementaryGradeImageView = findViewById(R.id.elementaryExamGradeImageView);
        preIntermediateGradeImageView = findViewById(R.id.preIntermediateExamGradeImageView);
        intermediateGradeImageView = findViewById(R.id.intermediateExamGradeImageView);
        upperIntermediateGradeImageView = findViewById(R.id.upperIntermediateExamGradeImageView);
        advancedGradeImageView = findViewById(R.id.advancedExamGradeImageView);

        applyTypefaces();
        adView = findViewById(R.id.adView);
        // Exam results are not filled here but in onStart, which runs after onCreate and again on
        // every later restart.
        AdUtils.loadBanner(this, adView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_start_exam, which supplies the action_history item handled in
        // onOptionsItemSelected; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_start_exam, menu);
        return true;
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
            case R.id.action_history:
                // The history screen is started before the interstitial is requested, and the
                // analytics event is logged only when showInterstitial reports that an ad was
                // shown.
                startActivity(new Intent(this, ExamHistoryActivity.class));
                ActivityUtils.applyForwardTransition(this);
                if (App.ads.showInterstitial()) Analytics.logEvent("Interstitial Ad: StartExamActivity-ExamHistoryActivity");
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Info and grades are refreshed before super.onStart on every start, so a result that
        // changed while another activity was on top shows up on return.
        updateExamInfo();
        updateExamGrades();
        super.onStart();
    }

    /**
     * Takes a View so it can serve as a click handler; each selector view id maps to one Exam
     * level name, and ids not listed start nothing.
     */
    public void onClickExamCategory(View view) {
        switch (view.getId()) {
            case R.id.elementaryExamSelectorView:
                startExam(Exam.ELEMENTARY);
                break;

            case R.id.preIntermediateExamSelectorView:
                startExam(Exam.PRE_INTERMEDIATE);
                break;

            case R.id.intermediateExamSelectorView:
                startExam(Exam.INTERMEDIATE);
                break;

            case R.id.upperIntermediateExamSelectorView:
                startExam(Exam.UPPER_INTERMEDIATE);
                break;

            case R.id.advancedExamSelectorView:
                startExam(Exam.ADVANCED);
                break;
        }
    }

    /**
     * Shows the saved result of the given exam level, if there is one
     */
    private void setExamInfo(String level, TextView textView) {
        Exam exam = Exam.findByName(level);
        // When no saved exam exists for the level, the method returns and the text view keeps
        // whatever text it already has; the grade image is hidden separately in setExamGrade.
        if (exam == null) return;
        int correctAnswerCount = exam.getCorrectAnswerCount();
        int totalCount = exam.getVerbCount();
        long percentage = ActivityUtils.getPercentage(totalCount, correctAnswerCount);
        // The text is the correct count over the total with the percentage from
        // ActivityUtils.getPercentage; "%%" prints a literal percent sign, so 18 correct out of 20
        // reads "18 / 20 (N%)" with N from that call.
        String infoText = String.format("%d / %d (%d%%)", correctAnswerCount, totalCount,
                percentage);
        textView.setText(infoText);
    }

    private void setExamGrade(String level, ImageView imageView) {
        Exam exam = Exam.findByName(level);
        // A level without a saved exam hides its image with GONE. Otherwise the grade drawable
        // that ActivityUtils picks from verb count and correct answers is set and the image made
        // visible, which also undoes a GONE from an earlier start.
        if (exam == null) {
            imageView.setVisibility(View.GONE);
            return;
        }
        int correctAnswerCount = exam.getCorrectAnswerCount();
        Drawable drawable = getResources().getDrawable(ActivityUtils.getGradeDrawable(
                exam.getVerbCount(), correctAnswerCount));
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
    }

    private void updateExamInfo() {
        // Elementary
        setExamInfo(Exam.ELEMENTARY, elementaryInfoTextView);

        // Pre-Intermediate
        setExamInfo(Exam.PRE_INTERMEDIATE, preIntermediateInfoTextView);

        // Intermediate
        setExamInfo(Exam.INTERMEDIATE, intermediateInfoTextView);

        // Upper-Intermediate
        setExamInfo(Exam.UPPER_INTERMEDIATE, upperIntermediateInfoTextView);

        // Advanced
        setExamInfo(Exam.ADVANCED, advancedInfoTextView);
    }

    private void updateExamGrades() {
        setExamGrade(Exam.ELEMENTARY, elementaryGradeImageView);
        setExamGrade(Exam.PRE_INTERMEDIATE, preIntermediateGradeImageView);
        setExamGrade(Exam.INTERMEDIATE, intermediateGradeImageView);
        setExamGrade(Exam.UPPER_INTERMEDIATE, upperIntermediateGradeImageView);
        setExamGrade(Exam.ADVANCED, advancedGradeImageView);
    }

    private void applyTypefaces() {
        // Titles use the primary typeface and info texts the secondary one; the two header texts
        // are looked up on the spot because they have no fields.
        elementaryTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        preIntermediateTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        intermediateTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        upperIntermediateTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        advancedTitleTextView.setTypeface(App.fonts.getPrimaryTypeface());
        elementaryInfoTextView.setTypeface(App.fonts.getSecondaryTypeface());
        preIntermediateInfoTextView.setTypeface(App.fonts.getSecondaryTypeface());
        intermediateInfoTextView.setTypeface(App.fonts.getSecondaryTypeface());
        upperIntermediateInfoTextView.setTypeface(App.fonts.getSecondaryTypeface());
        advancedInfoTextView.setTypeface(App.fonts.getSecondaryTypeface());
        ((TextView) findViewById(R.id.levelTextView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.bestGradeTextView)).setTypeface(App.fonts.getPrimaryTypeface());
    }

    /**
     * Starts the exam with the selected mode
     *
     * @param examMode using for selecting exam list
     */
    private void startExam(String examMode) {
        Intent i = new Intent(this, ExamActivity.class);
        // The chosen level name is passed under the "exam_mode" key. The interstitial is requested
        // only after ExamActivity is started and the forward transition applied, and the analytics
        // event is logged only when an ad was shown.
        i.putExtra("exam_mode", examMode);
        this.startActivity(i);
        ActivityUtils.applyForwardTransition(this);
        if (App.ads.showInterstitial()) Analytics.logEvent("Interstitial Ad: StartExamActivity-ExamActivity");
    }
}
