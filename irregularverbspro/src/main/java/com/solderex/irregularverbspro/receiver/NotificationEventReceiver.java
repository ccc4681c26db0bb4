/*
 * Turns alarms and notification actions into work for NotificationIntentService. setupAlarm
 * schedules a repeating RTC_WAKEUP alarm whose broadcast returns to this receiver. onReceive maps
 * each of its three actions to the matching service intent and starts it with startWakefulService,
 * which holds a wake lock until the service calls completeWakefulIntent. The static factories
 * build the PendingIntents for the alarm and for the notification's tap and dismiss.
 */
package com.solderex.irregularverbspro.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.notification.NotificationIntentService;

import java.util.concurrent.TimeUnit;

public class NotificationEventReceiver extends WakefulBroadcastReceiver {
    /**
     * These receiver-side action strings differ from the service's own actions, and onReceive
     * translates one set into the other.
     */
    private static final String ACTION_START_NOTIFICATION_SERVICE = "ACTION_START_NOTIFICATION_SERVICE";
    private static final String ACTION_DELETE_NOTIFICATION = "ACTION_DELETE_NOTIFICATION";
    private static final String ACTION_OPEN_NOTIFICATION = "ACTION_OPEN_NOTIFICATION";

    public static void setupAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Built the same way as in cancelAlarm, so both refer to the same PendingIntent and the
        // cancel matches this alarm.
        PendingIntent alarmIntent = getStartPendingIntent(context);

        // Setup periodic alarm every interval
        long interval = NotificationEventReceiver.getInterval();
        // The first fire is one interval after the last shown time. For example, last shown at
        // 10:00 with "3_hours" gives 13:00.
        long triggerAt = NotificationEventReceiver.getTriggerAt();

        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                triggerAt,
                interval,
                alarmIntent
        );
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = getStartPendingIntent(context);

        // Cancel
        alarmManager.cancel(alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent serviceIntent = null;
        if (ACTION_START_NOTIFICATION_SERVICE.equals(action)) {
            serviceIntent = NotificationIntentService.createIntentStartNotificationService(context);
        } else if (ACTION_DELETE_NOTIFICATION.equals(action)) {
            serviceIntent = NotificationIntentService.createIntentDeleteNotification(context);
        } else if (ACTION_OPEN_NOTIFICATION.equals(action)) {
            // Carries the tapped verb's id into the service intent, with 0 when the extra is
            // absent.
            int verbId = intent.getIntExtra(NotificationIntentService.EXTRA_VERB_ID, 0);
            serviceIntent = NotificationIntentService.createIntentOpenNotification(context);
            serviceIntent.putExtra(NotificationIntentService.EXTRA_VERB_ID, verbId);
        }

        // An unrecognised action starts no service.
        if (serviceIntent != null) {
            startWakefulService(context, serviceIntent);
        }
    }

    private static long getTriggerAt() {
        return App.getSpNotifLastShowTimeInMillis() + getInterval();
    }

    public static long getInterval() {
        long interval = 0L;
        // Maps the stored setting to milliseconds, so "6_hours" becomes 21,600,000. Any unlisted
        // value falls back to 24 hours, the same as "24_hours".
        switch (App.getSpNotifInterval()) {
            case "1_hour":
                interval = TimeUnit.HOURS.toMillis(1L);
                break;
            case "2_hours":
                interval = TimeUnit.HOURS.toMillis(2L);
                break;
            case "3_hours":
                interval = TimeUnit.HOURS.toMillis(3L);
                break;
            case "6_hours":
                interval = TimeUnit.HOURS.toMillis(6L);
                break;
            case "12_hours":
                interval = TimeUnit.HOURS.toMillis(12L);
                break;
            case "24_hours":
                interval = TimeUnit.HOURS.toMillis(24L);
                break;
            default:
                interval = TimeUnit.HOURS.toMillis(24L);
        }
        return interval;
    }

    private static PendingIntent getStartPendingIntent(Context context) {
        Intent i = new Intent(context, NotificationEventReceiver.class);
        i.setAction(ACTION_START_NOTIFICATION_SERVICE);
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getDeleteIntent(Context context) {
        Intent i = new Intent(context, NotificationEventReceiver.class);
        i.setAction(ACTION_DELETE_NOTIFICATION);
        // This shares request code 0 with the alarm intent, but the action differs, so the two
        // PendingIntents stay distinct.
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getOpenIntent(Context context, int verbId) {
        Intent i = new Intent(context, NotificationEventReceiver.class);
        i.putExtra(NotificationIntentService.EXTRA_VERB_ID, verbId);
        i.setAction(ACTION_OPEN_NOTIFICATION);
        // FLAG_UPDATE_CURRENT replaces the extra on the existing PendingIntent, so the open intent
        // carries the id of the most recently posted verb.
        return PendingIntent.getBroadcast(context, NotificationIntentService.NOTIFICATION_ID, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
