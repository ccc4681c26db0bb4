/*
 * A test saves two Intermediate exams and checks that StartExamActivity shows the better of them
 * with its grade. It checks that a level with no exam shows the default text and no grade. It also
 * checks that choosing a level starts ExamActivity with that level's name, and that the menu opens
 * ExamHistoryActivity.
 */
package com.solderex.irregularverbs.activity;

import static com.solderex.irregularverbs.Screens.intent;
import static com.solderex.irregularverbs.Screens.saveExam;
import static com.solderex.irregularverbs.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solderex.irregularverbspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartExamActivityTest {

    @Test
    public void levelsShowTheirBestResultAndGradeAndOpenTheirExamOrTheHistory() {
        // Of the two rows, the later one with 18 correct is the best. 18 of 20 is 90%, which gives
        // grade A, while 12 of 20 would show 60%.
        saveExam("Intermediate", 20, 12, 1000L);
        saveExam("Intermediate", 20, 18, 2000L);
        StartExamActivity screen = start(StartExamActivity.class, intent(StartExamActivity.class));
        assertEquals("18 / 20 (90%)", ((TextView) screen.findViewById(R.id.intermediateExamInfoTextView)).getText().toString());
        ImageView grade = screen.findViewById(R.id.intermediateExamGradeImageView);
        assertEquals(View.VISIBLE, grade.getVisibility());
        assertEquals(R.drawable.grade_a, shadowOf(grade.getDrawable()).getCreatedFromResId());
        // Elementary has no saved exam, so it shows the exam_info text, and its grade image is
        // GONE.
        assertEquals(screen.getString(R.string.exam_info), ((TextView) screen.findViewById(R.id.elementaryExamInfoTextView)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.elementaryExamGradeImageView).getVisibility());

        screen.findViewById(R.id.advancedExamSelectorView).performClick();
        Intent exam = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        // The level's name, as passed here, is the same exam_mode value that ExamActivityTest
        // passes for Elementary.
        assertEquals("Advanced", exam.getStringExtra("exam_mode"));

        shadowOf(screen).clickMenuItem(R.id.action_history);
        // The history menu item starts ExamHistoryActivity.
        assertEquals(ExamHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
