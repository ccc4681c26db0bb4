/*
 * Shows a three-button prompt asking the user to rate the app, with gating checks first unless it
 * is shown at launch. "Rate" opens the app's store page and turns the prompt off for good, and
 * "No" only turns it off. "Later" just closes it, so the prompt stays enabled. Every display
 * stores its time, which the two-day check on later calls reads.
 */
package com.solderex.irregularverbs.dialog;

import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbspro.R;

import java.util.concurrent.TimeUnit;

public class RateUsDialog {

    /**
     * When onLaunch is true, every check is skipped, including the enabled flag, and the dialog is
     * shown at once.
     */
    public static void show(AppCompatActivity activity, boolean onLaunch) {
        if (!onLaunch) {
            if (!App.isRateUsEnabled()) return;

            // Wait two days after install and two days after the last prompt
            long minInstallTime = TimeUnit.DAYS.toMillis(2L);
            long currentTime = System.currentTimeMillis();
            long lastShowTime = App.getRateUsShowTime();
            long installTime;
            try {
                // If the package info cannot be found, the method returns without showing
                // anything.
                installTime = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
            // Example: installed one day ago gives 86,400,000 ms, which is less than 172,800,000
            // ms, so nothing is shown.
            if (currentTime - installTime < minInstallTime) return;
            if (currentTime - lastShowTime < minInstallTime) return;
            if (!ActivityUtils.canRate(activity)) return;
        }

        String body = activity.getString(R.string.dialog_rate_us_body);
        int primaryTextColor = ContextCompat.getColor(activity, R.color.primaryText);
        Spannable message = new SpannableStringBuilder(body);
        // The span covers the whole body, so the entire message takes the primary text colour.
        message.setSpan(new ForegroundColorSpan(primaryTextColor), 0, body.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.RateAppAlertDialog);
        builder.setTitle(activity.getString(R.string.dialog_rate_us_title));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_rate_us_rate, (dialog, which) -> {
            ActivityUtils.openAppPage(activity, activity.getPackageName());
            App.setRateUsEnabled(false);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.dialog_rate_us_no, (dialog, which) -> {
            App.setRateUsEnabled(false);
            dialog.dismiss();
        });
        // "Later" leaves the prompt enabled, so it can reappear two days after the time stored
        // below.
        builder.setNeutralButton(R.string.dialog_rate_us_later, (dialog, which) -> dialog.dismiss());
        builder.show();
        // The time is stored on every display, including launch ones, and restarts the two-day
        // gap.
        App.setRateUsShowTime(System.currentTimeMillis());
    }
}
