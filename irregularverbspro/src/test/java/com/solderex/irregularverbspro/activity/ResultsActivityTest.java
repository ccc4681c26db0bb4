/*
 * Tests the results screen, which is started from an intent holding a Verb array and the name of
 * the screen that opened it. Verbs 1 to 3 are read from the database and given answer lists, so
 * there is one correct, one incorrect and one skipped verb. The parent name decides the title and
 * whether a percentage and grade image appear. A tap on a result row must open that verb's card
 * and add one to its view_count.
 */
package com.solderex.irregularverbspro.activity;

import static com.solderex.irregularverbspro.Screens.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;
import com.solderex.irregularverbspro.model.Verb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    /** Results of the verbs 1 to 3: correct, incorrect and skipped. */
    private static ResultsActivity start(String parentActivity) {
        // Selects verbs with _id up to 3 in id order; true keeps verbs with regular endings in the
        // result.
        ArrayList<Verb> verbs = Verb.getVerbList(App.dbHelper.getVerbsCursor(App.db, "verbs._id <= 3", "verbs._id", true));
        verbs.get(0).setFormAnswerList(new ArrayList<>(Arrays.asList(true, true, true)));
        verbs.get(1).setFormAnswerList(new ArrayList<>(Arrays.asList(true, false, true)));
        // A list with nulls counts as skipped even though its first form is true, because neither
        // other form was answered.
        verbs.get(2).setFormAnswerList(new ArrayList<>(Arrays.asList(true, null, null)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class)
                .putExtra(ResultsActivity.EXTRA_VERB_LIST, verbs.toArray(new Verb[0]))
                .putExtra(ResultsActivity.EXTRA_PARENT_ACTIVITY, parentActivity);
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
        Screens.idle();
        return activity;
    }

    private static String text(ResultsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void examResultsShowCountsGradeAndTheVerbsWhoseCardsOpen() {
        ResultsActivity activity = start("ExamActivity");
        assertEquals("Exam results", activity.getTitle().toString());
        // One correct out of three gives 1 × 100 / 3 = 33.3, shown as 33%.
        assertEquals("Correct: 1 (33%)", text(activity, R.id.correctAnswerCountTextView));
        assertEquals("Incorrect: 1", text(activity, R.id.incorrectAnswerCountTextView));
        assertEquals("Skipped: 1", text(activity, R.id.skippedAnswerCountTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gradeImageView).getVisibility());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is verb 2; its past form "had" must be visible in the results list.
        TextView form2 = (TextView) row(list, 1).findViewById(R.id.simple_past_value_textView);
        assertEquals("had", form2.getText().toString());
        assertEquals(View.VISIBLE, form2.getVisibility());

        // The tap opens the card of verb 2 and records a view, so view_count goes from 0 to 1.
        row(list, 1).performClick();
        Screens.idle();
        assertEquals("have", ((TextView) Screens.latestDialog().findViewById(R.id.form_1_textView)).getText().toString());
        assertEquals(1, DatabaseUtils.longForQuery(App.db, "SELECT view_count FROM properties WHERE verb_id = 2", null));
    }

    @Test
    public void practiceResultsHaveNoGrade() {
        ResultsActivity activity = start("PracticeActivity");
        assertEquals("Practice results", activity.getTitle().toString());
        // From practice, the correct count has no percentage and the grade image is gone.
        assertEquals("Correct: 1", text(activity, R.id.correctAnswerCountTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.gradeImageView).getVisibility());
    }
}
