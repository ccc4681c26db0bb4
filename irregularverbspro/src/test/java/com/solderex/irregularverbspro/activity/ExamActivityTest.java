/*
 * Robolectric tests for the exam screen in Elementary mode. start builds the activity, checks that
 * it shows card 1 of 10, and finds the id and three forms of the shown verb by looking up its
 * English definition in the verbs table. The tests spell those forms with the Screens key helpers,
 * sometimes after wrong taps. They then read the verb's answer counters from the properties table,
 * or confirm the results dialog and inspect the stored best exam and the intent that was started.
 */
package com.solderex.irregularverbspro.activity;

import static com.solderex.irregularverbspro.Screens.type;
import static com.solderex.irregularverbspro.Screens.typeWrong;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;
import com.solderex.irregularverbspro.model.Exam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    /**
     * Set by start and read by the helpers, so each test calls start before anything else.
     */
    private ExamActivity mActivity;
    private int mVerbId;
    /**
     * Forms 1 to 3 of the first card's verb, in the order typeForms spells them.
     */
    private String[] mForms = new String[3];

    /** Starts an Elementary exam and reads the verb of the first card. */
    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class)
                .putExtra(ExamActivity.EXAM_MODE, Exam.ELEMENTARY);
        mActivity = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        Screens.idle();
        assertEquals("1 / 10", text(R.id.counterTextView));
        // Takes the first verbs row whose english value equals the shown definition text.
        Cursor cursor = App.db.rawQuery("SELECT _id, form_1, form_2, form_3 FROM verbs WHERE english = ?",
                new String[]{text(R.id.definition_textView)});
        cursor.moveToFirst();
        mVerbId = cursor.getInt(0);
        for (int i = 0; i < 3; i++) mForms[i] = cursor.getString(i + 1);
        cursor.close();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private long property(String column) {
        return DatabaseUtils.longForQuery(App.db, "SELECT " + column + " FROM properties WHERE verb_id = ?", new String[]{String.valueOf(mVerbId)});
    }

    private void typeForms() {
        for (String form : mForms) type(mActivity, form);
    }

    @Test
    public void oneSpareMistakeACardThenTheExamIsStoredAndItsResultsShown() {
        start();
        // One tap on a key that shows another letter than the first letter, then every form
        // spelled: the card still counts as Correct! and the correct counter becomes 1.
        typeWrong(mActivity, mForms[0].toUpperCase().charAt(0));
        typeForms();
        assertEquals("Correct!", text(R.id.answer_textView));
        assertEquals(1, property("correct_answer_count"));

        shadowOf(mActivity).clickMenuItem(R.id.action_see_results);
        ((AlertDialog) Screens.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Exam exam = Exam.getBestExam(Exam.ELEMENTARY);
        assertEquals(10, exam.getVerbCount());
        assertEquals(1, exam.getCorrectAnswerCount());
        assertEquals(0, exam.getIncorrectAnswerCount());

        Intent results = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(10, results.getParcelableArrayExtra(ResultsActivity.EXTRA_VERB_LIST).length);
        assertEquals("ExamActivity", results.getStringExtra(ResultsActivity.EXTRA_PARENT_ACTIVITY));
    }

    @Test
    public void moreMistakesMakeTheVerbIncorrectOnce() {
        start();
        // Three wrong taps before the forms turn the card into Mistake: the incorrect counter goes
        // to 1 and the correct counter stays 0.
        for (int i = 0; i < 3; i++) typeWrong(mActivity, mForms[0].toUpperCase().charAt(0));
        typeForms();
        assertEquals("Mistake", text(R.id.answer_textView));
        assertEquals(1, property("incorrect_answer_count"));
        assertEquals(0, property("correct_answer_count"));
    }
}
