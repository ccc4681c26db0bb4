/*
 * Tests change preferences of PreferencesActivity's fragment through the preference objects
 * themselves, then read the effects back. The effects are App's getters, the summaries, alarms
 * scheduled in the AlarmManager shadow, posted notifications, and the properties table. Both reset
 * items are expected to ask in a dialog first; each test clicks its answer with the answer helper,
 * which idles so the posted work finishes before the asserts run.
 */
package com.solderex.irregularverbs.activity;

import static com.solderex.irregularverbs.Screens.idle;
import static com.solderex.irregularverbs.Screens.intent;
import static com.solderex.irregularverbs.Screens.property;
import static com.solderex.irregularverbs.Screens.setProperty;
import static com.solderex.irregularverbs.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.receiver.NotificationEventReceiver;
import com.solderex.irregularverbspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * The application context supplies the system services whose shadows are inspected.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static PreferencesActivity.AppPreferenceFragment settings() {
        PreferencesActivity activity = start(PreferencesActivity.class, intent(PreferencesActivity.class));
        // The settings fragment is found by its container id in the started activity.
        return (PreferencesActivity.AppPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.preferences_fragment);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void languageFontAndTranslationsAreStoredWhereAppReadsThem() {
        PreferencesActivity.AppPreferenceFragment settings = settings();
        ListPreference language = settings.findPreference("language");
        // Before any change, the language summary shows the display name of the default value
        // rather than its key.
        assertEquals("English", language.getSummary());
        // Each value is set through the preference object; the asserts then expect App to read the
        // same stored keys and the summaries to follow.
        language.setValue("german");
        ((ListPreference) settings.findPreference("verbs_font_typeface")).setValue("roboto");
        CheckBoxPreference translations = settings.findPreference("show_translations");
        translations.setChecked(false);

        assertEquals("german", App.getLanguage());
        assertEquals("Deutsch", language.getSummary());
        assertEquals("roboto", App.getVerbsFontTypeface());
        assertFalse(App.isShowTranslations());
        assertEquals("No", translations.getSummary());
    }

    @Test
    public void notificationsOnArmTheRepeatingAlarmFromTheStartTimeAndOffCancelIt() {
        PreferencesActivity.AppPreferenceFragment settings = settings();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ((ListPreference) settings.findPreference("notifications_interval")).setValue("6_hours");
        // Choosing an interval while notifications are off arms no alarm.
        assertNull(alarms.peekNextScheduledAlarm());

        ((CheckBoxPreference) settings.findPreference("show_notifications")).setChecked(true);
        // Turning notifications on is expected to record a start time. A repeating RTC_WAKEUP
        // alarm is then set for that time plus the interval, repeating every interval: with
        // "6_hours", the first trigger is the start time plus 21,600,000 ms.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long sixHours = TimeUnit.HOURS.toMillis(6);
        assertTrue(App.getNotificationsStartTime() > 0);
        assertEquals(App.getNotificationsStartTime() + sixHours, alarm.triggerAtTime);
        assertEquals(sixHours, alarm.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm's PendingIntent targets NotificationEventReceiver.
        assertEquals(NotificationEventReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        ((CheckBoxPreference) settings.findPreference("show_notifications")).setChecked(false);
        // Turning notifications off again is expected to cancel the alarm, leaving none scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void testNotificationItemShowsANotification() {
        settings().findPreference("test_notification").performClick();
        // One click is expected to post exactly one notification.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void resetsAskFirstAndClearOnlyTheirOwnCounts() {
        // Progress, colour and correct count are all set, so the test can show that each reset
        // clears only its own column.
        setProperty(3, "progress", 3);
        setProperty(3, "color", 2);
        setProperty(3, "correct_answer_count", 4);
        PreferencesActivity.AppPreferenceFragment settings = settings();
        settings.findPreference("reset_progress").performClick();
        // The negative answer leaves progress at 3.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, property(3, "progress"));
        settings.findPreference("reset_progress").performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, property(3, "progress"));
        assertEquals(2, property(3, "color"));
        assertEquals(4, property(3, "correct_answer_count"));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        // The answer reset clears the correct count that the progress reset left at 4.
        settings.findPreference("reset_correct_incorrect_answers").performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, property(3, "correct_answer_count"));
    }
}
