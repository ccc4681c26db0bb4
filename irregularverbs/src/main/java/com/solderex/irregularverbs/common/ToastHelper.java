package com.solderex.irregularverbs.common;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    private ToastHelper() {
    }

    /**
     * Короткий тост
     *
     * @param text
     *         текст тоста
     * @param duration
     *         через сколько миллисекунд скрыть тост.
     *         Если <= 0, тост не скрывается досрочно
     */
    public static void showToast(Context context, String text, final long duration) {
        // Always shown with LENGTH_SHORT. duration can only hide it sooner, never keep it longer.
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        if (duration > 0) {
            // The background thread sleeps, then cancels the toast. An interrupt cancels it
            // immediately.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(duration);
                    } catch (InterruptedException ignored) {
                    }
                    toast.cancel();
                }

            }).start();
        }
    }

}
