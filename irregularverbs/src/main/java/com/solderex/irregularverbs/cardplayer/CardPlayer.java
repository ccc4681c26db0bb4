package com.solderex.irregularverbs.cardplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.solderex.irregularverbs.adapter.CardStatePagerAdapter;
import com.solderex.irregularverbs.common.MediaHelper;
import com.solderex.irregularverbs.model.Verb;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Вспомогательный класс для проигрывателя из активити
 * карточек слов (CardsActivity)
 */
public class CardPlayer {

    private Verb mVerb;
    private int mFormId;

    private boolean mIsPlaying;

    private ArrayList<Listener> mListenerList;
    private MediaPlayer mMediaPlayer;
    private Context mContext;
    private ViewPager mViewPager;
    private CardStatePagerAdapter mCardStatePagerAdapter;

    public CardPlayer(Context context, ViewPager viewPager, CardStatePagerAdapter adapter) {
        mContext = context;
        mViewPager = viewPager;
        mCardStatePagerAdapter = adapter;
        mMediaPlayer = new MediaPlayer();
        mListenerList = new ArrayList<Listener>();
    }

    /**
     * Chains playback: after each form the finished player is released and the next form starts.
     * After form 2 the pager moves to the next card and restarts at form 0, so playback loops
     * until stop().
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener =  new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // здесь надо очистить ресурсы
            player.release();
            mFormId++;
            if (mFormId > 2) { // все три формы проиграны
                // переходим на след. слово
                int currentPosition = mViewPager.getCurrentItem() + 1;
                // Wraps to the first card. With 5 cards, position 4 becomes 5, which is above 4,
                // so it resets to 0.
                if (currentPosition > mCardStatePagerAdapter.getCount() - 1) {
                    currentPosition = 0;
                }
                mViewPager.setCurrentItem(currentPosition);
                // The verb is read from the adapter list at the same index the pager now shows.
                mVerb = mCardStatePagerAdapter.getVerbList().get(currentPosition);
                mFormId = 0;
                playSound();
            } else { // иначе играем следующую форму
                playSound();
            }
        }
    };

    /**
     * A new player is made for each form because the previous one was released on completion. On
     * IOException the error is only logged, no completion callback follows, and the sequence
     * halts.
     */
    private void playSound() {
        try {
            mMediaPlayer = new MediaPlayer();
            AssetFileDescriptor afd = MediaHelper
                .prepareSoundDescriptor(mContext, mFormId, this.mVerb);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            afd.close();
            mMediaPlayer.prepare();
            // The listener is set before start(), so finishing this form triggers the next one.
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setVolume(1f, 1f);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
            // оповещаем слушателей о начале проигрывания формы слова
            notifyOnStartPlaySound(mFormId, mVerb);
        } catch (IOException e) {
            Log.e(CardPlayer.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Only starts when not already playing and the list is non-empty. It begins at the current
     * card, form 0.
     */
    public void play() { // при любом вызове проигрывание начинается с самого начала
        // если воспроизведение только началось и список
        // слов не пуст
        if (!mIsPlaying && !mCardStatePagerAdapter.getVerbList()
                .isEmpty()) {
            // Assumes the pager position is a valid index into the adapter's verb list.
            int currentPosition = mViewPager.getCurrentItem();
            mVerb = mCardStatePagerAdapter.getVerbList().get(currentPosition);
            mFormId = 0;
            playSound();
            mIsPlaying = true;
            // оповещаем слушателей о запуске проигрывателя
            notifyOnPlay();
        }
    }

    public void stop() {
        if (mIsPlaying) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                // оповещаем слушателей об остановке проигрывателя
                notifyOnStop();
            } catch (IllegalStateException ignored) {
                // плеер в недопустимом состоянии
            }
            // Cleared even if the player threw IllegalStateException, so play() can start again.
            mIsPlaying = false;
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setCardStatePagerAdapter(CardStatePagerAdapter adapter) {
        this.mCardStatePagerAdapter = adapter;
    }

    public boolean addListener(Listener l) {
        // A listener already in the list is not added twice, and false is returned.
        return !mListenerList.contains(l) && mListenerList.add(l);
    }

    public boolean removeListener(Listener l) {
        return mListenerList.remove(l);
    }

    /**
     * Listeners are called in the order added, on the caller's thread.
     */
    private void notifyOnPlay() {
        for (Listener l : mListenerList) {
            l.onPlay();
        }
    }

    private void notifyOnStartPlaySound(int formId, Verb verb) {
        for (Listener l : mListenerList) {
            l.onStartPlaySound(formId, verb);
        }
    }

    private void notifyOnStop() {
        for (Listener l : mListenerList) {
            l.onStop();
        }
    }

    /**
     * formId is 0 to 2, the same index passed to Verb.getFormById.
     */
    public interface Listener {
        void onPlay();
        void onStartPlaySound(int formId, Verb verb);
        void onStop();
    }
}
