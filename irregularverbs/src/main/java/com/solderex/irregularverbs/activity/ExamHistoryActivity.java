/*
 * Shows the saved exams in a list, newest pass time first, read from the app database into a
 * RecyclerView. Above the list sits a header row, and an empty-state text replaces both when there
 * are no exams. onCreate must bind the header, empty text and list views before loadExams and
 * applyTypefaces run, since both touch those fields. A banner ad is loaded last, and its lifecycle
 * is forwarded from onPause, onResume and onDestroy. Back navigation from either the device button
 * or the toolbar arrow goes through onBackPressed, so the back transition is always applied.
 */
package com.solderex.irregularverbs.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.adapter.ExamHistoryAdapter;
import com.solderex.irregularverbs.model.Exam;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.util.AdUtils;
import com.solderex.irregularverbspro.R;

import java.util.ArrayList;

public class ExamHistoryActivity extends AppCompatActivity {

    private ArrayList<Exam> exams;
    private ExamHistoryAdapter adapter;

    private RecyclerView recyclerView;
    private RelativeLayout headerLayout;
    private TextView emptyTextView;

    private AdView adView;

    /**
     * Queries exams sorted by pass_time_in_millis descending, wraps them in a new adapter and then
     * picks the visible views. With zero exams only the empty text shows. Otherwise the empty text
     * becomes INVISIBLE, which keeps its layout space, while the header and list are shown.
     */
    private void loadExams() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        String orderBy = "pass_time_in_millis DESC";
        exams = Exam.fromCursor(App.databaseHelper.getExamsCursor(App.database, null, orderBy));
        adapter = new ExamHistoryAdapter(this, exams);
        recyclerView.setAdapter(adapter);

        if (exams.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.INVISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void applyTypefaces() {
        ((TextView) findViewById(R.id.gradeTitleTextView)).setTypeface(App.fonts.getPrimaryTypeface());
        ((TextView) findViewById(R.id.passDateTitleTextView)).setTypeface(App.fonts.getPrimaryTypeface());
        // emptyTextView is assigned in onCreate before this method is called; calling it earlier
        // would throw a NullPointerException here.
        emptyTextView.setTypeface(App.fonts.getPrimaryTypeface());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed(), which finishes the activity, so the back transition
        // applies to that finish.
        ActivityUtils.applyBackTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        App.fonts.applyTypeface(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        headerLayout = findViewById(R.id.examHistoryHeaderRelativeLayout);
        emptyTextView = findViewById(R.id.emptyTextView);
        recyclerView = findViewById(R.id.recyclerView);

        // Needs headerLayout, emptyTextView and recyclerView from the three lines above, because
        // it sets their visibility.
        loadExams();
        applyTypefaces();
        adView = findViewById(R.id.adView);
        AdUtils.loadBanner(this, adView);
    }

    @Override
    public void onDestroy() {
        // The null check keeps teardown from failing if the layout provides no view with this id.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and is routed through
        // onBackPressed to get the same transition as the device back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
}
