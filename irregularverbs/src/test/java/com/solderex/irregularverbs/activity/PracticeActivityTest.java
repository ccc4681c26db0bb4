/*
 * Tests run PracticeActivity in the blue category and spell the three forms of "do" on the
 * on-screen letter keys. They check the per-verb progress and answer counts stored in the
 * properties table, the verb's info dialog and the progress popup. They also check the intent to
 * ResultsActivity, which carries the asked verb with its recorded answers.
 */
package com.solderex.irregularverbs.activity;

import static com.solderex.irregularverbs.Screens.clickPopupItem;
import static com.solderex.irregularverbs.Screens.idle;
import static com.solderex.irregularverbs.Screens.intent;
import static com.solderex.irregularverbs.Screens.keys;
import static com.solderex.irregularverbs.Screens.property;
import static com.solderex.irregularverbs.Screens.setProperty;
import static com.solderex.irregularverbs.Screens.start;
import static com.solderex.irregularverbs.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Practice of the blue verbs: only "do" (id 3), two stars so far. */
@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    /**
     * Progress starts at 2 so that a correct answer can be seen to raise it by one.
     */
    private static PracticeActivity startBluePractice() {
        setProperty(3, "color", 1);
        setProperty(3, "progress", 2);
        return start(PracticeActivity.class, intent(PracticeActivity.class).putExtra("practice_mode", "practice_mode_blue"));
    }

    private static String text(PracticeActivity practice, int id) {
        return ((TextView) practice.findViewById(id)).getText().toString();
    }

    @Test
    public void spellingTheThreeFormsOnThe13KeysGivesAStarAndACorrectAnswer() throws Exception {
        PracticeActivity practice = startBluePractice();
        // The counter reads "1 / 1" because the category holds only this verb.
        assertEquals("1 / 1", text(practice, R.id.counterTextView));
        assertEquals(13, keys(practice).size());
        // Each of the 13 keys carries a single character.
        assertTrue(keys(practice).stream().allMatch(key -> key.getText().length() == 1));

        type(practice, "do");
        type(practice, "did");
        type(practice, "done");
        // After a correct answer, progress goes from 2 to 3, the correct count from 0 to 1, and
        // the end message appears because the only verb of the practice is done.
        assertEquals("done", text(practice, R.id.form_3_value_textView));
        assertEquals(practice.getString(R.string.practice_verb_true_message), text(practice, R.id.answer_textView));
        assertEquals(3, property(3, "progress"));
        assertEquals(1, property(3, "correct_answer_count"));
        assertEquals(View.VISIBLE, practice.findViewById(R.id.end_message_textView).getVisibility());
    }

    @Test
    public void aSecondWrongKeyCountsOneMistakeAndResultsGetTheVerbs() {
        PracticeActivity practice = startBluePractice();
        // The keys are compared with the uppercase "D", the first letter of "do", so any other key
        // is a wrong press.
        TextView wrong = keys(practice).stream().filter(key -> !key.getText().toString().equals("D")).findFirst().get();
        wrong.performClick();
        // The first wrong press leaves the mistake count at 0; only after two more wrong presses
        // is it 1.
        assertEquals(0, property(3, "incorrect_answer_count"));
        wrong.performClick();
        wrong.performClick();
        assertEquals(1, property(3, "incorrect_answer_count"));

        // The info button opens a dialog showing the card of the verb being asked.
        practice.findViewById(R.id.info_bt_imageView).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("do", ((TextView) info.findViewById(R.id.form_1_textView)).getText().toString());
        info.dismiss();
        // Item 0 of the progress popup stores progress 0, even though the correct answer had
        // earlier raised it.
        practice.findViewById(R.id.learn_progress_imageView).performClick();
        clickPopupItem(0);
        assertEquals(0, property(3, "progress"));

        shadowOf(practice).clickMenuItem(R.id.action_see_results);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent results = shadowOf(practice).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("PracticeActivity", results.getStringExtra("EXTRA_PARENT_ACTIVITY"));
        Verb asked = (Verb) results.getParcelableArrayExtra("EXTRA_VERB_LIST")[0];
        // The wrong presses on the first form leave its answer recorded as FALSE on the verb
        // handed to the results screen.
        assertEquals(Boolean.FALSE, asked.getFormAnswerList().get(0));
        assertTrue(practice.isFinishing());
    }
}
