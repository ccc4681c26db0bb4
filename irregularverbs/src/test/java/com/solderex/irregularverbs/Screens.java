/*
 * Helpers for the Robolectric tests of the native screens. start takes an activity through setup
 * and then drains the main looper, and idle and idleFor move that looper on, so that posted work
 * and delayed effects run when a test needs them. property, setProperty and saveExam read and
 * write App.database directly, so tests can prepare or check a verb's state and the stored exams.
 * keys, type and clickPopupItem reach the letter keys and popup menus to act as the user would.
 */
package com.solderex.irregularverbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solderex.irregularverbs.model.Exam;
import com.solderex.irregularverbspro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the native screens as the tests need them and reaches what they show. */
public final class Screens {

    private Screens() {
    }

    /**
     * setup runs the lifecycle through resume; idling afterwards lets work posted during it finish
     * before the test looks.
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Runs every task that is due now on the main looper; delayed tasks wait for idleFor.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward and runs the tasks that fall due; for example, idleFor(500)
     * lets a 500 ms delay fire.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A column of the verb's properties row, e.g. "progress". */
    public static long property(int verbId, String column) {
        // The column name is pasted into the SQL, so it must be a real column of properties, while
        // the verb id is bound as an argument.
        return DatabaseUtils.longForQuery(App.database,
                "SELECT " + column + " FROM properties WHERE verb_id = ?", new String[]{String.valueOf(verbId)});
    }

    public static void setProperty(int verbId, String column, int value) {
        // Changes only that verb's row, and nothing when the verb has no properties row.
        App.database.execSQL("UPDATE properties SET " + column + " = ? WHERE verb_id = ?", new Object[]{value, verbId});
    }

    public static void saveExam(String level, int verbCount, int correct, long passTime) {
        Exam exam = new Exam();
        exam.setName(level);
        exam.setVerbCount(verbCount);
        exam.setCorrectAnswerCount(correct);
        // The incorrect count is derived: 20 verbs with 17 correct stores 3 incorrect.
        exam.setIncorrectAnswerCount(verbCount - correct);
        exam.setPassTimeInMillis(passTime);
        exam.insert(App.database);
    }

    /** The 13 letter keys of the practice and exam screens. */
    public static List<TextView> keys(Activity drill) {
        // The ids are listed in key order 0 to 12, so the list index matches the key number; a
        // missing view adds null.
        int[] ids = {R.id.key_0_bt_textView, R.id.key_1_bt_textView, R.id.key_2_bt_textView, R.id.key_3_bt_textView,
                R.id.key_4_bt_textView, R.id.key_5_bt_textView, R.id.key_6_bt_textView, R.id.key_7_bt_textView,
                R.id.key_8_bt_textView, R.id.key_9_bt_textView, R.id.key_10_bt_textView, R.id.key_11_bt_textView,
                R.id.key_12_bt_textView};
        List<TextView> keys = new ArrayList<>();
        for (int id : ids) keys.add(drill.findViewById(id));
        return keys;
    }

    /** Types a form on the letter keys, each letter on a key that is still shown. */
    public static void type(Activity drill, String form) throws InterruptedException {
        // Waits at most 50 rounds of 100 ms, about five seconds, for all 13 keys to show, idling
        // between sleeps so posted updates land; after that it types anyway.
        List<TextView> keys = keys(drill);
        // The keys of the next form appear one by one from another thread.
        for (int i = 0; i < 50 && keys.stream().anyMatch(key -> key.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(100);
            idle();
        }
        // Each letter clicks the first visible key that shows it and then stops looking; a letter
        // with no such key is skipped without error.
        for (char letter : form.toUpperCase().toCharArray()) {
            for (TextView key : keys) {
                if (key.getVisibility() == View.VISIBLE && key.getText().toString().equals(String.valueOf(letter))) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    /** Clicks an item of the popup menu that is showing. */
    public static void clickPopupItem(int index) {
        // Takes the latest popup window that Robolectric recorded, so the menu must already be
        // open.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findListView(window.getContentView());
        // performItemClick needs a row view, so the adapter builds one without a recycled view;
        // idling then runs what the click posted.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getAdapter().getItemId(index));
        idle();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * ListView found, or null when there is none.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findListView(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
