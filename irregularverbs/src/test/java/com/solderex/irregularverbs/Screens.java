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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the native screens as the tests need them and reaches what they show. */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A column of the verb's properties row, e.g. "progress". */
    public static long property(int verbId, String column) {
        return DatabaseUtils.longForQuery(App.database,
                "SELECT " + column + " FROM properties WHERE verb_id = ?", new String[]{String.valueOf(verbId)});
    }

    public static void setProperty(int verbId, String column, int value) {
        App.database.execSQL("UPDATE properties SET " + column + " = ? WHERE verb_id = ?", new Object[]{value, verbId});
    }

    /** Clicks an item of the popup menu that is showing. */
    public static void clickPopupItem(int index) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findListView(window.getContentView());
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getAdapter().getItemId(index));
        idle();
    }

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
