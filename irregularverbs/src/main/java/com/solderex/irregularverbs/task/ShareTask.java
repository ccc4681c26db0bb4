/*
 * Turns the verb card on screen into a PNG in the app cache and offers it through the system share
 * chooser. onPreExecute locks the orientation, swaps the dialog's controls for branding views and
 * shows the progress dialog. doInBackground then waits, has the UI thread draw the card, puts it
 * on a white background and writes it to a fixed file, returning a FileProvider content URI.
 * onPostExecute closes both dialogs, starts the share or shows an error toast, restores the
 * orientation and drops its references. With no dialog, the card is taken from the activity's own
 * layout.
 */
package com.solderex.irregularverbs.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solderex.irregularverbs.R;
import com.solderex.irregularverbs.activity.LoadableActivity;
import com.solderex.irregularverbs.dialog.VerbInfoDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The execute arguments are never read; the result is the content URI of the saved image, or null
 * when saving failed.
 */
public class ShareTask extends AsyncTask<Object, Void, Uri> {

    private Activity mActivity;
    private VerbInfoDialog mVerbInfoDialog;
    private ProgressDialog mProgressDialog;

    public ShareTask(LoadableActivity loadableActivity, VerbInfoDialog verbInfoDialog) {
        // The cast requires the LoadableActivity passed in to be an Activity subclass, otherwise
        // the constructor throws ClassCastException.
        this.mActivity = (Activity) loadableActivity;
        this.mVerbInfoDialog = verbInfoDialog;
        // The progress dialog is owned by the activity; this task only shows it before the work
        // and dismisses it afterwards.
        this.mProgressDialog = loadableActivity.getProgressDialog();
    }

    @Override
    protected void onPreExecute() {
        // Keep the current orientation while the card is being shared
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // A null dialog means the card sits in the activity layout, which has none of these
        // controls to toggle.
        if (mVerbInfoDialog != null) {
            // Hide unnecessary views
            mVerbInfoDialog.findViewById(R.id.cardsImageView).setVisibility(View.INVISIBLE);
            mVerbInfoDialog.findViewById(R.id.shareImageView).setVisibility(View.INVISIBLE);
            mVerbInfoDialog.findViewById(R.id.close_imageView).setVisibility(View.INVISIBLE);
            mVerbInfoDialog.findViewById(R.id.sound_1_imageView).setVisibility(View.GONE);
            mVerbInfoDialog.findViewById(R.id.sound_2_imageView).setVisibility(View.GONE);
            mVerbInfoDialog.findViewById(R.id.sound_3_imageView).setVisibility(View.GONE);
            // Show some extra views
            mVerbInfoDialog.findViewById(R.id.logoImageView).setVisibility(View.VISIBLE);
            mVerbInfoDialog.findViewById(R.id.getItOnGoogleTextView).setVisibility(View.VISIBLE);
        }
        mProgressDialog.show();
    }

    @Override
    protected Uri doInBackground(Object... objects) {
        final String IMAGES_FOLDER = "images";
        final String IMAGE_NAME = "image.png";

        // Declared outside the try so the finally block can close whatever stream was opened.
        FileOutputStream fileOutputStream = null;
        Uri fileUri = null;
        // The one-second pause gives the UI thread time to lay out the visibility changes from
        // onPreExecute before the card is drawn.
        try {
            // Pause for an instant before capturing the card
            Thread.sleep(1000);

            File path = new File(mActivity.getCacheDir(), IMAGES_FOLDER);
            if (!path.exists()) {
                // Needed on the first share, because FileOutputStream does not create missing
                // parent folders.
                path.mkdirs();
            }
            // The name is fixed and the stream truncates, so each share overwrites the previous
            // image.
            fileOutputStream = new FileOutputStream(path + "/" + IMAGE_NAME);

            // The card is looked up and drawn on the UI thread, which owns the views.
            FutureTask<Bitmap> capture = new FutureTask<>(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    View cardRelativeLayout;
                    if (mVerbInfoDialog != null) {
                        cardRelativeLayout = mVerbInfoDialog.findViewById(R.id.cardRelativeLayout);
                    } else {
                        cardRelativeLayout = mActivity.findViewById(R.id.cardRelativeLayout);
                    }
                    return screenShot(cardRelativeLayout);
                }
            });
            mActivity.runOnUiThread(capture);
            // get blocks this background thread until the UI thread has run call; an exception
            // thrown inside call surfaces here as ExecutionException.
            Bitmap bitmap = capture.get();
            // The ARGB_8888 capture keeps transparent pixels and PNG would preserve them, so they
            // are flattened onto white first.
            bitmap = fillBitmapBackground(bitmap);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            File newFile = new File(new File(mActivity.getCacheDir(), IMAGES_FOLDER), IMAGE_NAME);
            // The authority must match a FileProvider declared for this package, and newFile
            // points at the same path that was just written.
            fileUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", newFile);
        } catch (FileNotFoundException e) {
            Log.e(ShareTask.class.getSimpleName(), e.getMessage(), e);
        } catch (InterruptedException e) {
            Log.e(ShareTask.class.getSimpleName(), e.getMessage(), e);
        } catch (ExecutionException e) {
            Log.e(ShareTask.class.getSimpleName(), e.getMessage(), e);
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Log.e(ShareTask.class.getSimpleName(), e.getMessage(), e);
            }
        }
        // Null when the file could not be opened, the pause was interrupted or the card could not
        // be drawn; onPostExecute then shows an error toast.
        return fileUri;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        // The null check guards against a missing progress dialog before dismissing it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Close verb info dialog
        if (mVerbInfoDialog != null && mVerbInfoDialog.isShowing()) {
            mVerbInfoDialog.dismiss();
        }

        if (uri != null) {
            share(uri);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }

        // Unlock orientation
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Clearing the fields stops the finished task from keeping the activity and its dialogs
        // alive.
        mProgressDialog = null;
        mVerbInfoDialog = null;
        mActivity = null;
    }

    private void share(Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Temp permission for receiving app to read this file
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // A generic image type lets any app that accepts images appear in the chooser.
        shareIntent.setType("image/*");
        mActivity.startActivity(Intent.createChooser(shareIntent, mActivity.getString(R.string.share_card_title)));
    }

    // Create bitmap from view and returns it.
    private Bitmap screenShot(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a new bitmap of the same size and config, filled white, with the original drawn over
     * it at the origin. A fully transparent pixel becomes opaque white, and a half-transparent
     * black pixel becomes mid grey.
     */
    private Bitmap fillBitmapBackground(Bitmap bitmap) {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return outputBitmap;
    }

}
