package com.solderex.irregularverbs.notification;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.SplashActivity;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbs.receiver.NotificationEventReceiver;
import com.solderex.irregularverbspro.R;

import java.util.ArrayList;

/**
 * Shows a notification with a random verb of the chosen list, and forgets the notified verb
 * when the notification is deleted.
 */
public class NotificationIntentService extends IntentService {

    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_DELETE = "ACTION_DELETE";
    private static final String CHANNEL_ID = "verbs";
    public static final int NOTIFICATION_ID = 1;
    public static final String EXTRA_VERB_ID = "EXTRA_VERB_ID";

    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    public static Intent createIntentStartNotificationService(Context context) {
        return new Intent(context, NotificationIntentService.class).setAction(ACTION_START);
    }

    public static Intent createIntentDeleteNotification(Context context) {
        return new Intent(context, NotificationIntentService.class).setAction(ACTION_DELETE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_START.equals(action)) {
            showNotification(this);
        } else if (ACTION_DELETE.equals(action)) {
            // A deleted notification leaves no verb for SplashActivity to forward.
            App.setNotifiedVerbId(0);
        }
    }

    /**
     * The notification of the settings' test item.
     */
    public static void showTestNotification(Context context) {
        showNotification(context);
    }

    /**
     * Shows one random verb of the chosen list. Tapping opens SplashActivity with its id, which
     * is also kept as the notified id.
     */
    public static void showNotification(Context context) {
        ArrayList<Verb> verbs = Verb.fromCursor(App.databaseHelper.queryVerbs(App.database, getWhereClause(), "RANDOM()", 1, true));
        if (verbs.isEmpty()) return;
        Verb verb = verbs.get(0);
        String title = verb.getForm1() + " / " + verb.getForm2() + " / " + verb.getForm3();
        // An empty translation falls back to the English definition.
        String text = verb.getTranslation().isEmpty() ? verb.getEnglish() : verb.getTranslation();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open = new Intent(context, SplashActivity.class);
        open.putExtra(EXTRA_VERB_ID, verb.getId());
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent)
                .setDeleteIntent(NotificationEventReceiver.getDeleteIntent(context));
        App.setNotifiedVerbId(verb.getId());
        // One id, so a new notification replaces the previous one.
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * The category set grows with the choice; "all_verbs" or any other value takes every verb.
     */
    private static String getWhereClause() {
        switch (App.getNotificationsVerbsList()) {
            case "25_most":
                return "category IN (25)";
            case "50_most":
                return "category IN (25,50)";
            case "100_most":
                return "category IN (25,50,100)";
            default:
                return null;
        }
    }
}
