/*
 * Robolectric tests for the practice screen. Each test colours verbs or sets their progress in the
 * database, then starts the activity with a practice-mode string. It spells the shown verb's forms
 * with the Screens key helpers and checks the answer text, the counter and the progress column of
 * properties. The third test also reopens the verb card dialog, uses the progress popup, and
 * advances the main looper by a second after next, so work posted with a delay has run.
 */
package com.solderex.irregularverbspro.activity;

import static com.solderex.irregularverbspro.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    private static PracticeActivity start(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class)
                .putExtra(PracticeActivity.PRACTICE_MODE, mode);
        PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
        Screens.idle();
        return activity;
    }

    private static String text(PracticeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads one verb's learning progress from the properties table.
     */
    private static long progress(int verbId) {
        return DatabaseUtils.longForQuery(App.db, "SELECT progress FROM properties WHERE verb_id = ?", new String[]{String.valueOf(verbId)});
    }

    @Test
    public void aColourModePractisesItsColourAndAVerbSpelledWithoutMistakeGainsProgress() {
        // Only verb 5 gets colour 1, and blue mode is expected to show that single card as 1 / 1;
        // verb 6, with colour 2, is left out.
        App.dbHelper.refreshVerbColor(App.db, 5, 1);
        App.dbHelper.refreshVerbColor(App.db, 6, 2);
        PracticeActivity activity = start("practice_mode_blue");
        assertEquals("1 / 1", text(activity, R.id.counterTextView));

        // Spelling go, went and gone with no wrong tap raises verb 5's progress to 1.
        type(activity, "go");
        type(activity, "went");
        type(activity, "gone");
        assertEquals("Correct!", text(activity, R.id.answer_textView));
        assertEquals(1, progress(5));

        // The last verb ends the session
        assertEquals(View.VISIBLE, activity.findViewById(R.id.end_message_textView).getVisibility());
        activity.findViewById(R.id.exit_bt_textView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMistakeKeepsTheProgress() {
        // Verb 5 is alone in colour 4 for red mode and already has progress 2; one wrong tap
        // before the correct forms gives Mistake, and progress stays 2.
        App.dbHelper.refreshVerbColor(App.db, 5, 4);
        App.dbHelper.refreshVerbLearningProgress(App.db, 5, 2);
        PracticeActivity activity = start("practice_mode_red");
        Screens.typeWrong(activity, 'g');
        type(activity, "go");
        type(activity, "went");
        type(activity, "gone");
        assertEquals("Mistake", text(activity, R.id.answer_textView));
        assertEquals(2, progress(5));
    }

    @Test
    public void infoProgressPopupAndNext() {
        // Verbs 5 and 6 both get colour 3, and favourites mode shows them as two cards in an order
        // the test does not fix, so the shown verb's id is read back from its definition.
        App.dbHelper.refreshVerbColor(App.db, 5, 3);
        App.dbHelper.refreshVerbColor(App.db, 6, 3);
        PracticeActivity activity = start("practice_mode_favourites");
        String definition = text(activity, R.id.definition_textView);
        int verbId = (int) DatabaseUtils.longForQuery(App.db, "SELECT _id FROM verbs WHERE english = ?", new String[]{definition});

        activity.findViewById(R.id.info_bt_textView).performClick();
        Screens.idle();
        TextView form1 = (TextView) Screens.latestDialog().findViewById(R.id.form_1_textView);
        // When verb 6 comes first, its first form is expected to be get.
        assertEquals(verbId == 5 ? "go" : "get", form1.getText().toString());
        // A colour chosen on the card is checked when the card is opened again.
        Screens.latestDialog().findViewById(R.id.blueRadioButton).performClick();
        Screens.latestDialog().dismiss();
        activity.findViewById(R.id.info_bt_textView).performClick();
        Screens.idle();
        assertTrue(((RadioButton) Screens.latestDialog().findViewById(R.id.blueRadioButton)).isChecked());
        Screens.latestDialog().dismiss();

        // Progress popup item 3 stores progress 3 for the verb on screen.
        activity.findViewById(R.id.learn_progress_imageView).performClick();
        Screens.clickPopupItem(3);
        assertEquals(3, progress(verbId));

        activity.findViewById(R.id.next_textView).performClick();
        // Advances the main looper by a second instead of only idling, so the delayed move to the
        // next card has run and the counter reads 2 / 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 / 2", text(activity, R.id.counterTextView));
    }
}
