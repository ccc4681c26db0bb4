/*
 * Posts one notification showing a verb and handles what happens when that notification is tapped
 * or dismissed, with the work done on an IntentService worker thread. NotificationEventReceiver
 * hands it wakeful intents, and the action on each intent picks one of three paths. Start asks the
 * database helper for one verb ordered by RANDOM(), posts it and records the time it was shown.
 * Delete clears App.lastNotifVerbId. Open stores the tapped verb's id there and launches the
 * splash screen. That shared static id is read later by showNotifDialog, which shows the verb
 * dialog once and then resets the id to 0.
 */
package com.solderex.irregularverbspro.notification;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v4.app.NotificationCompat;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.activity.SplashActivity;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.dialog.VerbInfoDialog;
import com.solderex.irregularverbspro.model.Verb;
import com.solderex.irregularverbspro.receiver.NotificationEventReceiver;

import java.io.IOException;
import java.io.InputStream;

public class NotificationIntentService extends IntentService {

    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_DELETE = "ACTION_DELETE";
    private static final String ACTION_OPEN = "ACTION_OPEN";
    /**
     * Used as the notify id, so each new notification replaces the previous one, and as the
     * request code of the open PendingIntent.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Extra key shared with NotificationEventReceiver, which copies the verb id from the tapped
     * notification's broadcast into the service intent.
     */
    public static final String EXTRA_VERB_ID = "EXTRA_VERB_ID";

    /**
     * IntentService uses this name for its worker thread.
     */
    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    public static Intent createIntentStartNotificationService(Context context) {
        Intent i = new Intent(context, NotificationIntentService.class);
        i.setAction(ACTION_START);
        return i;
    }

    public static Intent createIntentDeleteNotification(Context context) {
        Intent i = new Intent(context, NotificationIntentService.class);
        i.setAction(ACTION_DELETE);
        return i;
    }

    public static Intent createIntentOpenNotification(Context context) {
        Intent i = new Intent(context, NotificationIntentService.class);
        i.setAction(ACTION_OPEN);
        return i;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            // The three checks are independent. A null or unknown action matches none of them, and
            // the wake lock is still released in the finally block.
            if (ACTION_START.equals(action))
                processStartNotification();
            if (ACTION_DELETE.equals(action))
                processDeleteNotification(intent);
            if (ACTION_OPEN.equals(action))
                processOpenNotification(intent);
        } finally {
            // Releases the wake lock taken by startWakefulService in the receiver. It sits in
            // finally so a failing handler cannot leave the device awake.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void processOpenNotification(Intent intent) {
        // 0 means no pending verb, because showNotifDialog acts only when the id is above 0.
        App.lastNotifVerbId = intent.getIntExtra(EXTRA_VERB_ID, /* defaultValue */ 0);

        Intent i = new Intent(this, SplashActivity.class);
        // NEW_TASK is needed because the activity is started from a service context, not from an
        // Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void processDeleteNotification(Intent intent) {
        // Forgets the dismissed verb so that a later app launch shows no dialog for it.
        App.lastNotifVerbId = 0;
    }

    private void processStartNotification() {
        showNotification(this);
        // NotificationEventReceiver.getTriggerAt reads this time to place the next alarm one
        // interval later.
        App.setSpNotifLastShowTimeInMillis(System.currentTimeMillis());
    }

    public static void showNotification(Context context) {
        Cursor cursor = App.dbHelper.getVerbsCursor(App.db, getWhereClause(), "RANDOM()", 1, App.isShownRegularVerbs());
        Verb verb = Verb.getVerbList(cursor).get(0);


        // For forms go, went and gone this gives "go / went / gone ", with a trailing space.
        String title = String.format("%s / %s / %s ", verb.getForm1(), verb.getForm2(), verb.getForm3());

        String text;
        // Prefers the translation and falls back to the English text when the translation is null
        // or empty.
        if (verb.getTranslation() != null && !verb.getTranslation().isEmpty()) {
            text = verb.getTranslation();
        } else {
            text = verb.getEnglish();
        }

        // Create the notification builder and set necessary data.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);

        builder.setTicker(title);
        builder.setSmallIcon(R.drawable.ic_school_white_24dp);
        // Applies the default sound, vibration and lights.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

        builder.setContentText(text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Shows the full content on the lock screen. This is only set from Lollipop on.
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.notification_large_icon_size);
        // Scales without filtering. If the asset is missing or cannot be decoded, getBitmap
        // returns null and the notification has no large icon.
        Bitmap icon = getBitmap(context, verb.getForm1(), iconSize, /* filter */ false);
        if (icon != null)
            builder.setLargeIcon(icon);

        /**
         * Use BigPictureStyle on Jelly Bean and up.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int pictureSize = context.getResources().getDimensionPixelSize(R.dimen.notification_big_picture_size);
            // Scales with filtering to the big-picture size that getBigPictureBitmap expects. If
            // it returns null, no BigPictureStyle is set and the plain layout is used.
            Bitmap pic = getBitmap(context, verb.getForm1(), pictureSize, /* filter */ true);

