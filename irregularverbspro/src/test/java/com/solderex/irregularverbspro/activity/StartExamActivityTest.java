/*
 * Tests the exam level screen. Exam rows are inserted straight into App.db with Exam.insert, then
 * the activity is built and each level's info text and grade image are read. A click on a level
 * selector and on the history menu item is checked through the intent each one starts.
 */
package com.solderex.irregularverbspro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.model.Exam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartExamActivityTest {

    /**
     * Package-private, so other tests in this package can seed exam history too; it writes one
     * exam row with the given counts and duration in milliseconds.
     */
    static void storeExam(String name, int verbCount, int correct, int incorrect, long passTime) {
        Exam exam = new Exam();
        exam.setName(name);
        exam.setVerbCount(verbCount);
        exam.setCorrectAnswerCount(correct);
        exam.setIncorrectAnswerCount(incorrect);
        exam.setPassTimeInMillis(passTime);
        exam.insert(App.db);
    }

    @Test
    public void levelsShowTheirBestResultAndATapStartsTheExam() {
        storeExam(Exam.ELEMENTARY, 10, 6, 4, 1000);
        // Two elementary results, 6/10 and 8/10. The screen must show the better one: 8 × 100 / 10
        // = 80%.
        storeExam(Exam.ELEMENTARY, 10, 8, 1, 2000);
        StartExamActivity activity = Robolectric.buildActivity(StartExamActivity.class).setup().get();

        assertEquals("8 / 10 verbs (80%)", ((TextView) activity.findViewById(R.id.elementaryExamInfoTextView)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.elementaryExamGradeImageView).getVisibility());
        // A level with no stored exam shows only its verb count and hides its grade image.
        assertEquals("30 verbs", ((TextView) activity.findViewById(R.id.advancedExamInfoTextView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.advancedExamGradeImageView).getVisibility());

        activity.findViewById(R.id.upperIntermediateExamSelectorView).performClick();
        Intent exam = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        // The selector starts ExamActivity with the level constant in EXAM_MODE.
        assertEquals(Exam.UPPER_INTERMEDIATE, exam.getStringExtra(ExamActivity.EXAM_MODE));

        // The history menu item opens ExamHistoryActivity.
        shadowOf(activity).clickMenuItem(R.id.action_history);
        assertEquals(ExamHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
