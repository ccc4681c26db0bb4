/*
 * Builds and shows the verb card dialog and handles what the user does from it: colour marking,
 * sound playback, copying text, opening cards and sharing the card as an image. showVerbInfoDialog
 * fills the card_entry layout from a Verb, its asset picture and its examples, then routes clicks
 * through one listener that calls setColor, share or app-wide helpers. Sharing runs
 * ShareAsyncTask. onPreExecute locks the orientation and restyles the card, doInBackground
 * captures the card view on the UI thread and writes it over white to a cached PNG exposed through
 * FileProvider, and onPostExecute offers the image in a chooser and closes both dialogs.
 */
package com.solderex.irregularverbspro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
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
import com.solderex.irregularverbspro.model.Verb;
import com.solderex.irregularverbspro.model.VerbExample;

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
 * Holds only static members; all state for one share lives in the ShareAsyncTask instance it
 * creates.
 */
public class Dialogs {

    /**
     * groupId is used only when the cards icon is tapped, where it goes to CardsActivity together
     * with the verb id.
     */
    public static void showVerbInfoDialog(final Activity activity, final Verb verb, final int groupId) {
        // Hides the soft keyboard for the focused view before the dialog covers it.
        Util.hideKeyboard(activity, activity.getCurrentFocus());

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the card layout itself visible, and the
        // shared image is captured from that layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.card_entry);

        // Outside MainActivity the cards and share icons are made INVISIBLE rather than GONE, so
        // they keep their space and the card layout does not shift.
        if (!(activity instanceof MainActivity)) {
            dialog.findViewById(R.id.cardsImageView).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.shareImageView).setVisibility(View.INVISIBLE);
        }

        final TextView edEndNotice = (TextView) dialog.findViewById(R.id.ed_end_notice_textView);
        final TextView form1 = (TextView) dialog.findViewById(R.id.form_1_textView);
        final TextView form2 = (TextView) dialog.findViewById(R.id.form_2_textView);
        final TextView form3 = (TextView) dialog.findViewById(R.id.form_3_textView);
        final TextView form1trans = (TextView) dialog.findViewById(R.id.form_1_trans_textView);
        final TextView form2trans = (TextView) dialog.findViewById(R.id.form_2_trans_textView);
        final TextView form3trans = (TextView) dialog.findViewById(R.id.form_3_trans_textView);
        final TextView translation = (TextView) dialog.findViewById(R.id.translation_textView);
        final TextView definition = (TextView) dialog.findViewById(R.id.definition_textView);
        final ImageView verbPicture = (ImageView) dialog.findViewById(R.id.verb_picture_imageView);
        final TextView example1 = (TextView) dialog.findViewById(R.id.example_1_textView);
        final TextView example2 = (TextView) dialog.findViewById(R.id.example_2_textView);
        final TextView example3 = (TextView) dialog.findViewById(R.id.example_3_textView);

        form1trans.setTypeface(App.fonts.getRobotoRegularTypeface());
        form2trans.setTypeface(App.fonts.getRobotoRegularTypeface());
        form3trans.setTypeface(App.fonts.getRobotoRegularTypeface());

        ((TextView) dialog.findViewById(R.id.getItOnGoogleTextView)).setTypeface(App.fonts.getRobotoBoldTypeface());

        // Hindi translations get their own typeface; every other language value gets bold italic
        // Roboto.
        if (App.getSpLanguage().equals("hindi"))
            translation.setTypeface(App.fonts.getHindiTypeface());
        else
            translation.setTypeface(App.fonts.getRobotoBoldItalicTypeface());

        // The notice is shown only when getEdEnd is exactly 1; otherwise it keeps the visibility
        // set in the layout.
        if (verb.getEdEnd() == 1)
            edEndNotice.setVisibility(View.VISIBLE);

