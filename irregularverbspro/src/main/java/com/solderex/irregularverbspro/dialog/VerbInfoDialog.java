/*
 * Shows one verb's card in a dialog: its three forms with transcriptions, translation, definition,
 * an asset picture, examples and a color mark the user can change. A constructor either takes a
 * ready Verb or loads one by id from App.db. onCreate fills the views from mVerb and makes the
 * dialog the click listener of every control, and onClick dispatches by view id to color saving,
 * sound playback, clipboard copying, opening CardsActivity or sharing. Sharing runs
 * ShareAsyncTask, which restyles the card, has the UI thread draw it into a bitmap, writes a PNG
 * to the cache directory and offers it through a share chooser. mActivity is the shared handle for
 * starting activities, locking orientation and notifying MainActivity.
 */
package com.solderex.irregularverbspro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.activity.CardsActivity;
import com.solderex.irregularverbspro.activity.MainActivity;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.common.GoogleAnalyticsHelper;
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.model.Example;
import com.solderex.irregularverbspro.model.Verb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Implements View.OnClickListener so that a single onClick handles the buttons, radio buttons,
 * sound icons and text views registered in onCreate.
 */
public class VerbInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * The host activity, kept apart from getContext() because activities are started from it, its
     * orientation is locked while sharing, and its type decides whether MainActivity is told about
     * color changes.
     */
    private Activity mActivity;
    private int mGroupId;
    /**
     * Passed to notifyFragmentsColorChanged; the first constructor copies it from the given verb,
     * and the second takes it as given.
     */
    private int mVerbId;
    private Verb mVerb;
    /**
     * Made visible only when the verb's getEdEnd() is 1.
     */
    TextView edEndNotice;
    TextView form1, form2, form3;
    TextView form1Trans, form2Trans, form3Trans;
    TextView translation;
    TextView definition;
    ImageView verbPicture;
    TextView example1, example2, example3;
    RadioGroup colorRadioGroup;
    RadioButton whiteRadioButton, blueRadioButton, yellowRadioButton, greenRadioButton, redRadioButton;

    /**
     * Uses the given Verb as it is, without reading it again from the database.
     */
    public VerbInfoDialog(Activity activity, int groupId, Verb verb) {
        super(activity);
        mActivity = activity;
        mGroupId = groupId;
        mVerb = verb;
        mVerbId = verb.getId();
    }

    /**
     * Loads the verb by id, e.g. for the verb of a tapped notification.
     */
    public VerbInfoDialog(Activity activity, int groupId, int verbId) {
        super(activity);
        mActivity = activity;
        mGroupId = groupId;
        mVerbId = verbId;
        mVerb = new Verb();
        mVerb.setId(verbId);
        // The fresh Verb carries only the id when reload is called with App.db, so every other
        // field shown by onCreate comes from that reload.
        mVerb.reload(App.db);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_entry);
        setCanceledOnTouchOutside(true);

        // A transparent window background drops the default dialog frame, so only the card drawn
        // by the layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // INVISIBLE keeps the icons' space in the layout, and invisible views get no clicks even
        // though listeners are still set on them below.
        if (!(mActivity instanceof MainActivity)) {
            findViewById(R.id.cardsImageView).setVisibility(View.INVISIBLE);
            findViewById(R.id.shareImageView).setVisibility(View.INVISIBLE);
        }

        edEndNotice = (TextView) findViewById(R.id.ed_end_notice_textView);
        form1 = (TextView) findViewById(R.id.form_1_textView);
        form2 = (TextView) findViewById(R.id.form_2_textView);
        form3 = (TextView) findViewById(R.id.form_3_textView);
        form1Trans = (TextView) findViewById(R.id.form_1_trans_textView);
        form2Trans = (TextView) findViewById(R.id.form_2_trans_textView);
        form3Trans = (TextView) findViewById(R.id.form_3_trans_textView);
        translation = (TextView) findViewById(R.id.translation_textView);
        definition = (TextView) findViewById(R.id.definition_textView);
        verbPicture = (ImageView) findViewById(R.id.verb_picture_imageView);
        example1 = (TextView) findViewById(R.id.example_1_textView);
        example2 = (TextView) findViewById(R.id.example_2_textView);
        example3 = (TextView) findViewById(R.id.example_3_textView);

        form1Trans.setTypeface(App.fonts.getRobotoRegularTypeface());
        form2Trans.setTypeface(App.fonts.getRobotoRegularTypeface());
        form3Trans.setTypeface(App.fonts.getRobotoRegularTypeface());
        ((TextView) findViewById(R.id.getItOnGoogleTextView)).setTypeface(App.fonts.getRobotoBoldTypeface());

        // Hindi translations need a typeface that can show that script; every other language uses
        // the bold italic Roboto face.
        if (App.getSpLanguage().equals("hindi")) {
            translation.setTypeface(App.fonts.getHindiTypeface());
        } else {
            translation.setTypeface(App.fonts.getRobotoBoldItalicTypeface());
        }

        // Any value other than 1 leaves the notice at its layout default visibility.
        if (mVerb.getEdEnd() == 1) {
            edEndNotice.setVisibility(View.VISIBLE);
        }

        // Text
        form1.setText(mVerb.getForm1());
        form2.setText(mVerb.getForm2());
        form3.setText(mVerb.getForm3());
        form1Trans.setText(mVerb.getForm1Trans());
        form2Trans.setText(mVerb.getForm2Trans());
        form3Trans.setText(mVerb.getForm3Trans());
        translation.setText(mVerb.getTranslation());
        definition.setText(mVerb.getEnglish());

        // The asset path is PATH_PICTURES + form1 + PIC_EXT, so each verb's picture is found by
        // its base form; try-with-resources closes the stream, and a missing asset throws
        // IOException, which collapses the image view with GONE.
        try (InputStream picture = getContext().getAssets().open(Constants.PATH_PICTURES + mVerb.getForm1() + Constants.PIC_EXT)) {
            verbPicture.setImageDrawable(Drawable.createFromStream(picture, null));
        } catch (IOException e) {
            verbPicture.setVisibility(View.GONE);
        }

        // Examples
        ArrayList<String> examplesList = Example.getExampleList(App.dbHelper.getExamplesByVerbId(App.db, mVerb.getId()));
        // Examples are filled only when exactly three come back; with two or four, all three views
        // keep their layout text.
        if (examplesList.size() == 3) {
            example1.setText(examplesList.get(0));
            example2.setText(examplesList.get(1));
            example3.setText(examplesList.get(2));
        }

        // Colors
        colorRadioGroup = (RadioGroup) findViewById(R.id.colorRadioGroup);
        whiteRadioButton = (RadioButton) findViewById(R.id.whiteRadioButton);
        blueRadioButton = (RadioButton) findViewById(R.id.blueRadioButton);
        yellowRadioButton = (RadioButton) findViewById(R.id.yellowRadioButton);
        greenRadioButton = (RadioButton) findViewById(R.id.greenRadionButton);
        redRadioButton = (RadioButton) findViewById(R.id.redRadioButton);

        // Color codes 0 to 4 mean white, blue, yellow, green and red, the same mapping onClick
        // uses when saving; any other value checks no button.
        switch (mVerb.getColor()) {
            case 0:
                colorRadioGroup.check(R.id.whiteRadioButton);
                break;
            case 1:
                colorRadioGroup.check(R.id.blueRadioButton);
                break;
            case 2:
                colorRadioGroup.check(R.id.yellowRadioButton);
                break;
            case 3:
                colorRadioGroup.check(R.id.greenRadionButton);
                break;
            case 4:
                colorRadioGroup.check(R.id.redRadioButton);
                break;
        }

        // Every listener is this dialog, so a new clickable view also needs a case in onClick.
        findViewById(R.id.close_imageView).setOnClickListener(this);
        findViewById(R.id.cardsImageView).setOnClickListener(this);
        findViewById(R.id.shareImageView).setOnClickListener(this);

        whiteRadioButton.setOnClickListener(this);
        blueRadioButton.setOnClickListener(this);
        yellowRadioButton.setOnClickListener(this);
        greenRadioButton.setOnClickListener(this);
        redRadioButton.setOnClickListener(this);

        findViewById(R.id.sound_1_imageView).setOnClickListener(this);
        findViewById(R.id.sound_2_imageView).setOnClickListener(this);
        findViewById(R.id.sound_3_imageView).setOnClickListener(this);

        definition.setOnClickListener(this);
        example1.setOnClickListener(this);
        example2.setOnClickListener(this);
        example3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_imageView:
                dismiss();
                break;
            case R.id.cardsImageView:
                // The verb and group ids let CardsActivity open on this verb within the same
                // group.
                Intent intent = new Intent(getContext(), CardsActivity.class);
                intent.putExtra(CardsActivity.EXTRA_VERB_ID, mVerb.getId());
                intent.putExtra(CardsActivity.EXTRA_GROUP_ID, mGroupId);
                mActivity.startActivity(intent);
                Util.setActivityInAnimation(mActivity);
                // The analytics event is sent only when showInterstitialAd reports that an ad was
                // shown.
                if (App.ads.showInterstitialAd()) {
                    GoogleAnalyticsHelper.sendEventShowInterstitial("Interstitial Ad: MainActivity(VerbInfoDialog)-CardsActivity");
                }
                // Dismissed after the activity starts, so the dialog is not left over the list
                // when the user returns.
                dismiss();
                break;
            case R.id.shareImageView:
                share();
                break;
            case R.id.whiteRadioButton:
                setColor(0);
                break;
            case R.id.blueRadioButton:
                setColor(1);
                break;
            case R.id.yellowRadioButton:
                setColor(2);
                break;
            case R.id.greenRadionButton:
                setColor(3);
                break;
            case R.id.redRadioButton:
                setColor(4);
                break;
            case R.id.sound_1_imageView:
                // The first argument is the form's index, 0 to 2, passed with that form's text.
                App.mediaHelper.playSound(0, mVerb.getForm1());
                break;
            case R.id.sound_2_imageView:
                App.mediaHelper.playSound(1, mVerb.getForm2());
                break;
            case R.id.sound_3_imageView:
                App.mediaHelper.playSound(2, mVerb.getForm3());
                break;
            case R.id.definition_textView:
                // Copies the text as currently shown, so an example view that was never filled
                // copies its layout text.
                Util.copyTextToClipboard(getContext(), definition.getText().toString());
                break;
            case R.id.example_1_textView:
                Util.copyTextToClipboard(getContext(), example1.getText().toString());
                break;
            case R.id.example_2_textView:
                Util.copyTextToClipboard(getContext(), example2.getText().toString());
                break;
            case R.id.example_3_textView:
                Util.copyTextToClipboard(getContext(), example3.getText().toString());
                break;
        }
    }

    /**
     * Stores the code on mVerb, saves it with updateVerbProperty, and then tells MainActivity,
     * which gets mVerbId and the new code; other hosts only get the database update.
     */
    private void setColor(int color) {
        mVerb.setColor(color);
        mVerb.updateVerbProperty(App.db);

        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).notifyFragmentsColorChanged(mVerbId, color);
        }
    }

    /**
     * The capture and file writing must not block the UI thread, so the work runs in an AsyncTask.
     */
    private void share() {
        new ShareAsyncTask().execute();
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap; Bitmap.createBitmap rejects a
     * zero width or height, so the view must already be laid out.
     */
    private Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the shot over white in a bitmap of the same size and config, so transparent pixels,
     * such as those behind the card, come out white in the PNG.
     */
    private Bitmap fillBitmapBackground(Bitmap bitmap) {
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return finalBitmap;
    }

    /**
     * onPreExecute prepares the card on the UI thread, doInBackground produces a content Uri or
     * null, and onPostExecute closes both dialogs and either opens the chooser or shows an error.
     */
    private class ShareAsyncTask extends AsyncTask<Object, Void, Uri> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // Locks orientation so a rotation cannot recreate the activity while the task still
            // refers to it; onPostExecute switches it to UNSPECIFIED, not back to the earlier setting.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setOwnerActivity(mActivity);
            mProgressDialog.setMessage(getContext().getString(R.string.loading_please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The progress dialog cannot be cancelled, so the user cannot leave while the capture
            // is running.
            mProgressDialog.setCancelable(false);

            // Controls are hidden and the logo and store text are shown so the image shows a
            // branded card without buttons; sound icons are set to GONE so their space collapses,
            // and nothing is restored because the dialog is dismissed afterwards.
            findViewById(R.id.cardsImageView).setVisibility(View.INVISIBLE);
            findViewById(R.id.shareImageView).setVisibility(View.INVISIBLE);
            findViewById(R.id.close_imageView).setVisibility(View.INVISIBLE);
            findViewById(R.id.sound_1_imageView).setVisibility(View.GONE);
            findViewById(R.id.sound_2_imageView).setVisibility(View.GONE);
            findViewById(R.id.sound_3_imageView).setVisibility(View.GONE);
            findViewById(R.id.logoImageView).setVisibility(View.VISIBLE);
            findViewById(R.id.getItOnGoogleTextView).setVisibility(View.VISIBLE);

            mProgressDialog.show();
        }

        @Override
        protected Uri doInBackground(Object... objects) {
            String imageName = "image.png";
            String imageDir = "images";
            Uri bmpUri = null;
            FileOutputStream out = null;
            try {
                // The pause comes after onPreExecute changed visibilities and before the capture;
                // an interrupt ends in the InterruptedException branch with a null Uri.
                Thread.sleep(1000);
                // The card image goes to an images folder under the app cache, which is created
                // the first time.
                File cachePath = new File(getContext().getCacheDir(), imageDir);
                if (!cachePath.exists()) {
                    cachePath.mkdirs();
                }
                // Every share overwrites the same image.png.
                out = new FileOutputStream(cachePath + "/" + imageName);
                // The card is looked up and drawn on the UI thread; this thread waits for the shot.
                FutureTask<Bitmap> capture = new FutureTask<>(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        return screenShot(findViewById(R.id.cardRelativeLayout));
                    }
                });
                mActivity.runOnUiThread(capture);
                // get() blocks this thread until the UI thread has run the callable; an exception
                // in screenShot comes back as ExecutionException and leaves bmpUri null.
                Bitmap bitmap = capture.get();
                bitmap = fillBitmapBackground(bitmap);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                File imagePath = new File(getContext().getCacheDir(), imageDir);
                File newFile = new File(imagePath, imageName);
                // getUriForFile needs the provider registered under packageName + ".fileprovider"
                // to cover cache/images; the content Uri lets another app read the file without
                // storage access.
                bmpUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", newFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on every path, including after a failed capture.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bmpUri;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The verb dialog is closed whether or not the image was made.
            if (isShowing()) {
                dismiss();
            }
            if (uri != null) {
                share(uri);
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.error_external_storage), Toast.LENGTH_SHORT).show();
            }
            // Orientation is released to UNSPECIFIED, not to the setting the activity had before
            // sharing.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        /**
         * The read grant flag lets the receiving app open the content Uri, and the chooser asks
         * the user every time rather than using a default app.
         */
        private void share(Uri uri) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            mActivity.startActivity(Intent.createChooser(shareIntent, mActivity.getString(R.string.share_card_title)));
        }
    }

}
