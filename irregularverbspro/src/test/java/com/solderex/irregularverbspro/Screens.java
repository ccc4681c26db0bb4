package com.solderex.irregularverbspro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solderex.irregularverbspro.activity.MainActivity;
import com.solderex.irregularverbspro.fragment.VerbsFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app's screens as the tests need them and reaches the views they show. */
public final class Screens {

    private Screens() {
    }

    /** MainActivity after its first start (language chosen, no rate-us dialog), sorted by alphabet. */
    public static MainActivity startMain() {
        App.setSpIsShownDialogChooseTranslation(true);
        App.setShowRateUsDialog(false);
        MainActivity.setSortMode(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The verb tables of the three tabs, in tab order. */
    public static List<VerbsFragment> tabs(MainActivity activity) {
        VerbsFragment[] tabs = new VerbsFragment[3];
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VerbsFragment) {
                tabs[((VerbsFragment) fragment).getGroupId()] = (VerbsFragment) fragment;
            }
        }
        List<VerbsFragment> list = new ArrayList<>();
        for (VerbsFragment tab : tabs) list.add(tab);
        return list;
    }

    /** The row view of the given position in a laid-out list. */
    public static View row(RecyclerView recyclerView, int position) {
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks an item of the support-library popup menu that is showing. */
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

    /** Spells a verb form on the 13 letter keys of practice or exam, each key tapped once. */
    public static void type(Activity activity, String form) {
        List<TextView> used = new ArrayList<>();
        for (char letter : form.toUpperCase().toCharArray()) {
            TextView key = key(activity, String.valueOf(letter), true, used);
            used.add(key);
            key.performClick();
        }
        idle();
    }

    /** Taps a letter key that shows another letter than the given one. */
    public static void typeWrong(Activity activity, char letter) {
        key(activity, String.valueOf(letter).toUpperCase(), false, new ArrayList<TextView>()).performClick();
        idle();
    }

    private static TextView key(Activity activity, String letter, boolean same, List<TextView> used) {
        for (int i = 0; i < 13; i++) {
            TextView key = (TextView) activity.findViewById(activity.getResources()
                    .getIdentifier("key_" + i + "_bt_textView", "id", activity.getPackageName()));
            if (!used.contains(key) && key.getText().toString().equals(letter) == same) return key;
        }
        throw new AssertionError("no key for " + letter);
    }
}