        form1.setText(verb.getForm1());
        form2.setText(verb.getForm2());
        form3.setText(verb.getForm3());
        form1trans.setText(verb.getForm1Trans());
        form2trans.setText(verb.getForm2Trans());
        form3trans.setText(verb.getForm3Trans());
        translation.setText(verb.getTranslation());
        definition.setText(verb.getEnglish());

        // The asset path is PATH_PICTURES + first form + PIC_EXT. If no such asset exists, open
        // throws IOException and the image view is removed with GONE instead of being left empty.
        // try-with-resources closes the stream in both cases.
        try (InputStream picture = activity.getAssets().open(Constants.PATH_PICTURES + verb.getForm1() + Constants.PIC_EXT)) {
            verbPicture.setImageDrawable(Drawable.createFromStream(picture, null));
        } catch (IOException e) {
            verbPicture.setVisibility(View.GONE);
        }

        // The example views are filled only when exactly three examples come back; with two or
        // four, all three keep their layout text.
        ArrayList<String> examplesList = VerbExample.getExamplesList(App.dbHelper.getExamplesByVerbId(App.db, verb.getId()));
        if (examplesList.size() == 3) {
            example1.setText(examplesList.get(0));
            example2.setText(examplesList.get(1));
            example3.setText(examplesList.get(2));
        }

        final RadioGroup colorRadioGroup = (RadioGroup) dialog.findViewById(R.id.colorRadioGroup);
        final RadioButton whiteRadioButton = (RadioButton) dialog.findViewById(R.id.whiteRadioButton);
        final RadioButton blueRadioButton = (RadioButton) dialog.findViewById(R.id.blueRadioButton);
        final RadioButton yellowRadioButton = (RadioButton) dialog.findViewById(R.id.yellowRadioButton);
        final RadioButton greenRadioButton = (RadioButton) dialog.findViewById(R.id.greenRadionButton);
        final RadioButton redRadioButton = (RadioButton) dialog.findViewById(R.id.redRadioButton);