            if (pic != null) {
                Bitmap res = getBigPictureBitmap(context, pic, verb);

                NotificationCompat.Style style = new NotificationCompat.BigPictureStyle()
                        .bigPicture(res)
                        .setBigContentTitle(title)
                        .setSummaryText(text);

                builder.setStyle(style);
            }
        }

        // Tapping the notification opens the app on this verb's card (ACTION_OPEN)
        builder.setContentIntent(NotificationEventReceiver.getOpenIntent(context, verb.getId()));

        // Handle dismiss event
        builder.setDeleteIntent(NotificationEventReceiver.getDeleteIntent(context));

        // Send the notification.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    private static String getWhereClause() {
        // These excluded ids apply in every case. The category filters are cumulative: "50_most"
        // gives "category IN (25,50) AND verb_id NOT IN (...)". "all_verbs", or any value without
        // a case, keeps only the exclusion list.
        String whereClause = "verb_id NOT IN (4,191,192,193,194,195,196,96,175)";
        switch (App.getSpNotifVerbsList()) {
            case "25_most":
                whereClause = "category IN (25) AND " + whereClause;
                break;
            case "50_most":
                whereClause = "category IN (25,50) AND " + whereClause;
                break;
            case "100_most":
                whereClause = "category IN (25,50,100) AND " + whereClause;
                break;
            case "all_verbs":
                break;
        }

        return whereClause;
    }

    private static Bitmap getBigPictureBitmap(Context context, Bitmap pic, Verb verb) {
        int width = context.getResources().getDimensionPixelSize(R.dimen.notification_big_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.notification_big_height);

        /**
         * Compose the big picture manually at the configured notification size.
         */
        Bitmap res = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(res);

        // Fills the whole RGB_565 bitmap, which has no alpha channel, with the background colour
        // before anything is drawn on it.
        canvas.drawColor(context.getResources().getColor(R.color.notification_bg));

        // Render a big picture
        float top = height / 2;
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.notification_big_picture_size);
        float horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.notification_big_picture_horizontal_padding);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Right-aligns the picture and centres it vertically, with integer halving. For example,
        // width 512, iconSize 192 and padding 16 put its left edge at 304, and top 128 puts its
        // top at 32.
        canvas.drawBitmap(pic, width - iconSize - horizontalPadding, top - iconSize / 2, paint);

        // Render big text
        float textSize = context.getResources().getDimensionPixelSize(R.dimen.notification_big_text_size);
        float verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.notification_big_text_top_padding);
        // Reuses the variable for the text's left margin, which comes from a different dimension.
        horizontalPadding = context.getResources().getDimensionPixelSize(
                R.dimen.notification_big_text_horizontal_padding);

        float strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_big_text_stroke_width);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(App.fonts.getGelPenBoldTypeface());
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(context.getResources().getColor(R.color.notification_bg));
        textPaint.setStrokeWidth(strokeWidth);
        // Draws a background-coloured outline pass first. Form 2 sits on the centre baseline, and
        // forms 1 and 3 sit one textSize plus verticalPadding above and below it. For example, top
        // 128, size 40 and padding 8 give baselines 80, 128 and 176.
        canvas.drawText(verb.getForm1().toUpperCase(), horizontalPadding, top - textSize - verticalPadding, textPaint);
        canvas.drawText(verb.getForm2().toUpperCase(), horizontalPadding, top, textPaint);
        canvas.drawText(verb.getForm3().toUpperCase(), horizontalPadding, top + textSize + verticalPadding, textPaint);

        // Fills the same three strings in black over the outlines, so the letters get a halo that
        // keeps them apart from the picture.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        canvas.drawText(verb.getForm1().toUpperCase(), horizontalPadding, top - textSize - verticalPadding, textPaint);
        canvas.drawText(verb.getForm2().toUpperCase(), horizontalPadding, top, textPaint);
        canvas.drawText(verb.getForm3().toUpperCase(), horizontalPadding, top + textSize + verticalPadding, textPaint);

        return res;
    }

    /**
     * Loads the asset named PATH_PICTURES + infinitive + PIC_EXT and returns null if opening fails
     * or decoding yields nothing. The stream is closed in finally whether or not decoding
     * succeeds.
     */
    private static Bitmap getBitmap(Context context, String infinitive, int size, boolean filter) {
        InputStream is = null;
        Bitmap res = null;
        try {
            is = context.getApplicationContext().getAssets().open(Constants.PATH_PICTURES + infinitive + Constants.PIC_EXT);
            res = BitmapFactory.decodeStream(is);
            if (res != null) {
                // Scales to a size-by-size square, whatever the source's aspect ratio.
                res = Bitmap.createScaledBitmap(res, size, size, filter);
            }
        } catch (IOException ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return res;
    }

    /**
     * Acts only while an opened notification's id is pending. It uses the given Verb if one is
     * passed, otherwise it loads the verb by verbId. It then resets the id so the dialog appears
     * once per tap.
     */
    public static void showNotifDialog(Activity activity, Verb verb, int verbId) {
        if (App.lastNotifVerbId > 0) {
            VerbInfoDialog dialog;
            if (verb != null) {
                dialog = new VerbInfoDialog(activity, Constants.GROUP_ID_ALL_VERBS, verb);
            } else {
                dialog = new VerbInfoDialog(activity, Constants.GROUP_ID_ALL_VERBS, verbId);
            }
            dialog.show();

            App.lastNotifVerbId = 0;
        }
    }
}
