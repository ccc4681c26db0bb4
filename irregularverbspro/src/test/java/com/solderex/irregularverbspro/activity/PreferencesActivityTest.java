/*
 * Robolectric tests of the settings screen. Each test builds PreferencesActivity, takes its
 * AppPreferenceFragment, and changes preferences through the fragment's own Preference objects. It
 * then checks what App's getters, the SQLite database, the toast shadow, the AlarmManager shadow
 * or the NotificationManager shadow report. Changes go through setValue and setChecked alone, so
 * the tests rely on those calls reaching stored preferences and the fragment's listeners with no
 * extra commit. Screens.idle runs after launches and clicks so that queued main-looper work has
 * finished before the asserts.
 */
package com.solderex.irregularverbspro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import android.database.DatabaseUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * Drives the activity through its full setup lifecycle and drains pending work. It then looks
     * the fragment up by its container id; the cast fails if a fragment of another type sits
     * there.
     */
    private static PreferencesActivity.AppPreferenceFragment start() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Screens.idle();
        return (PreferencesActivity.AppPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.preferences_fragment);
    }

    @Test
    public void eachPreferenceIsReadBackByApp() {
        PreferencesActivity.AppPreferenceFragment settings = start();
        ListPreference language = (ListPreference) settings.findPreference("language");
        // The summary shows the display name of the stored value, so the default value gives
        // "English" and after setValue("spanish") the same preference must read "Español".
        assertEquals("English", language.getSummary());
        language.setValue("spanish");
        ((ListPreference) settings.findPreference("verbs_font_typeface")).setValue("roboto");
        ((CheckBoxPreference) settings.findPreference("show_translations")).setChecked(false);
        ((ListPreference) settings.findPreference("notifications_interval")).setValue("6_hours");
        ((ListPreference) settings.findPreference("notifications_verbs_list")).setValue("25_most");

        // Each App getter reads the key the fragment wrote, so a key renamed on only one side
        // fails here.
        assertEquals("spanish", App.getSpLanguage());
        assertEquals("Español", language.getSummary());
        assertEquals("roboto", App.getSpVerbsFontTypeface());
        assertFalse(App.getSpShowTranslations());
        assertEquals("6_hours", App.getSpNotifInterval());
        assertEquals("25_most", App.getSpNotifVerbsList());
    }

    @Test
    public void resetProgressAsksFirstThenResets() {
        // Seeds verb 3 with progress 3 and colour 4 so the reset can be told apart from untouched
        // data: afterwards progress must be 0 while colour is still 4.
        App.dbHelper.refreshVerbLearningProgress(App.db, 3, 3);
        App.dbHelper.refreshVerbColor(App.db, 3, 4);
        Preference reset = start().findPreference("reset_progress");
        // The click listener is called directly rather than through a view; it must open a
        // confirmation dialog and not reset at once.
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button resets; the idle that follows lets the database write and the
        // "Done" toast happen before the asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertEquals(0, DatabaseUtils.longForQuery(App.db, "SELECT progress FROM properties WHERE verb_id = 3", null));
        assertEquals(4, DatabaseUtils.longForQuery(App.db, "SELECT color FROM properties WHERE verb_id = 3", null));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNotificationSettingsArmAndCancelTheAlarm() {
        // Shadow of the real system AlarmManager, so it records every alarm the fragment schedules
        // or cancels.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        Screens.startMain();
        PreferencesActivity.AppPreferenceFragment settings = start();
        CheckBoxPreference showNotifications = (CheckBoxPreference) settings.findPreference("show_notifications");
        assertEquals("No", showNotifications.getSummary());
        // Notifications start unchecked, so the summary is "No" and nothing is scheduled.
        assertNull(alarms.getNextScheduledAlarm());

        showNotifications.setChecked(true);
        assertEquals("Yes", showNotifications.getSummary());
        // Checking the box arms a repeating alarm with the default interval of 24 hours
        // (86,400,000 ms).
        assertEquals(TimeUnit.HOURS.toMillis(24), alarms.getNextScheduledAlarm().interval);
        ((ListPreference) settings.findPreference("notifications_interval")).setValue("6_hours");
        // Changing the interval re-arms the alarm, so the next scheduled alarm now repeats every 6
        // hours.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(TimeUnit.HOURS.toMillis(6), alarm.interval);
        // The first trigger lies one interval ahead of now. If scheduling happened at time t,
        // triggerAtTime must be within 60,000 ms of t + 21,600,000, which absorbs the delay before
        // this check.
        assertTrue(Math.abs(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(6) - alarm.triggerAtTime) < 60000);

        showNotifications.setChecked(false);
        // Unchecking cancels the alarm, leaving nothing scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void theTestNotificationIsShownAtOnce() {
        Preference test = start().findPreference("test_notification");
        // The test notification is posted straight away under id 1, with no alarm or service in
        // between.
        test.getOnPreferenceClickListener().onPreferenceClick(test);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(1));
    }
}
