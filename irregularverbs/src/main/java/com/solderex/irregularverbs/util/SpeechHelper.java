package com.solderex.irregularverbs.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks English texts through the platform's text-to-speech engine, which is started once.
 */
public final class SpeechHelper {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static TextToSpeech textToSpeech;
    private static boolean ready;

    private SpeechHelper() {
    }

    /**
     * Speaks the text after the delay, replacing whatever is being spoken or waiting. A text
     * asked for before the engine is ready is dropped.
     */
    public static void speak(Context context, final String text, long delayMillis) {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    ready = status == TextToSpeech.SUCCESS;
                    if (ready) textToSpeech.setLanguage(Locale.US);
                }
            });
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ready) textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
            }
        }, delayMillis);
    }
}
