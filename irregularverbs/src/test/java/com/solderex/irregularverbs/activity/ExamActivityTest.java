/*
 * A test runs an Elementary exam in ExamActivity and answers only its first question. It looks up,
 * in App.database, the three forms of the verb whose english column equals the definition shown,
 * and types them. The test then ends the exam from the menu and confirms it. Finally it checks the
 * single row saved to the exams table and the intent that opens the results.
 */
package com.solderex.irregularverbs.activity;

import static com.solderex.irregularverbs.Screens.idle;
import static com.solderex.irregularverbs.Screens.intent;
import static com.solderex.irregularverbs.Screens.start;
import static com.solderex.irregularverbs.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    private static String text(ExamActivity exam, int id) {
        return ((TextView) exam.findViewById(id)).getText().toString();
    }

    @Test
    public void elementaryExamAsksTenVerbsAndSavesOneRowBeforeTheResults() throws Exception {
        ExamActivity exam = start(ExamActivity.class, intent(ExamActivity.class).putExtra("exam_mode", "Elementary"));
        assertEquals("1 / 10", text(exam, R.id.counterTextView));
        // The query joins the three forms with spaces, so splitting on a space yields exactly
        // three strings only while no form contains a space itself.
        String[] forms = DatabaseUtils.stringForQuery(App.database, "SELECT form_1 || ' ' || form_2 || ' ' || form_3 FROM verbs WHERE english = ?",
                new String[]{text(exam, R.id.definition_textView)}).split(" ");
        for (String form : forms) type(exam, form);
        assertEquals(exam.getString(R.string.practice_verb_true_message), text(exam, R.id.answer_textView));

        // Seeing the results first asks for confirmation; after the positive button, idle() lets
        // the posted work run before the table and intent are read.
        shadowOf(exam).clickMenuItem(R.id.action_see_results);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only one of the ten questions was answered, so the row is expected to hold 10 verbs, 1
        // correct answer and 0 incorrect; the nine unanswered verbs count as neither.
        // stringForQuery reads the first row only.
        assertEquals("Elementary 10 1 0", DatabaseUtils.stringForQuery(App.database,
                "SELECT name || ' ' || verb_count || ' ' || correct_answer_count || ' ' || incorrect_answer_count FROM exams", null));
        Intent results = shadowOf(exam).getNextStartedActivity();
        assertEquals("ExamActivity", results.getStringExtra("EXTRA_PARENT_ACTIVITY"));
        // All ten asked verbs are handed to the results screen, the unanswered ones included.
        assertEquals(10, results.getParcelableArrayExtra("EXTRA_VERB_LIST").length);
        assertTrue(exam.isFinishing());
    }
}
