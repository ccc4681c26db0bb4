/*
 * Shows every stored exam in a vertical list, newest first, with a header row above it and a
 * message when there are none. onCreate sets up the toolbar and finds the views, then
 * initRecyclerView reads the exams once from App.db through an Exam cursor helper. It decides
 * which views are visible from the size of that list. A banner AdView is set up last and is
 * resumed, paused and destroyed with the activity.
 */
package com.solderex.irregularverbspro.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.adapter.ExamHistoryRecyclerAdapter;
import com.solderex.irregularverbspro.common.Ads;
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.model.Exam;

import java.util.ArrayList;

public class ExamHistoryActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private TextView mEmptyTextView;

    private RelativeLayout mExamHistoryHeaderRelativeLayout;

    private ExamHistoryRecyclerAdapter mExamHistoryRecyclerAdapter;
    /**
     * Filled once in initRecyclerView. Exams saved while this activity is alive appear only when
     * it is created again.
     */
    private ArrayList<Exam> mExamList;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.fonts.setToolbarTitleFont(toolbar);

        mExamHistoryHeaderRelativeLayout = (RelativeLayout) findViewById(R.id.examHistoryHeaderRelativeLayout);
        mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Must run after the three findViewById calls above, because it changes the visibility of
        // mEmptyTextView, the header and the list.
        initRecyclerView();

        setTypefaces();

        mAdView = (AdView) findViewById(R.id.adView);
        Ads.initSmartBanner(this, mAdView);
    }

    private void setTypefaces() {
        ((TextView) findViewById(R.id.gradeTitleTextView)).setTypeface(App.fonts.getGelPenHeavyTypeface());
        ((TextView) findViewById(R.id.passDateTitleTextView)).setTypeface(App.fonts.getGelPenHeavyTypeface());
        mEmptyTextView.setTypeface(App.fonts.getGelPenTypeface());
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The sort clause orders rows by pass_time_in_millis descending, so the most recent exam
        // sits at position 0.
        mExamList = Exam.getExamList(App.dbHelper.getExamsCursor(App.db, null, "pass_time_in_millis DESC"));
        mExamHistoryRecyclerAdapter = new ExamHistoryRecyclerAdapter(this, mExamList);
        mRecyclerView.setAdapter(mExamHistoryRecyclerAdapter);

        // With no exams only the message shows, and the header and list become GONE, taking no
        // space. Otherwise the message is INVISIBLE, which still keeps its layout space, while the
        // header and list show.
        if (mExamList.size() == 0) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mExamHistoryHeaderRelativeLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyTextView.setVisibility(View.INVISIBLE);
            mExamHistoryHeaderRelativeLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            // The toolbar up arrow enabled in onCreate is routed through onBackPressed, so it gets
            // the same exit animation as the back key.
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
        // The out transition is applied after the default back handling has run.
        Util.setActivityOutAnimation(this);
    }

    /**
     * The ad view follows the activity. It resumes after super.onResume, and pauses and is
     * destroyed before the matching super calls.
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
}
