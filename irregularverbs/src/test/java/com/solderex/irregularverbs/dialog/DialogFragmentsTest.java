/*
 * Shows each dialog fragment in a bare AppCompatActivity and clicks its views. It then reads back
 * what App or MainActivity stored, the latest toast, or the activity the host was asked to start.
 * show() commits the fragment and idles the main looper before any findViewById. The rate-us test
 * fakes a store app and the install time through the shadow package manager, so the dialog's own
 * checks decide whether it appears.
 */
package com.solderex.irregularverbs.dialog;

import static com.solderex.irregularverbs.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.MainActivity;
import com.solderex.irregularverbs.activity.StartPracticeActivity;
import com.solderex.irregularverbspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The dialogs of MainActivity's drawer and toolbar, as far as they run without MainActivity
 * (whose start check refuses here): what each one stores or opens, in a plain host.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {

    /**
     * setup() takes the host through create, start and resume, so its fragment manager can show
     * dialogs straight away.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * show() only queues the fragment transaction; until idle() runs it, getView() has no view to
     * return.
     */
    private View show(DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), null);
        idle();
        return dialog.getView();
    }

    @Test
    public void fontSizeStepsAreStoredAndStayBetween10And45() {
        View font = show(new FontDialogFragment());
        TextView value = font.findViewById(R.id.font_value_textView);
        // An offset of 0 shows 18. Eight minus steps reach 18 - 8 = 10, and the ninth click is
        // refused with a "MIN" toast. From -8, 35 plus steps reach 27, that is 45 shown, and the
        // 36th click gives "MAX".
        assertEquals("18", value.getText().toString());
        for (int i = 0; i < 9; i++) font.findViewById(R.id.minus_imageView).performClick();
        assertEquals(-8, App.getFontSizeOffset());
        assertEquals("10", value.getText().toString());
        assertEquals("MIN", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 36; i++) font.findViewById(R.id.plus_imageView).performClick();
        assertEquals(27, App.getFontSizeOffset());
        assertEquals("MAX", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedLanguageIsStoredAtOnce() {
        LangDialogFragment dialog = new LangDialogFragment();
        ListView languages = show(dialog).findViewById(R.id.languages_listView);
        // The fourth row maps to "french". The radio click alone stores it, before any submit.
        languages.getChildAt(3).findViewById(R.id.choose_language_title_radioButton).performClick();
        assertEquals("french", App.getLanguage());
        // Submit only dismisses the dialog; once idle() has run the transaction, the fragment is
        // no longer added.
        dialog.getView().findViewById(R.id.bt_submit_textView).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void sortDialogChecksTheStoredSortInAnyHost() {
        // The sort mode is static in MainActivity, so the dialog reads it here without that
        // activity running; mode 2 checks the progress button.
        MainActivity.setSortMode(2);
        RadioGroup sorts = show(new SortDialogFragment()).findViewById(R.id.sort_radioGroup);
        assertEquals(R.id.sort_by_progress_radioButton, sorts.getCheckedRadioButtonId());
    }

    @Test
    public void learnModeOpensPractice() {
        show(new LearnModeDialogFragment()).findViewById(R.id.practiceLinearLayout).performClick();
        assertEquals(StartPracticeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsComesTwoDaysAfterInstallWithAStoreAndNoTurnsItOff() throws Exception {
        // Registering an activity for the market details URI of this package gives the dialog a
        // store to open.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host.getPackageName())), store);
        // An install one day ago is too recent, so no dialog is shown.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
        RateUsDialog.show(host, false);
        assertNull(ShadowDialog.getLatestDialog());

        // An install time of 0 lies far in the past, so the dialog appears. Its negative button
        // turns rate-us off and records a show time.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).firstInstallTime = 0;
        RateUsDialog.show(host, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(App.isRateUsEnabled());
        assertTrue(App.getRateUsShowTime() > 0);
    }
}
