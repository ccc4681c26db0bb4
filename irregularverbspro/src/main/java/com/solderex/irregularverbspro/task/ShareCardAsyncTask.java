/*
 * Captures a verb card as a PNG in the app's cache and offers it through the system share chooser.
 * onPreExecute locks the screen orientation, builds a spinner dialog and swaps the card's controls
 * for branding. doInBackground then has the UI thread draw the card into a bitmap while it blocks
 * on the result. It writes the image to cache/images/image.png and turns it into a content URI
 * through the app's FileProvider. onPostExecute dismisses both dialogs, starts sharing or shows an
 * error toast, restores the orientation and drops all three references, which the callbacks share.
 */
package com.solderex.irregularverbspro.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.dialog.VerbInfoDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ShareCardAsyncTask extends AsyncTask<Object, Void, Uri>
{
    /**
     * Set to null at the end of onPostExecute, like the other two fields, so the finished task
     * stops referring to the activity.
     */
    private Activity mActivity;
    /**
     * May be null; then no views are hidden or shown, and the card is taken from the activity's
     * own layout.
     */
    private VerbInfoDialog mVerbInfoDialog;
    private ProgressDialog mProgressDialog;

    public ShareCardAsyncTask(Activity activity, VerbInfoDialog dialog)
    {
        mActivity = activity;
        mVerbInfoDialog = dialog;
    }

    @Override
    protected void onPreExecute()
    {
        // Locks the orientation so a rotation cannot recreate the activity while the task holds
        // it. onPostExecute sets it to UNSPECIFIED afterwards.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setOwnerActivity(mActivity);
        mProgressDialog.setMessage(mActivity.getString(R.string.loading_please_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so a back press cannot close the spinner while the capture and file
        // write are running.
        mProgressDialog.setCancelable(false);

        // Hide the controls and show the branding on the card before capturing it
        if (mVerbInfoDialog != null)
        {
            mVerbInfoDialog.findViewById(R.id.cardsImageView).setVisibility(View.INVISIBLE);
            mVerbInfoDialog.findViewById(R.id.shareImageView).setVisibility(View.INVISIBLE);
            mVerbInfoDialog.findViewById(R.id.close_imageView).setVisibility(View.INVISIBLE);

            // GONE rather than INVISIBLE takes the sound buttons out of the layout, so the
            // captured card keeps no empty space for them, unlike the three icons above.
            mVerbInfoDialog.findViewById(R.id.sound_1_imageView).setVisibility(View.GONE);
            mVerbInfoDialog.findViewById(R.id.sound_2_imageView).setVisibility(View.GONE);
            mVerbInfoDialog.findViewById(R.id.sound_3_imageView).setVisibility(View.GONE);

            mVerbInfoDialog.findViewById(R.id.logoImageView).setVisibility(View.VISIBLE);
            mVerbInfoDialog.findViewById(R.id.getItOnGoogleTextView).setVisibility(View.VISIBLE);
        }

        mProgressDialog.show();
    }

    @Override
    protected Uri doInBackground(Object... params)
    {
        // The directory and name are fixed, so each share overwrites the previous image.
        String sharedImageDirName = "images";
        String sharedImageName = "image.png";
        FileOutputStream fos = null;
        Uri contentUri = null;

        try
        {
            // Let the changed layout be drawn before taking the screenshot
            Thread.sleep(1000);
            File dir = new File(mActivity.getCacheDir(), sharedImageDirName);

            if (!dir.exists())
                dir.mkdirs();

            // The stream is opened before the capture, and the finally block closes it however the
            // capture ends.
            fos = new FileOutputStream(dir + "/" + sharedImageName);

            // The card comes from the dialog when one was given, otherwise from the activity's own
            // layout. It is looked up and drawn on the UI thread, and this thread waits for it.
            FutureTask<Bitmap> capture = new FutureTask<>(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    View v = (mVerbInfoDialog != null) ? mVerbInfoDialog.findViewById(R.id.cardRelativeLayout) : mActivity.findViewById(R.id.cardRelativeLayout);
                    return screenShot(v);
                }
            });
            mActivity.runOnUiThread(capture);
            // get() blocks until the UI thread has run the callable; an exception thrown inside
            // call() arrives here as ExecutionException.
            Bitmap bitmap = capture.get();
            // Areas the view does not paint stay transparent in an ARGB_8888 bitmap, so the card
            // is composed over white before compressing.
            bitmap = fillBitmapBackground(bitmap);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            File imagePath = new File(mActivity.getCacheDir(), sharedImageDirName);
            File newFile = new File(imagePath, sharedImageName);

            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for the provider with this authority.
            contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", newFile);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fos != null)
                    fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Stays null if the file cannot be opened, the sleep is interrupted or the capture fails,
        // and onPostExecute then shows an error toast.
        return contentUri;
    }

    @Override
    protected void onPostExecute(Uri uri)
    {
        // The isShowing checks skip dialogs that are already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (mVerbInfoDialog != null && mVerbInfoDialog.isShowing())
            mVerbInfoDialog.dismiss();

        if (uri != null)
        {
            share(uri);
        }
        else
        {
            Toast.makeText(mActivity, mActivity.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }

        // Undoes the lock from onPreExecute, whether sharing started or the error toast was shown.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        mProgressDialog = null;
        mVerbInfoDialog = null;
        mActivity = null;
    }

    /**
     * Draws the view at its current laid-out width and height; this touches the view, so
     * doInBackground runs it on the UI thread.
     */
    private Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a new bitmap of the same size and config: a 600x400 card gives a 600x400 white
     * bitmap with the card drawn at 0,0, so semi-transparent pixels blend with white.
     */
    private Bitmap fillBitmapBackground(Bitmap bitmap)
    {
        Bitmap res = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(res);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return res;
    }

    private void share(Uri uri)
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content URI, although the file sits in
        // this app's private cache.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        // The chooser shows the app picker with the given title instead of opening a default
        // handler.
        mActivity.startActivity(Intent.createChooser(shareIntent, mActivity.getString(R.string.share_card_title)));
    }
}
