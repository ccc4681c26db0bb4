/*
 * Tests the verb notification. NotificationEventReceiver arms an alarm, and the alarm or a
 * notification intent starts NotificationIntentService, which is run by hand. The tests check the
 * notification's content, then its delete and tap intents. A tap goes through SplashActivity to
 * MainActivity, which opens the verb card once. They also check that a boot broadcast arms the
 * alarm only when the show_notifications preference is on.
 */
package com.solderex.irregularverbspro.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v7.preference.PreferenceManager;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;
import com.solderex.irregularverbspro.activity.MainActivity;
import com.solderex.irregularverbspro.activity.SplashActivity;
import com.solderex.irregularverbspro.receiver.NotificationEventReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The verb notification: the alarm, the service that shows it, and its delete and tap intents. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The application whose system services and started intents every helper inspects.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Sends the intent of a PendingIntent and runs the service that the receiver starts. */
    private void fire(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        Screens.idle();
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationIntentService.class, service).handleIntent();
    }

    /**
     * Returns the notification posted under the service's NOTIFICATION_ID.
     */
    private Notification shown() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationIntentService.NOTIFICATION_ID);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theAlarmShowsARandomVerbOfTheChosenList() throws Exception {
        // commit writes synchronously, so the list and language are stored before the alarm fires.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString("notifications_verbs_list", "25_most").putString("language", "german").commit();
        long before = System.currentTimeMillis();
        NotificationEventReceiver.setupAlarm(mApp);
        // The scheduled alarm's PendingIntent is fired at once instead of waiting for its trigger
        // time.
        fire(alarms().getNextScheduledAlarm().operation);

        Notification notification = shown();
        // The title is "form1 / form2 / form3"; the third part is trimmed before it is matched
        // against the database.
        String[] forms = notification.extras.getString(Notification.EXTRA_TITLE).split(" / ");
        String where = "form_1 = ? AND form_2 = ? AND form_3 = ?";
        String[] args = {forms[0], forms[1], forms[2].trim()};
        // The verb with these three forms must have category 25, matching the "25_most" list.
        assertEquals(25, DatabaseUtils.longForQuery(App.db, "SELECT category FROM verbs WHERE " + where, args));
        assertEquals(DatabaseUtils.stringForQuery(App.db, "SELECT german FROM verbs WHERE " + where, args),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The last show time is recorded at or after the moment the alarm was set up.
        assertTrue(App.getSpNotifLastShowTimeInMillis() >= before);
    }

    @Test
    public void deletingClearsTheVerbAndTappingShowsItsCardOnce() throws Exception {
        NotificationIntentService.showNotification(mApp);
        // A pending verb id of 7 is set so that firing the delete intent can be seen to clear it
        // to 0.
        App.lastNotifVerbId = 7;
        fire(shown().deleteIntent);
        assertEquals(0, App.lastNotifVerbId);

        NotificationIntentService.showNotification(mApp);
        String form1 = shown().extras.getString(Notification.EXTRA_TITLE).split(" / ")[0];
        fire(shown().contentIntent);
        // The tap stores the id of the verb whose first form the notification showed.
        assertEquals(DatabaseUtils.longForQuery(App.db, "SELECT _id FROM verbs WHERE form_1 = ?", new String[]{form1}),
                App.lastNotifVerbId);
        Intent splash = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        // The splash screen forwards to MainActivity.
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splashActivity).getNextStartedActivity().getComponent().getClassName());
        Screens.startMain();
        // MainActivity opens that verb's card and then resets lastNotifVerbId to 0, so a later
        // start does not open the card again.
        assertEquals(form1, ((TextView) Screens.latestDialog().findViewById(R.id.form_1_textView)).getText().toString());
        assertEquals(0, App.lastNotifVerbId);
    }

    @Test
    public void bootArmsTheAlarmOnlyWhenNotificationsAreOn() {
        // With the preference off by default, a boot broadcast arms nothing.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.idle();
        assertNull(alarms().getNextScheduledAlarm());

        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("show_notifications", true).commit();
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // With the preference on, boot arms an RTC_WAKEUP alarm that repeats at the receiver's
        // current interval.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(NotificationEventReceiver.getInterval(), alarm.interval);
    }
}
