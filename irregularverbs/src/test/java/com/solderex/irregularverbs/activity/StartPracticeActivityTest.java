/*
 * A test sets progress 3 on every verb of category 25 and colours verb 60 blue. It checks that
 * StartPracticeActivity shows learned of total for each category. A category with verbs left to
 * learn starts PracticeActivity at once. A fully learned one first asks whether to repeat, and an
 * empty one only toasts.
 */
package com.solderex.irregularverbs.activity;

import static com.solderex.irregularverbs.Screens.idle;
import static com.solderex.irregularverbs.Screens.intent;
import static com.solderex.irregularverbs.Screens.setProperty;
import static com.solderex.irregularverbs.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartPracticeActivityTest {

    private static String count(StartPracticeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The helper idles after the click so a posted start has run before the next started activity
     * is read.
     */
    private static Intent practiceStartedBy(StartPracticeActivity screen, int category) {
        screen.findViewById(category).performClick();
        idle();
        Intent practice = shadowOf(screen).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        return practice;
    }

    @Test
    public void categoriesShowLearnedOfTotalAndStartPracticeOfferARepeatOrSayTheyAreEmpty() {
        // Progress 3 counts as learned. The 25 verbs of category 25 also belong to the 50 and all
        // lists, giving 25 / 25, 25 / 50 and 25 / 100. Blue holds only verb 60, which is not
        // learned, so it shows 0 / 1; red holds none and shows 0 / 0.
        App.database.execSQL("UPDATE properties SET progress = 3 WHERE verb_id IN (SELECT _id FROM verbs WHERE category = 25)");
        setProperty(60, "color", 1);
        StartPracticeActivity screen = start(StartPracticeActivity.class, intent(StartPracticeActivity.class));
        assertEquals("25 / 25", count(screen, R.id.most25CategoryCountTextView));
        assertEquals("25 / 50", count(screen, R.id.most50CategoryCountTextView));
        assertEquals("25 / 100", count(screen, R.id.allCategoryCountTextView));
        assertEquals("0 / 1", count(screen, R.id.blueCategoryCountTextView));
        assertEquals("0 / 0", count(screen, R.id.redCategoryCountTextView));

        Intent practice = practiceStartedBy(screen, R.id.most50CategorySelectorView);
        assertEquals("practice_mode_most_50", practice.getStringExtra("practice_mode"));
        // The 50-verb category still has unlearned verbs, so it starts without asking and without
        // a practice_repeat extra.
        assertFalse(practice.hasExtra("practice_repeat"));

        // The 25-verb category is fully learned, so it asks first, and the positive answer starts
        // a repeat practice.
        screen.findViewById(R.id.most25CategorySelectorView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        practice = shadowOf(screen).getNextStartedActivity();
        assertEquals("practice_mode_most_25", practice.getStringExtra("practice_mode"));
        assertTrue(practice.getBooleanExtra("practice_repeat", false));

        // The empty red category only shows a toast, so no activity is started.
        screen.findViewById(R.id.redCategorySelectorView).performClick();
        assertEquals(screen.getString(R.string.there_are_no_verbs_in_category_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
