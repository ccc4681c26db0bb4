/*
 * Robolectric tests for the exam history screen. With no stored exam, the empty text is visible
 * and the list is gone. With two exams stored through StartExamActivityTest.storeExam, the list
 * has two rows, and the row stored with the larger last argument comes first. Each row shows the
 * exam name, a grade letter, the correct count with its percentage and the skipped count.
 */
package com.solderex.irregularverbspro.activity;

import static com.solderex.irregularverbspro.Screens.row;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;
import com.solderex.irregularverbspro.model.Exam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamHistoryActivityTest {

    private static ExamHistoryActivity start() {
        ExamHistoryActivity activity = Robolectric.buildActivity(ExamHistoryActivity.class).setup().get();
        Screens.idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutExamsOnlyTheEmptyTextShows() {
        ExamHistoryActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyTextView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void examsAreListedNewestFirst() {
        // The Elementary exam, stored with the larger last argument, is expected in row 0: 8
        // correct of 10 shows as 8 (80%) with grade B and 1 skipped; the Advanced row below it
        // shows grade F.
        StartExamActivityTest.storeExam(Exam.ADVANCED, 30, 11, 15, 1000);
        StartExamActivityTest.storeExam(Exam.ELEMENTARY, 10, 8, 1, 2000);
        ExamHistoryActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        View newest = row(list, 0);
        assertEquals(Exam.ELEMENTARY, text(newest, R.id.nameTextView));
        assertEquals("B", text(newest, R.id.gradeTextView));
        assertEquals("8 (80%)", text(newest, R.id.correctAnswerCountTextView));
        assertEquals("1", text(newest, R.id.skippedAnswerCountTextView));
        assertEquals("F", text(row(list, 1), R.id.gradeTextView));
    }
}
