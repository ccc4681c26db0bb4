package com.solderex.irregularverbspro.common;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solderex.irregularverbspro.R;

public final class Util {

    private Util() {
    }

    /** Hides the soft keyboard shown for the view; a null view (nothing focused) does nothing. */
    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Transition for a screen that opens: it comes in from the right. */
    public static void setActivityInAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /** Transition for a screen that closes: the previous one comes back from the left. */
    public static void setActivityOutAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** Opens the app's page in the Play Store app, or on the web when the store app is missing. */
    public static void goToGooglePlay(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void startViewFadeInAnimation(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
    }

    public static void startViewFadeOutAnimation(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
    }

    /** Turns the view once around its vertical axis. */
    public static void startRotationYAnimation(View view) {
        ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0f, 360f).start();
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /** A short toast that is hidden after TOAST_DURATION_SPECIAL milliseconds. */
    public static void showShortToast(Context context, String text) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(Constants.TOAST_DURATION_SPECIAL);
                } catch (InterruptedException ignored) {
                }
                toast.cancel();
            }
        }).start();
    }

    /** The share of correct answers in whole percent, rounded down; 0 when there are no answers. */
    public static long calcCorrectAnswerPercent(int total, int correct) {
        if (total == 0) {
            return 0;
        }
        return correct * 100L / total;
    }

    /** The grade image of a result: A from 90%, B from 75%, C from 60%, D from 40%, else F. */
    public static int getGradeDrawableId(int total, int correct) {
        switch (getGradeSymbol(total, correct)) {
            case "A":
                return R.drawable.grade_a;
            case "B":
                return R.drawable.grade_b;
            case "C":
                return R.drawable.grade_c;
            case "D":
                return R.drawable.grade_d;
            default:
                return R.drawable.grade_f;
        }
    }

    /** The grade letter of a result, on the scale of getGradeDrawableId. */
    public static String getGradeSymbol(int total, int correct) {
        long percent = calcCorrectAnswerPercent(total, correct);
        if (percent >= 90) {
            return "A";
        } else if (percent >= 75) {
            return "B";
        } else if (percent >= 60) {
            return "C";
        } else if (percent >= 40) {
            return "D";
        }
        return "F";
    }
}
