/*
 * Plays a verb's pronunciation from the app's sound assets and briefly shows the word as a toast.
 * Each playSound call stops and releases the current player and builds a new one, so the player
 * given to the constructor is released on the first call and the caller must not use it
 * afterwards.
 */
package com.solderex.irregularverbspro.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.widget.Toast;

public class MediaHelper {

    private Context mContext;
    private MediaPlayer mMediaPlayer;

    public MediaHelper(Context context, MediaPlayer mediaPlayer) {
        mContext = context;
        mMediaPlayer = mediaPlayer;
    }

    public void playSound(final int workingForm, final String word) {
        AssetFileDescriptor descriptor;
        try {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();

            // Only "read" has several sound files: workingForm 1 opens sounds/read_.mp3, 2 opens
            // sounds/read__.mp3, any other value sounds/read.mp3; every other word opens
            // sounds/<word>.mp3 whatever the form.
            if (word.equals("read")) {
                String ind = "";
                switch (workingForm) {
                    case 1:
                        ind = "_";
                        break;
                    case 2:
                        ind = "__";
                        break;
                }
                descriptor = mContext.getAssets().openFd(Constants.PATH_SOUNDS + word + ind + ".mp3");
            } else {
                descriptor = mContext.getAssets().openFd(Constants.PATH_SOUNDS + word + ".mp3");
            }
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

            descriptor.close();
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(1f, 1f);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();

            final Toast toast = Toast.makeText(mContext, word, Toast.LENGTH_SHORT);

            toast.show();
            // A background thread sleeps for TOAST_DURATION_SPECIAL, 1000 ms, and then cancels the
            // toast, so the word stays on screen for about a second.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(Constants.TOAST_DURATION_SPECIAL);
                    } catch (InterruptedException e) {
                    }
                    toast.cancel();
                }
            }).start();

        } catch (Exception e) {
            // Any exception, such as a missing asset for the word, ends the call without sound,
            // and without a toast if it comes before show.
            return;
        }
    }
}
