/*
 * Drives VerbInfoDialog inside Host. For verb id 7 it checks that the dialog loads the verb's
 * forms and examples, saves a colour pick to the properties table, toasts each form it plays and
 * copies a tapped example to the clipboard. For verb 1 it checks that ShareTask writes a PNG of
 * the card into the cache and offers it through the file provider in a chooser intent, both with
 * the dialog and with only the activity's card. share() polls for the chooser because the task
 * does its work off the main thread.
 */
package com.solderex.irregularverbs.dialog;

import static com.solderex.irregularverbs.Screens.idle;
import static com.solderex.irregularverbs.Screens.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solderex.irregularverbs.activity.LoadableActivity;
import com.solderex.irregularverbs.task.ShareTask;
import com.solderex.irregularverbspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The verb card dialog. Its usual host, MainActivity, refuses to start here, so a plain
 * activity that hands out a progress dialog, as MainActivity does, hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class VerbInfoDialogTest {

    /**
     * Implements LoadableActivity by returning a new ProgressDialog on each call, so no two
     * callers share one.
     */
    public static class Host extends AppCompatActivity implements LoadableActivity {
        @Override
        public ProgressDialog getProgressDialog() {
            return new ProgressDialog(this);
        }
    }

    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    /**
     * The cast holds only for ids that name a TextView in the dialog's layout.
     */
    private static String text(VerbInfoDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void notifiedVerbIsLoadedByIdItsColourSavedItsFormsPlayedAndTextsCopied() {
        // Every data source reports a 500 ms length and no preparation delay, so ShadowMediaPlayer
        // can prepare and play any sound the dialog asks for.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        VerbInfoDialog dialog = new VerbInfoDialog(host, 0, 7);
        dialog.show();
        assertEquals("make", text(dialog, R.id.form_1_textView));
        assertEquals("Can you make some tea?", text(dialog, R.id.example_1_textView));

        dialog.findViewById(R.id.yellowRadioButton).performClick();
        // The yellow button stores colour 2 in verb 7's properties row.
        assertEquals(2, property(7, "color"));

        // Each sound click toasts the form it plays. A count of 2 with "made" last shows one toast
        // per click, in click order.
        dialog.findViewById(R.id.sound_1_imageView).performClick();
        dialog.findViewById(R.id.sound_2_imageView).performClick();
        assertEquals("made", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());

        dialog.findViewById(R.id.example_3_textView).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("This table is made of wood.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareSendsTheCardImageThroughTheFileProvider() throws Exception {
        VerbInfoDialog dialog = new VerbInfoDialog(host, 0, 1);
        dialog.show();
        // Lets the dialog lay out before the task draws it into an image.
        idle();
        Uri image = share(dialog);
        // The file name is fixed, so each share overwrites images/image.png and yields the same
        // content URI, which the second share relies on.
        assertEquals("content://com.solderex.irregularverbspro.fileprovider/images/image.png", image.toString());
        assertTrue(new File(host.getCacheDir(), "images/image.png").length() > 0);
        // After sharing, the activity's requested orientation is unspecified again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, host.getRequestedOrientation());

        // Without the dialog, the card that the activity shows is shared.
        host.setContentView(R.layout.card_entry);
        idle();
        assertEquals(image, share(null));
    }

    /**
     * Polls at most 50 times, 100 ms apart, about 5 seconds in all. Each round idles the looper so
     * the task's result on the main thread can run, then takes the next started activity as the
     * chooser.
     */
    private Uri share(VerbInfoDialog dialog) throws InterruptedException {
        new ShareTask(host, dialog).execute();
        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            Thread.sleep(100);
            idle();
            chooser = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull(chooser);
        // The chooser wraps the send intent under EXTRA_INTENT, and that intent's EXTRA_STREAM is
        // the image URI.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    }
}
