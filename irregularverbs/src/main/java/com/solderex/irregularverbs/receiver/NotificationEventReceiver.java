/*
 * setupAlarm and cancelAlarm manage one repeating broadcast to this receiver. onReceive maps that
 * broadcast, or the delete broadcast attached to the shown notification, to the matching
 * NotificationIntentService intent. Both PendingIntents use request code 0 and differ only in
 * action.
 */
package com.solderex.irregularverbs.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.notification.NotificationIntentService;

import java.util.concurrent.TimeUnit;

/**
 * Arms the repeating notification alarm and turns its broadcasts (alarm, notification deleted)
 * into service intents, started wakefully so the device stays awake until the service is done.
 */
public class NotificationEventReceiver extends WakefulBroadcastReceiver {
    /**
     * These receiver actions are distinct from the service's own action strings, so onReceive
     * translates one set into the other.
     */
    private static final String ACTION_START_NOTIFICATION_SERVICE = "ACTION_START_NOTIFICATION_SERVICE";
    private static final String ACTION_DELETE_NOTIFICATION = "ACTION_DELETE_NOTIFICATION";

    /**
     * Repeats at the chosen interval, first at the notifications start time plus one interval.
     * A time already past fires at once.
     */
    public static void setupAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long interval = getInterval();
        // With "2_hours" and a start time of noon, the first alarm fires at 14:00 and then every
        // two hours. RTC_WAKEUP wakes the device at these wall-clock times.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, App.getNotificationsStartTime() + interval,
                interval, getStartPendingIntent(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches only if this PendingIntent equals the one set.
        alarmManager.cancel(getStartPendingIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored.
        if (ACTION_START_NOTIFICATION_SERVICE.equals(action)) {
            startWakefulService(context, NotificationIntentService.createIntentStartNotificationService(context));
        } else if (ACTION_DELETE_NOTIFICATION.equals(action)) {
            startWakefulService(context, NotificationIntentService.createIntentDeleteNotification(context));
        }
    }

    /**
     * Any value not listed gives 24 hours. For example, "6_hours" gives 21,600,000 ms.
     */
    public static long getInterval() {
        switch (App.getNotificationsInterval()) {
            case "1_hour":
                return TimeUnit.HOURS.toMillis(1L);
            case "2_hours":
                return TimeUnit.HOURS.toMillis(2L);
            case "3_hours":
                return TimeUnit.HOURS.toMillis(3L);
            case "6_hours":
                return TimeUnit.HOURS.toMillis(6L);
            case "12_hours":
                return TimeUnit.HOURS.toMillis(12L);
            default:
                return TimeUnit.HOURS.toMillis(24L);
        }
    }

    /**
     * Each call builds an equal intent, so setupAlarm and cancelAlarm refer to the same
     * PendingIntent. FLAG_UPDATE_CURRENT reuses an existing one.
     */
    private static PendingIntent getStartPendingIntent(Context context) {
        Intent i = new Intent(context, NotificationEventReceiver.class);
        i.setAction(ACTION_START_NOTIFICATION_SERVICE);
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The action differs from the start intent's, so this is a separate PendingIntent despite the
     * shared request code 0, and updating one leaves the other untouched.
     */
    public static PendingIntent getDeleteIntent(Context context) {
        Intent i = new Intent(context, NotificationEventReceiver.class);
        i.setAction(ACTION_DELETE_NOTIFICATION);
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
