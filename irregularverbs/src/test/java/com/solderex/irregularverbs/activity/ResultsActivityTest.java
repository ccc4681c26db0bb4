/*
 * A test builds three verbs from their database rows, each with a list of per-form answers where
 * null stands for a form left unanswered. It passes them to ResultsActivity as an exam result. The
 * test checks the counts, the percentage, the grade image and the list rows, and that tapping a
 * row opens the verb's card dialog and counts a view.
 */
package com.solderex.irregularverbs.activity;

import static com.solderex.irregularverbs.Screens.intent;
import static com.solderex.irregularverbs.Screens.property;
import static com.solderex.irregularverbs.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    /**
     * The verb is filled from its database row by id through reload, then given the answers, one
     * entry per form.
     */
    private static Verb asked(int id, Boolean... answers) {
        Verb verb = new Verb();
        verb.setId(id);
        verb.reload(App.database);
        // The answers are wrapped in an ArrayList, a resizable copy, because Arrays.asList is a
        // fixed-size view.
        verb.setFormAnswerList(new ArrayList<>(Arrays.asList(answers)));
        return verb;
    }

    private static String text(ResultsActivity results, int id) {
        return ((TextView) results.findViewById(id)).getText().toString();
    }

    @Test
    public void examResultsCountPercentAndGradeAndARowOpensItsVerbCard() {
        // A verb with any false answer counts as incorrect, even with a null beside it, as verb 2
        // does. A verb with a null and no false counts as skipped, as verb 3 does, and only an
        // all-true verb counts as correct.
        Verb[] verbs = {asked(1, true, true, true), asked(2, true, false, null), asked(3, true, null, true)};
        ResultsActivity results = start(ResultsActivity.class, intent(ResultsActivity.class)
                .putExtra("EXTRA_VERB_LIST", verbs).putExtra("EXTRA_PARENT_ACTIVITY", "ExamActivity"));
        // The parent extra "ExamActivity" selects the exam title.
        assertEquals(results.getString(R.string.exam_results), results.getTitle().toString());
        // 1 correct of 3 gives 33%, and the grade image is expected to be F.
        assertEquals("Correct: 1 (33%)", text(results, R.id.correctAnswerCountTextView));
        assertEquals("Incorrect: 1", text(results, R.id.incorrectAnswerCountTextView));
        assertEquals("Skipped: 1", text(results, R.id.skippedAnswerCountTextView));
        assertEquals(R.drawable.grade_f, shadowOf(((ImageView) results.findViewById(R.id.gradeImageView)).getDrawable()).getCreatedFromResId());

        RecyclerView list = results.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 holds verb 2, whose infinitive is "have".
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        TextView infinitive = row.findViewById(R.id.infinitive_value_textView);
        assertEquals("have", infinitive.getText().toString());
        assertEquals(View.VISIBLE, infinitive.getVisibility());
        // Tapping the row opens a card dialog for that verb and raises its view count from 0 to 1.
        row.findViewById(R.id.relativeLayout).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("have", ((TextView) card.findViewById(R.id.form_1_textView)).getText().toString());
        assertEquals(1, property(2, "view_count"));
    }
}
