package com.solderex.irregularverbs.notification;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.SplashActivity;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbs.receiver.NotificationEventReceiver;
import com.solderex.irregularverbspro.R;

import java.io.IOException;
import java.io.InputStream;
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
        try {
            String action = intent == null ? null : intent.getAction();
            if (ACTION_START.equals(action)) {
                showNotification(this);
            } else if (ACTION_DELETE.equals(action)) {
                // A deleted notification leaves no verb for SplashActivity to forward.
                App.setNotifiedVerbId(0);
            }
        } finally {
            // Releases the wake lock that the receiver took for this intent.
            if (intent != null) WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Shows one random verb of the chosen list: its forms, its translation (or the English
     * definition) and its picture. Tapping opens SplashActivity with its id, which is also kept
     * as the notified id, since SplashActivity forwards only that id.
     */
    public static void showNotification(Context context) {
        ArrayList<Verb> verbs = Verb.fromCursor(App.databaseHelper.queryVerbs(App.database, getWhereClause(), "RANDOM()", 1, true));
        if (verbs.isEmpty()) return;
        Verb verb = verbs.get(0);
        String title = verb.getForm1() + " / " + verb.getForm2() + " / " + verb.getForm3();
        String text = verb.getTranslation() == null || verb.getTranslation().isEmpty() ? verb.getEnglish() : verb.getTranslation();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open = new Intent(context, SplashActivity.class);
        open.putExtra(EXTRA_VERB_ID, verb.getId());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(title)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent)
                .setDeleteIntent(NotificationEventReceiver.getDeleteIntent(context));

        Resources res = context.getResources();
        // Without a picture the plain layout stays.
        Bitmap icon = getBitmap(context, verb.getForm1(), res.getDimensionPixelSize(R.dimen.notification_large_icon_size));
        Bitmap picture = getBitmap(context, verb.getForm1(), res.getDimensionPixelSize(R.dimen.notification_big_picture_size));
        if (icon != null) builder.setLargeIcon(icon);
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(getBigPicture(context, picture, verb))
                    .setBigContentTitle(title)
                    .setSummaryText(text));
        }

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

    /**
     * The three forms, outlined, on the left and the verb's picture on the right.
     */
    private static Bitmap getBigPicture(Context context, Bitmap picture, Verb verb) {
        Resources res = context.getResources();
        int width = res.getDimensionPixelSize(R.dimen.notification_big_width);
        int height = res.getDimensionPixelSize(R.dimen.notification_big_height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(res.getColor(R.color.notification_bg));

        float top = height / 2f;
        canvas.drawBitmap(picture, width - picture.getWidth() - res.getDimensionPixelSize(R.dimen.notification_big_picture_horizontal_padding),
                top - picture.getHeight() / 2f, new Paint(Paint.ANTI_ALIAS_FLAG));

        float textSize = res.getDimensionPixelSize(R.dimen.notification_big_text_size);
        float gap = textSize + res.getDimensionPixelSize(R.dimen.notification_big_text_top_padding);
        float left = res.getDimensionPixelSize(R.dimen.notification_big_text_horizontal_padding);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTypeface(App.fonts.getPrimaryTypeface());
        paint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.notification_big_text_stroke_width));
        // The outline first, in the background colour, then the black fill over it.
        for (int pass = 0; pass < 2; pass++) {
            paint.setStyle(pass == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
            paint.setColor(pass == 0 ? res.getColor(R.color.notification_bg) : Color.BLACK);
            canvas.drawText(verb.getForm1().toUpperCase(), left, top - gap, paint);
            canvas.drawText(verb.getForm2().toUpperCase(), left, top, paint);
            canvas.drawText(verb.getForm3().toUpperCase(), left, top + gap, paint);
        }
        return bitmap;
    }

    /**
     * The asset pictures/&lt;form_1&gt;.jpg as a size-by-size square, or null when it is missing.
     */
    private static Bitmap getBitmap(Context context, String infinitive, int size) {
        try (InputStream is = context.getAssets().open("pictures/" + infinitive + ".jpg")) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, size, size, true);
        } catch (IOException e) {
            return null;
        }
    }
}
