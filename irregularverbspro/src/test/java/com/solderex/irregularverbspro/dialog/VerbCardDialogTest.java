/*
 * Tests the verb card dialog opened by tapping the first row of the first tab on MainActivity. It
 * checks that a colour choice is stored and shown in the lists, and that a sound tap shows the
 * form as a toast. It also checks that tapping an example copies it, and that opening the cards
 * dismisses the card. The share tests go through the FileProvider, once from a row tap and once
 * from the card a notification verb id opens.
 */
package com.solderex.irregularverbspro.dialog;

import static com.solderex.irregularverbspro.Screens.latestDialog;
import static com.solderex.irregularverbspro.Screens.row;
import static com.solderex.irregularverbspro.Screens.startMain;
import static com.solderex.irregularverbspro.Screens.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;
import com.solderex.irregularverbspro.activity.CardsActivity;
import com.solderex.irregularverbspro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The card dialog that a tap on a row of the verb table opens (here the first row, "be"). */
@RunWith(RobolectricTestRunner.class)
public class VerbCardDialogTest {

    /**
     * Activity of the current test. It is set by openCardOfFirstVerb and again in the share test,
     * so share() inspects the activity that owns the dialog.
     */
    private MainActivity mActivity;

    /**
     * Starts the main screen, taps row 0 and drains the looper, then asserts the card is showing
     * for "be", so later steps act on a known verb (id 1).
     */
    private Dialog openCardOfFirstVerb() {
        mActivity = startMain();
        row(tabs(mActivity).get(0).getRecyclerView(), 0).performClick();
        Screens.idle();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("be", ((TextView) dialog.findViewById(R.id.form_1_textView)).getText().toString());
        return dialog;
    }

    @Test
    public void colourIsSavedAndShownInTheLists() {
        Dialog dialog = openCardOfFirstVerb();
        // The blue radio button stores colour 1 for verb 1.
        dialog.findViewById(R.id.blueRadioButton).performClick();
        Screens.idle();
        assertEquals(1, DatabaseUtils.longForQuery(App.db, "SELECT color FROM properties WHERE verb_id = 1", null));
        // The verb in the first tab's adapter shows the new colour, and the second tab then lists
        // exactly that one coloured verb.
        assertEquals(1, tabs(mActivity).get(0).getVerbRecyclerAdapter().getItem(0).getColor());
        assertEquals(1, tabs(mActivity).get(1).getVerbRecyclerAdapter().getItemCount());
    }

    @Test
    public void soundsCopyAndOpenInCards() {
        // Every data source reports a 500 ms duration, so ShadowMediaPlayer can prepare and play
        // without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Dialog dialog = openCardOfFirstVerb();
        // The third form's sound button shows "been" as a toast.
        dialog.findViewById(R.id.sound_3_imageView).performClick();
        assertEquals("been", ShadowToast.getTextOfLatestToast());

        TextView example = (TextView) dialog.findViewById(R.id.example_2_textView);
        assertFalse(example.getText().toString().isEmpty());
        // Tapping an example puts its text on the clipboard as the first item of the primary clip.
        example.performClick();
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(example.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.cardsImageView).performClick();
        Intent cards = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CardsActivity.class.getName(), cards.getComponent().getClassName());
        // The cards screen gets the verb id 1 as EXTRA_VERB_ID, and the card dialog is dismissed.
        assertEquals(1, cards.getIntExtra(CardsActivity.EXTRA_VERB_ID, 0));
        assertFalse(dialog.isShowing());
    }

    /** Taps share and waits for the chooser; the orientation is unlocked again after it. */
    private Intent share(Dialog dialog) throws InterruptedException {
        // The chooser arrives asynchronously, so this polls up to 50 times at 100 ms (about 5
        // seconds) and drains the looper each round.
        dialog.findViewById(R.id.shareImageView).performClick();
        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            Thread.sleep(100);
            Screens.idle();
            chooser = shadowOf(mActivity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        // After sharing, the requested orientation is back to unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, mActivity.getRequestedOrientation());
        return chooser;
    }

    @Test
    public void shareSendsTheCardImageThroughTheFileProvider() throws Exception {
        Intent chooser = share(openCardOfFirstVerb());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent carries the image uri
        // in EXTRA_STREAM.
        Uri image = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + mActivity.getPackageName() + ".fileprovider/images/image.png", image.toString());
        // The image file in the cache folder was written and is not empty.
        assertTrue(new File(mActivity.getCacheDir(), "images/image.png").length() > 0);

        // The card of a tapped notification shares the same way (in this test: the provider keeps
        // the first cache folder it saw).
        App.lastNotifVerbId = 1;
        mActivity = startMain();
        share(latestDialog());
    }
}
