/*
 * Follows the verb notification from alarm to screen and back. setupAlarm schedules an alarm,
 * firing it delivers a broadcast, and the receiver starts NotificationIntentService, whose intent
 * runStartedService then runs by hand. The notification shown is checked against the database row
 * of App.getNotifiedVerbId(), because the verb is picked at random. The second test sends the tap
 * intent through SplashActivity to MainActivity with the verb id carried along. It then sends the
 * delete intent, which goes through the service again and clears the stored id to 0.
 */
package com.solderex.irregularverbs.notification;

import static com.solderex.irregularverbs.Screens.idle;
import static com.solderex.irregularverbs.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import androidx.preference.PreferenceManager;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.MainActivity;
import com.solderex.irregularverbs.activity.SplashActivity;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbs.receiver.NotificationEventReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The verb notification: the alarm's broadcast, the service that shows it, its tap and its deletion. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Runs the service intent that the receiver started for a broadcast. */
    private void runStartedService() {
        // Takes the oldest recorded service start off the queue, so each call uses up one intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        // Robolectric only records startService, so the service is created and its onHandleIntent
        // called directly with the same intent.
        Robolectric.buildService(NotificationIntentService.class, started).create().get().onHandleIntent(started);
    }

    private Notification shown() {
        // Looks the notification up by its fixed id; a later notification with that id replaces
        // this one.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotificationIntentService.NOTIFICATION_ID);
    }

    @Test
    public void alarmShowsARandomVerbOfTheChosenListWithFormsTranslationAndPicture() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notifications_verbs_list", "25_most").commit();
        App.setLanguage("russian");
        NotificationEventReceiver.setupAlarm(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Fires the earliest scheduled alarm; idle() then delivers its broadcast to the receiver.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        runStartedService();

        Notification notification = shown();
        Verb verb = new Verb();
        // The expected texts are read from the row of whatever verb was stored, not fixed in
        // advance.
        verb.setId(App.getNotifiedVerbId());
        verb.reload(App.database);
        assertEquals(25, DatabaseUtils.longForQuery(App.database, "SELECT category FROM verbs WHERE _id = ?", new String[]{String.valueOf(verb.getId())}));
        assertEquals(verb.getForm1() + " / " + verb.getForm2() + " / " + verb.getForm3(),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // The text is the russian column of that verb, following the language set above.
        assertEquals(DatabaseUtils.stringForQuery(App.database, "SELECT russian FROM verbs WHERE _id = ?", new String[]{String.valueOf(verb.getId())}),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void tapOpensSplashWithTheVerbWhichReachesMainAndDeletingForgetsTheVerb() throws Exception {
        // Shows a notification directly, without going through the alarm.
        NotificationIntentService.showNotification(app);
        int verbId = App.getNotifiedVerbId();
        shown().contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(verbId, tapped.getIntExtra(NotificationIntentService.EXTRA_VERB_ID, 0));
        // Running the tapped intent through SplashActivity shows that it hands the verb id on to
        // MainActivity.
        SplashActivity splash = start(SplashActivity.class, tapped);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(verbId, main.getIntExtra(NotificationIntentService.EXTRA_VERB_ID, 0));

        // Deleting goes through a broadcast and the service again, hence idle() and a second
        // runStartedService().
        shown().deleteIntent.send();
        idle();
        runStartedService();
        assertEquals(0, App.getNotifiedVerbId());
    }
}
