/*
 * Shows each DialogFragment on MainActivity from code and checks its effect. The sort dialog
 * changes MainActivity's sort mode and list order. The language dialog marks the stored language,
 * and the font dialog steps the main font size. The learn mode dialog opens the practice or exam
 * start screen.
 */
package com.solderex.irregularverbspro.dialog;

import static com.solderex.irregularverbspro.Screens.startMain;
import static com.solderex.irregularverbspro.Screens.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;
import com.solderex.irregularverbspro.activity.MainActivity;
import com.solderex.irregularverbspro.activity.StartExamActivity;
import com.solderex.irregularverbspro.activity.StartPracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DialogFragments that nothing in this generation shows, shown by code on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {

    /**
     * Commits the fragment through the activity's fragment manager and drains the looper, so that
     * getView returns the inflated view by the time it is returned.
     */
    private static DialogFragment show(MainActivity activity, DialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        Screens.idle();
        return fragment;
    }

    @Test
    public void sortDialogSortsTheLists() {
        // Verb 30 gets colour 4, so it becomes the only coloured verb and must come first when the
        // list is sorted by colour.
        App.dbHelper.refreshVerbColor(App.db, 30, 4);
        MainActivity activity = startMain();
        DialogFragment sort = show(activity, new SortDialogFragment());
        sort.getView().findViewById(R.id.sort_by_color_radioButton).performClick();
        // Sorting by colour sets mode 1 in MainActivity.
        assertEquals(1, MainActivity.getSortMode());
        assertEquals(30, tabs(activity).get(0).getVerbRecyclerAdapter().getItem(0).getId());
        // The sort mode is held statically by MainActivity, so it is set back to 0.
        MainActivity.setSortMode(0);
    }

    @Test
    public void languageDialogMarksTheStoredLanguage() {
        App.setSpLanguage("french");
        MainActivity activity = startMain();
        ListView languages = (ListView) show(activity, new LangDialogFragment()).getView().findViewById(R.id.languages_listView);
        // Position 3 of the adapter holds French; the row view is built straight from the adapter.
        RadioButton french = (RadioButton) languages.getAdapter().getView(3, null, languages)
                .findViewById(R.id.choose_language_title_radioButton);
        assertEquals("Français", french.getText().toString());
        assertTrue(french.isChecked());
    }

    @Test
    public void fontDialogChangesTheTextSize() {
        MainActivity activity = startMain();
        DialogFragment font = show(activity, new FontDialogFragment());
        font.getView().findViewById(R.id.plus_imageView).performClick();
        // One plus tap raises the stored size step from 0 to 1, which the dialog shows as 17.
        assertEquals(1, App.getSpFontSizeMain());
        assertEquals("17", ((TextView) font.getView().findViewById(R.id.font_value_textView)).getText().toString());
    }

    @Test
    public void learnModeDialogOpensPracticeOrExam() {
        MainActivity activity = startMain();
        // Each launch uses a new fragment instance; the practice row starts StartPracticeActivity
        // and the exam row starts StartExamActivity.
        show(activity, new LearnModeDialogFragment()).getView().findViewById(R.id.practiceLinearLayout).performClick();
        assertEquals(StartPracticeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        show(activity, new LearnModeDialogFragment()).getView().findViewById(R.id.examLinearLayout).performClick();
        assertEquals(StartExamActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
