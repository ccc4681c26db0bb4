package com.solderex.irregularverbs.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.solderex.irregularverbs.model.Verb;

import java.io.IOException;

/**
 * Plays one verb form through a player that is replaced on every call, and shows the form as a
 * toast.
 */
public class MediaHelper {

    private Context mContext;
    private MediaPlayer mMediaPlayer;

    public MediaHelper(Context context, MediaPlayer mediaPlayer) {
        mContext = context;
        mMediaPlayer = mediaPlayer;
    }

    /**
     * Releases the current player first, so the player given to the constructor is
     * unusable after the first call. Any exception is logged and swallowed.
     */
    public void play(int formId, Verb verb) {
        try {
            mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();

            AssetFileDescriptor afd = prepareSoundDescriptor(mContext, formId, verb);

            mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            afd.close();
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(1f, 1f);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
            ToastHelper.showToast(mContext, verb.getFormByIndex(formId), Const.TOAST_VERB_DURATION);
        } catch (Exception e) {
            Log.e(MediaHelper.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Maps a form to an asset such as "sounds/go.mp3". "read" is spelled alike in all forms, so
     * underscores tell them apart: read.mp3, read_.mp3, read__.mp3. Returns null if opening fails.
     */
    public static AssetFileDescriptor prepareSoundDescriptor(Context context, int formId, Verb verb) {
        AssetFileDescriptor afd = null;
        String dicWord = verb.getFormByIndex(formId);
        try {
            if (dicWord != null && dicWord.equals("read")) { // исключение - глагол "read"
                StringBuilder builder = new StringBuilder();
                // A formId other than 1 or 2 gets no suffix, the same as the infinitive.
                switch (formId) { // в зависимости от формы глагола
                    case 0: { // infinitive
                        break;
                    }
                    case 1: { // Past Simple
                        builder.append("_");
                        break;
                    }
                    case 2: { // Past Participle
                        builder.append("__");
                        break;
                    }
                }
                // добавляем слово перед суффиксом формы
                builder.insert(0, dicWord)
                        .append(".mp3"); // и расширение файла
                afd = context
                        .getAssets()
                        .openFd(Const.PATH_SOUNDS + builder.toString());
            } else {
                // если это не глагол "read", дописываем только расширение файла
                afd = context
                    .getAssets()
                    .openFd(Const.PATH_SOUNDS + dicWord + ".mp3");
            }
        } catch (IOException e) {
            Log.e(MediaHelper.class.getSimpleName(), e.getMessage(), e);
        }
        return afd;
    }

}
