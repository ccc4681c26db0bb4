/*
 * Robolectric tests for the main screen. Most tests start it through Screens.startMain, which
 * marks the language dialog as shown, turns off the rate-us dialog and sets sort mode 0. They then
 * read the three verb tabs, the drawer list, the latest dialog or the next started intent.
 * Preferences and database rows are changed on App before the activity is built, because the
 * screen reads them while it starts. The two first-start tests build the activity directly so that
 * their own dialog can appear.
 */
package com.solderex.irregularverbspro.activity;

import static com.solderex.irregularverbspro.Screens.latestDialog;
import static com.solderex.irregularverbspro.Screens.row;
import static com.solderex.irregularverbspro.Screens.startMain;
import static com.solderex.irregularverbspro.Screens.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;
import com.solderex.irregularverbspro.fragment.VerbsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads one translation column of a verb straight from the database, to compare with the text
     * a row shows; the language string is used as the column name.
     */
    private static String column(String language, int verbId) {
        return DatabaseUtils.stringForQuery(App.db, "SELECT " + language + " FROM verbs WHERE _id = ?", new String[]{String.valueOf(verbId)});
    }

    /**
     * Clicks the drawer row at the given position and idles, so the dialog, panel or intent it
     * causes exists before the caller checks it.
     */
    private static void clickDrawerEntry(MainActivity activity, int position) {
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.drawerRecyclerView);
        row(drawer, position).performClick();
        Screens.idle();
    }

    @Test
    public void splashOpensMain() {
        // During setup the splash screen starts MainActivity and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void verbTableShowsThreeTabsWithTranslations() {
        // Sets German translations and gives verb 2 colour 1; tab 1 is then expected to hold that
        // one verb, while tabs 0 and 2 hold all 100.
        App.setSpLanguage("german");
        App.dbHelper.refreshVerbColor(App.db, 2, 1);
        List<VerbsFragment> tabs = tabs(startMain());

        assertEquals(100, tabs.get(0).getVerbRecyclerAdapter().getItemCount());
        assertEquals(1, tabs.get(1).getVerbRecyclerAdapter().getItemCount());
        assertEquals(100, tabs.get(2).getVerbRecyclerAdapter().getItemCount());
        View firstRow = row(tabs.get(0).getRecyclerView(), 0);
        assertEquals("be", ((TextView) firstRow.findViewById(R.id.infinitive_value_textView)).getText().toString());
        // Verb id 1 is be, first in alphabetical order, and its translation cell must equal the
        // german column of that row.
        assertEquals(column("german", 1), ((TextView) firstRow.findViewById(R.id.translation_value_textView)).getText().toString());
        // Only the practice tab shows the progress column
        assertEquals(View.GONE, firstRow.findViewById(R.id.progress_bar_imageView).getVisibility());
        assertEquals(View.VISIBLE, row(tabs.get(2).getRecyclerView(), 0).findViewById(R.id.progress_bar_imageView).getVisibility());
    }

    @Test
    public void searchFiltersEveryTabAndAnEmptyQueryClearsIt() {
        MainActivity activity = startMain();
        // A query that matches a past form narrows tabs 0 and 2 to the single verb go; the empty
        // query then restores 100 rows on tab 0.
        activity.onQueryTextChange("went");
        for (int group : new int[]{0, 2}) {
            assertEquals(1, tabs(activity).get(group).getVerbRecyclerAdapter().getItemCount());
            assertEquals("go", tabs(activity).get(group).getVerbRecyclerAdapter().getItem(0).getForm1());
        }
        activity.onQueryTextChange("");
        assertEquals(100, tabs(activity).get(0).getVerbRecyclerAdapter().getItemCount());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndDialogs() {
        MainActivity activity = startMain();
        // Drawer entry 0 opens the cards at verb 0, entry 1 shows the hide-columns panel, entries
        // 2 and 3 open the sort and text-size dialogs, and entry 4 opens the preferences.
        clickDrawerEntry(activity, 0);
        Intent cards = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardsActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(0, cards.getIntExtra(CardsActivity.EXTRA_VERB_ID, -1));

        clickDrawerEntry(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hide_columns_panel_relativeLayout).getVisibility());
        clickDrawerEntry(activity, 2);
        assertNotNull(latestDialog().findViewById(R.id.sort_radioGroup));
        clickDrawerEntry(activity, 3);
        assertNotNull(latestDialog().findViewById(R.id.font_value_textView));

        clickDrawerEntry(activity, 4);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Entry 5 opens a fixed store page for another package. Entry 6, after the rate-us flag is
        // set, opens this app's own store page and turns the flag off.
        clickDrawerEntry(activity, 5);
        assertEquals("market://details?id=com.example.colorwords", shadowOf(activity).getNextStartedActivity().getDataString());
        App.setShowRateUsDialog(true);
        clickDrawerEntry(activity, 6);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(App.showRateUsDialog());
    }

    @Test
    public void hideColumnsButtonsHideAndShowAColumn() {
        MainActivity activity = startMain();
        clickDrawerEntry(activity, 1);
        // Hiding form 2 makes the past-form column invisible in tab 0's rows and leaves the
        // infinitive visible.
        activity.findViewById(R.id.hide_form_2_imageView).performClick();
        Screens.idle();
        RecyclerView list = tabs(activity).get(0).getRecyclerView();
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.simple_past_value_textView).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.infinitive_value_textView).getVisibility());

        // Closing the panel shows every column again
        clickDrawerEntry(activity, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.hide_columns_panel_relativeLayout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.simple_past_value_textView).getVisibility());
    }

    @Test
    public void sortByProgressPutsTheMostLearnedVerbsFirst() {
        // Gives verb 42 progress 3 before starting, so choosing sort by progress, sort mode 2, is
        // expected to move it to the top of tab 0.
        App.dbHelper.refreshVerbLearningProgress(App.db, 42, 3);
        MainActivity activity = startMain();
        clickDrawerEntry(activity, 2);
        Dialog dialog = latestDialog();
        ((RadioGroup) dialog.findViewById(R.id.sort_radioGroup)).check(R.id.sort_by_progress_radioButton);
        dialog.findViewById(R.id.bt_submit_textView).performClick();
        Screens.idle();

        assertEquals(2, MainActivity.getSortMode());
        assertEquals(42, tabs(activity).get(0).getVerbRecyclerAdapter().getItem(0).getId());
        // Sets the static sort mode back to alphabetical, since it outlives this activity.
        MainActivity.setSortMode(0);
    }

    @Test
    public void textSizeStaysBetween10And45() {
        MainActivity activity = startMain();
        // The dialog starts at 16. Forty plus clicks stop at 45 with a MAX toast, and forty minus
        // clicks stop at 10 with a MIN toast. The stored main font size is then -6, the shown size
        // minus 16.
        clickDrawerEntry(activity, 3);
        Dialog dialog = latestDialog();
        TextView value = (TextView) dialog.findViewById(R.id.font_value_textView);
        assertEquals("16", value.getText().toString());
        for (int i = 0; i < 40; i++) dialog.findViewById(R.id.plus_imageView).performClick();
        assertEquals("45", value.getText().toString());
        assertEquals("MAX", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 40; i++) dialog.findViewById(R.id.minus_imageView).performClick();
        assertEquals("10", value.getText().toString());
        assertEquals(-6, App.getSpFontSizeMain());
        assertEquals("MIN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageIsChosenAtFirstStartOnly() {
        // Only the rate-us dialog is turned off here; the language-dialog flag is left untouched,
        // and the test expects the first start to show the language list.
        App.setShowRateUsDialog(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
        Dialog dialog = latestDialog();
        ListView languages = (ListView) dialog.findViewById(R.id.languages_listView);
        // Builds the view of list item 1 from the adapter and clicks its radio button; russian is
        // stored at that click, before submit is pressed.
        View russian = languages.getAdapter().getView(1, null, languages);
        ((RadioButton) russian.findViewById(R.id.choose_language_title_radioButton)).performClick();
        assertEquals("russian", App.getSpLanguage());
        dialog.findViewById(R.id.bt_submit_textView).performClick();
        Screens.idle();

        View firstRow = row(tabs(activity).get(0).getRecyclerView(), 0);
        assertEquals(column("russian", 1), ((TextView) firstRow.findViewById(R.id.translation_value_textView)).getText().toString());
        // Clears the recorded dialogs, so the second start can be checked for showing no dialog
        // now that a language is stored.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(latestDialog());
    }

    @Test
    public void rateUsDialogComesThreeWeeksAfterInstallAndNoTurnsItOff() {
        // Backdates the install time by 22 days, past three weeks, and marks the language dialog
        // as shown, so the dialog opened on start is the rate-us one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .firstInstallTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(22);
        App.setSpIsShownDialogChooseTranslation(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialog.isShowing());
        // The negative button turns the rate-us flag off for good.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(App.showRateUsDialog());
    }

    @Test
    public void practiceStartDialogStartsPracticeOrExplainsWhyNot() {
        MainActivity activity = startMain();
        // The practice menu item opens a start dialog; submitting its default choice starts
        // PracticeActivity in all-verbs mode.
        shadowOf(activity).clickMenuItem(R.id.action_practice);
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.bt_submit_textView).performClick();
        Intent practice = shadowOf(activity).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(PracticeActivity.PRACTICE_MODE_ALL_VERBS, practice.getStringExtra(PracticeActivity.PRACTICE_MODE));

        // No verb has a colour yet, so there are no favourites to practise
        shadowOf(activity).clickMenuItem(R.id.action_practice);
        dialog = latestDialog();
        ((RadioGroup) dialog.findViewById(R.id.start_practice_mode_radioGroup)).check(R.id.favourites_radioButton);
        dialog.findViewById(R.id.bt_submit_textView).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.you_need_favourites_verbs_message), ShadowToast.getTextOfLatestToast());

        // Every verb learned: the message names the category
        App.db.execSQL("UPDATE properties SET progress = 3");
        shadowOf(activity).clickMenuItem(R.id.action_practice);
        latestDialog().findViewById(R.id.bt_submit_textView).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ALL VERBS: there are no verbs left"));
    }

    @Test
    public void tappedNotificationShowsItsVerbCard() {
        // A pending notification verb id makes the started screen open that verb's card dialog, go
        // for id 5, and resets the id to 0.
        App.lastNotifVerbId = 5;
        startMain();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("go", ((TextView) dialog.findViewById(R.id.form_1_textView)).getText().toString());
        assertEquals(0, App.lastNotifVerbId);
    }
}