        // Stored colour codes map as 0 white, 1 blue, 2 yellow, 3 green, 4 red. Any other value
        // checks nothing and leaves the group's layout default.
        switch (verb.getColor()) {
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

        // One listener serves every clickable view and dispatches on its id. The radio cases pass
        // the same 0–4 codes that the switch above reads, so the two mappings must change
        // together.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.close_imageView:
                        dialog.dismiss();
                        break;
                    // Opens the cards screen at this verb and group, plays the transition
                    // animation, tries an interstitial and then closes this dialog.
                    case R.id.cardsImageView:
                        Intent intent = new Intent(activity, CardsActivity.class);
                        intent.putExtra(CardsActivity.EXTRA_VERB_ID, verb.getId());
                        intent.putExtra(CardsActivity.EXTRA_GROUP_ID, groupId);
                        activity.startActivity(intent);
                        Util.setActivityInAnimation(activity);
                        App.ads.showInterstitialAd();
                        dialog.dismiss();
                        break;
                    // The dialog stays open here; ShareAsyncTask dismisses it after the share
                    // attempt finishes.
                    case R.id.shareImageView:
                        share(activity, dialog);
                        break;
                    case R.id.whiteRadioButton:
                        setColor(activity, verb, 0);
                        break;
                    case R.id.blueRadioButton:
                        setColor(activity, verb, 1);
                        break;
                    case R.id.yellowRadioButton:
                        setColor(activity, verb, 2);
                        break;
                    case R.id.greenRadionButton:
                        setColor(activity, verb, 3);
                        break;
                    case R.id.redRadioButton:
                        setColor(activity, verb, 4);
                        break;
                    // The first argument 0, 1 or 2 matches the form whose text is played.
                    case R.id.sound_1_imageView:
                        App.mediaHelper.playSound(0, verb.getForm1());
                        break;
                    case R.id.sound_2_imageView:
                        App.mediaHelper.playSound(1, verb.getForm2());
                        break;
                    case R.id.sound_3_imageView:
                        App.mediaHelper.playSound(2, verb.getForm3());
                        break;
                    // Tapping the definition or an example copies the text it currently shows, so
                    // layout placeholder text is copied when no examples were filled.
                    case R.id.definition_textView:
                        Util.copyTextToClipboard(activity, definition.getText().toString());
                        break;
                    case R.id.example_1_textView:
                        Util.copyTextToClipboard(activity, example1.getText().toString());
                        break;
                    case R.id.example_2_textView:
                        Util.copyTextToClipboard(activity, example2.getText().toString());
                        break;
                    case R.id.example_3_textView:
                        Util.copyTextToClipboard(activity, example3.getText().toString());
                        break;
                }
            }
        };

        dialog.findViewById(R.id.close_imageView).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.cardsImageView).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.shareImageView).setOnClickListener(onClickListener);
        whiteRadioButton.setOnClickListener(onClickListener);
        blueRadioButton.setOnClickListener(onClickListener);
        yellowRadioButton.setOnClickListener(onClickListener);
        greenRadioButton.setOnClickListener(onClickListener);
        redRadioButton.setOnClickListener(onClickListener);
        dialog.findViewById(R.id.sound_1_imageView).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.sound_2_imageView).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.sound_3_imageView).setOnClickListener(onClickListener);

        definition.setOnClickListener(onClickListener);
        example1.setOnClickListener(onClickListener);
        example2.setOnClickListener(onClickListener);
        example3.setOnClickListener(onClickListener);

        // открываем диалог после появления рекламы
        if (App.ads.showInterstitialAd()) {
            // new Handler() binds to the calling thread's looper, so the delayed show after 1000
            // ms runs on the thread that called this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                    GoogleAnalyticsHelper.sendEventShowVerbInfoDialog();
                }
            }, 1000);
        } else {
            // реклама не показана, запускаем диалог сразу
            dialog.show();
            // The analytics event is sent only when the dialog is actually shown, on both paths.
            GoogleAnalyticsHelper.sendEventShowVerbInfoDialog();
        }
    }

    /**
     * Persists the color for the verb and keeps it in the verb, which the dialog reads when it is
     * opened again. Only MainActivity is told about the change; other activities get the database
     * update alone.
     */
    private static void setColor(Activity activity, Verb verb, final int color) {
        // Updating the in-memory verb first means a dialog built later from this same Verb object
        // checks the new colour without reading the database.
        verb.setColor(color);
        App.dbHelper.refreshVerbColor(App.db, verb.getId(), color);
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).notifyFragmentsColorChanged(verb.getId(), color);
        }
    }

    /**
     * The task casts the context to Activity, so share must be given an Activity.
     */
    private static void share(Context context, Dialog dialog) {
        new ShareAsyncTask(context, dialog).execute();
    }

    /**
     * Renders the view at its current size into a new ARGB_8888 bitmap. The view must already be
     * laid out, because a width or height of zero makes createBitmap throw.
     */
    private static Bitmap screenShot(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the capture onto a white-filled bitmap of the same size and config, so transparent
     * areas, such as those left by the transparent window background, come out white in the PNG.
     */
    private static Bitmap fillBitmapBackground(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        Canvas bmpcanvas = new Canvas(newBitmap);
        bmpcanvas.drawColor(Color.WHITE);
        bmpcanvas.drawBitmap(bitmap, 0, 0, null);
        return newBitmap;
    }

    /**
     * Runs a single share: UI setup in onPreExecute, file work in doInBackground, then the chooser
     * or an error toast in onPostExecute, which also undoes the orientation lock and closes both
     * dialogs.
     */
    private static class ShareAsyncTask extends AsyncTask<Object, Void, Uri> {

        private Context mContext;
        private Dialog mDialog;
        /**
         * Created in onPreExecute and dismissed in onPostExecute; it is null before the task
         * starts.
         */
        private ProgressDialog mProgressDialog;
        /**
         * The card layout inside the dialog; it is both restyled for the picture and captured.
         */
        private View mView;

        public ShareAsyncTask(Context context, Dialog dialog) {

            this.mContext = context;
            this.mDialog = dialog;
            // The card view is looked up once, when the task is built, so the dialog's content
            // must already be set.
            this.mView = dialog.findViewById(R.id.cardRelativeLayout);

        }

        /**
         * Hides the close, share, cards and sound controls and shows the logo and store text so
         * the capture looks like a standalone card. Nothing here is reverted, because
         * onPostExecute dismisses the dialog.
         */
        @Override
        protected void onPreExecute() {

            // запрещаем поворот экрана пока идет операция
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setOwnerActivity((Activity) mContext);
            mProgressDialog.setMessage(mContext.getString(R.string.loading_please_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot close it while the file is being written.
            mProgressDialog.setCancelable(false);
            mView.findViewById(R.id.cardsImageView).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.shareImageView).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.close_imageView).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.sound_1_imageView).setVisibility(View.GONE);
            mView.findViewById(R.id.sound_2_imageView).setVisibility(View.GONE);
            mView.findViewById(R.id.sound_3_imageView).setVisibility(View.GONE);
            mView.findViewById(R.id.logoImageView).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.getItOnGoogleTextView).setVisibility(View.VISIBLE);
            mProgressDialog.show();

        }

        @Override
        protected Uri doInBackground(Object... params) {

            FileOutputStream outputStream = null;

            // The name is fixed, so each share overwrites the previous image in the cache.
            String name = "image.png";
            String dirName = "images";

            Uri bmpUri = null;

            try {

                // Waits one second before opening the file and capturing. This runs on the worker
                // thread, so the UI thread stays free to lay out the changes from onPreExecute.
                Thread.sleep(1000);
                File dir = new File(mContext.getCacheDir(), dirName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Concatenating dir with a string uses File.toString, giving the cache path
                // followed by "/images/image.png".
                outputStream = new FileOutputStream(dir + "/" + name);
                // The view is drawn on the UI thread; this thread waits for the shot.
                FutureTask<Bitmap> capture = new FutureTask<>(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        return screenShot(mView);
                    }
                });
                ((Activity) mContext).runOnUiThread(capture);
                // get blocks this worker thread until the UI thread has run the capture. An
                // exception thrown inside screenShot reaches this point as an ExecutionException.
                Bitmap bmp = fillBitmapBackground(capture.get());
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                // Rebuilds the same path as a File, since getUriForFile takes a File and not a
                // stream.
                dir = new File(mContext.getCacheDir(), dirName);
                File newFile = new File(dir, name);
                // The authority is the package name plus ".fileprovider" and must equal the
                // authority declared for the FileProvider in the manifest; otherwise getUriForFile
                // throws IllegalArgumentException.
                bmpUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", newFile);

            } catch (FileNotFoundException | InterruptedException | ExecutionException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on every path, including after a failed capture. A close
                // failure is only logged and does not clear bmpUri.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // This is null when the file cannot be opened, the sleep is interrupted or the capture
            // fails; onPostExecute then shows the error toast.
            return bmpUri;

        }

        /**
         * Runs on the UI thread after doInBackground, so it can show the toast, start the chooser
         * and touch both dialogs.
         */
        @Override
        protected void onPostExecute(Uri uri) {

            // рисунок готов
            if (uri != null) {
                share(uri); // показываем диалог "поделиться..."
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.error_external_storage), Toast.LENGTH_SHORT).show();
            }

            // разрешаем поворот экрана снова
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // The progress dialog is dismissed after the chooser or toast has been started, so the
            // card dialog below it closes last.
            mProgressDialog.dismiss();
            mDialog.dismiss();

        }

        private void share(Uri uri) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_card_title)));

        }

    }

}
