package com.solderex.irregularverbs.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.solderex.irregularverbs.adapter.CardsPagerAdapter;
import com.solderex.irregularverbs.model.Verb;

/**
 * Вспомогательный класс для проигрывателя из активити
 * карточек слов (CardsActivity)
 */
public class CardPlayer {

    /**
     * How long each form stays before the next one: the listener speaks it in that time.
     */
    private static final long FORM_DURATION_MILLIS = 3000L;

    private Verb mVerb;
    private int mFormId;

    private boolean mIsPlaying;

    private CardPlayerListener mListener;
    private Handler mHandler;
    private Context mContext;
    private ViewPager mViewPager;
    private CardsPagerAdapter mCardStatePagerAdapter;

    public CardPlayer(Context context, ViewPager viewPager, CardsPagerAdapter adapter) {
        mContext = context;
        mViewPager = viewPager;
        mCardStatePagerAdapter = adapter;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Chains playback: once a form's time is up the next form starts. After form 2 the pager
     * moves to the next card and restarts at form 0, so playback loops until stop().
     */
    private Runnable mPlayNextForm = new Runnable() {
        @Override
        public void run() {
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
                mVerb = mCardStatePagerAdapter.getVerbs().get(currentPosition);
                mFormId = 0;
                playSound();
            } else { // иначе играем следующую форму
                playSound();
            }
        }
    };

    /**
     * Shows the current form to the listener, which speaks it, and schedules the next one.
     */
    private void playSound() {
        // оповещаем слушателей о начале проигрывания формы слова
        notifyOnStartPlaySound(mFormId, mVerb);
        mHandler.postDelayed(mPlayNextForm, FORM_DURATION_MILLIS);
    }

    /**
     * Only starts when not already playing and the list is non-empty. It begins at the current
     * card, form 0.
     */
    public void start() { // при любом вызове проигрывание начинается с самого начала
        // если воспроизведение только началось и список
        // слов не пуст
        if (!mIsPlaying && !mCardStatePagerAdapter.getVerbs()
                .isEmpty()) {
            // Assumes the pager position is a valid index into the adapter's verb list.
            int currentPosition = mViewPager.getCurrentItem();
            mVerb = mCardStatePagerAdapter.getVerbs().get(currentPosition);
            mFormId = 0;
            playSound();
            mIsPlaying = true;
            // оповещаем слушателей о запуске проигрывателя
            notifyOnPlay();
        }
    }

    public void stop() {
        if (mIsPlaying) {
            mHandler.removeCallbacks(mPlayNextForm);
            // оповещаем слушателей об остановке проигрывателя
            notifyOnStop();
            mIsPlaying = false;
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setAdapter(CardsPagerAdapter adapter) {
        this.mCardStatePagerAdapter = adapter;
    }

    public void setListener(CardPlayerListener l) {
        mListener = l;
    }

    /**
     * The listener is called on the main thread.
     */
    private void notifyOnPlay() {
        if (mListener != null) mListener.onPlayerStarted();
    }

    private void notifyOnStartPlaySound(int formId, Verb verb) {
        if (mListener != null) mListener.onCardShown(formId, verb);
    }

    private void notifyOnStop() {
        if (mListener != null) mListener.onPlayerStopped();
    }

    /**
     * page is the form 0 to 2, the same index passed to Verb.getFormByIndex.
     */
    public interface CardPlayerListener {
        void onPlayerStarted();
        void onCardShown(int page, Verb verb);
        void onPlayerStopped();
    }
}
