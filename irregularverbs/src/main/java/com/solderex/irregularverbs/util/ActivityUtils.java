package com.solderex.irregularverbs.util;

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

import androidx.annotation.DrawableRes;

import com.solderex.irregularverbs.common.ToastHelper;
import com.solderex.irregularverbspro.R;

/**
 * Helpers shared by the screens: transitions, view animations, the store page, the clipboard
 * and exam grades.
 */
public final class ActivityUtils {

    private static final String MARKET_URI = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    private ActivityUtils() {
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Call right after startActivity: the new screen slides in from the right.
     */
    public static void applyForwardTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Call right after finishing or going back: the previous screen slides in from the left.
     */
    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void animateIn(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
    }

    public static void animateOut(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
    }

    /**
     * Turns the view once around its vertical axis, e.g. an answer or the stars.
     */
    public static void animateHighlight(View view) {
        view.setRotationY(0f);
        view.animate().rotationY(360f).setDuration(500L).start();
    }

    /**
     * Opens the app's page in the store app, or on the store's web site when no store app is
     * installed.
     */
    public static void openAppPage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + packageName)));
        }
    }

    /**
     * True when a store app can open this app's page.
     */
    public static boolean canRate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Copies the tapped text to the clipboard and shows it in a toast.
     */
    public static void handleTextClick(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        showMessage(context, text);
    }

    public static void showMessage(Context context, String text) {
        ToastHelper.showToast(context, text, 0);
    }

    /**
     * Correct answers in percent of the total, rounded; 0 for no questions.
     */
    public static long getPercentage(int total, int correct) {
        return total <= 0 ? 0 : Math.round(correct * 100.0 / total);
    }

    /**
     * The grade letter: A from 90%, B from 75%, C from 60%, D from 40%, F below.
     */
    public static String getGradeSymbol(int total, int correct) {
        long percentage = getPercentage(total, correct);
        if (percentage >= 90) return "A";
        if (percentage >= 75) return "B";
        if (percentage >= 60) return "C";
        if (percentage >= 40) return "D";
        return "F";
    }

    @DrawableRes
    public static int getGradeDrawable(int total, int correct) {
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
}
