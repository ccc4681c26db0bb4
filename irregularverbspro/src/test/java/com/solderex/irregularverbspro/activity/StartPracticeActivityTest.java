/*
 * Tests the practice category screen. Colours and learning progress are set on a few verbs before
 * the activity is built, and each category's "learned / total" text is checked. A tap on a
 * category with verbs left must start PracticeActivity with that category's mode. A tap on a
 * learned or empty category must show an explanation dialog and start nothing.
 */
package com.solderex.irregularverbspro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPracticeActivityTest {

    /**
     * Verbs 5 and 6 get colour 1 and verb 7 gets colour 4; verbs 5 and 7 get progress 3, which the
     * counts below treat as learned.
     */
    private static StartPracticeActivity start() {
        App.dbHelper.refreshVerbColor(App.db, 5, 1);
        App.dbHelper.refreshVerbColor(App.db, 6, 1);
        App.dbHelper.refreshVerbColor(App.db, 7, 4);
        App.dbHelper.refreshVerbLearningProgress(App.db, 5, 3);
        App.dbHelper.refreshVerbLearningProgress(App.db, 7, 3);
        return Robolectric.buildActivity(StartPracticeActivity.class).setup().get();
    }

    /**
     * Clicks a category selector, drains the looper, and reads the platform message view of the
     * newest dialog, so it works only for dialogs that use that standard view.
     */
    private static String message(StartPracticeActivity activity, int selectorId) {
        activity.findViewById(selectorId).performClick();
        Screens.idle();
        return ((TextView) Screens.latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void categoriesShowLearnedOfTotalAndATapStartsTheirPractice() {
        StartPracticeActivity activity = start();
        // Two verbs (5 and 7) are learned out of all 100.
        assertEquals("2 / 100", ((TextView) activity.findViewById(R.id.allCategoryCountTextView)).getText().toString());
        // Favourites hold all three coloured verbs, two of them learned.
        assertEquals("2 / 3", ((TextView) activity.findViewById(R.id.favouritesCategoryCountTextView)).getText().toString());
        // Blue holds the two colour-1 verbs, 5 and 6, and only verb 5 is learned.
        assertEquals("1 / 2", ((TextView) activity.findViewById(R.id.blueCategoryCountTextView)).getText().toString());

        activity.findViewById(R.id.blueCategorySelectorView).performClick();
        Intent practice = shadowOf(activity).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        // The mode is passed as a string extra under PracticeActivity.PRACTICE_MODE.
        assertEquals("practice_mode_blue", practice.getStringExtra(PracticeActivity.PRACTICE_MODE));
    }

    @Test
    public void aLearnedOrEmptyCategoryExplainsWhyNothingStarts() {
        StartPracticeActivity activity = start();
        assertEquals("RED: there are no verbs left to practise. To repeat learned verbs, lower their progress"
                + " on the verb cards or reset it in the settings.", message(activity, R.id.redCategorySelectorView));
        // For green, which no seeded verb uses, only the category name before the colon is
        // checked.
        assertEquals("GREEN", message(activity, R.id.greenCategorySelectorView).split(":")[0]);
        // Neither tap launched a practice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
