/*
 * Shows the app's settings screen. The activity sets up a toolbar with an up arrow, puts
 * AppPreferenceFragment into its preferences_fragment container and loads a banner ad whose pause,
 * resume and destroy follow the activity's own lifecycle. The fragment builds its items from
 * R.xml.preferences, writes each item's current value into its summary, and while resumed listens
 * for preference changes to refresh those summaries and to reschedule or cancel the notification
 * alarm through NotificationEventReceiver. Taps on the test, reset-progress and reset-answers
 * items go to onPreferenceClick, and the two reset actions ask for confirmation before they change
 * App.database.
 */
package com.solderex.irregularverbs.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.data.DbHelper;
import com.solderex.irregularverbs.notification.NotificationIntentService;
import com.solderex.irregularverbs.receiver.NotificationEventReceiver;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.util.AdUtils;
import com.solderex.irregularverbspro.R;

public class PreferencesActivity extends AppCompatActivity {

    private AdView adView;

    @Override
    public void onBackPressed() {
        // The system back handling runs first, then ActivityUtils applies the back transition; the
        // toolbar's up arrow also ends here, so both exits play the same animation.
        super.onBackPressed();
        ActivityUtils.applyBackTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        App.fonts.applyTypeface(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        // The fragment is added with replace on every onCreate, so the container holds only the
        // new AppPreferenceFragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.preferences_fragment, new AppPreferenceFragment());
        ft.commit();

        adView = findViewById(R.id.adView);
        AdUtils.loadBanner(this, adView);
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity's own pause, resumed after super.onResume and
        // destroyed before super.onDestroy; the null checks skip these calls when no adView was
        // found in the layout.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow is handled exactly like the back key, including the back transition;
            // other items go to the default handling.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Settings fragment that is its own change listener and its own click listener; it is
     * registered for changes only between onResume and onPause.
     */
    public static class AppPreferenceFragment extends PreferenceFragmentCompat implements
            SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // super.onCreate makes PreferenceFragmentCompat call onCreatePreferences, so the
            // findPreference lookups below only work after it. Each ListPreference summary is its
            // getEntry(), the display label that matches the stored value.
            super.onCreate(savedInstanceState);

            ListPreference language = (ListPreference) findPreference("language");
            language.setSummary(language.getEntry());

            ListPreference verbsFontTypeface = (ListPreference) findPreference("verbs_font_typeface");
            verbsFontTypeface.setSummary(verbsFontTypeface.getEntry());

            CheckBoxPreference showTranslations = (CheckBoxPreference) findPreference("show_translations");
            // The checkbox summary is based on App.isShowTranslations() rather than on the
            // checkbox itself, and shows the localized yes or no string.
            if (App.isShowTranslations()) {
                showTranslations.setSummary(getResources().getString(R.string.yes));
            } else {
                showTranslations.setSummary(getResources().getString(R.string.no));
            }

            CheckBoxPreference showNotifications = (CheckBoxPreference) findPreference("show_notifications");
            if (App.isShowNotifications()) {
                showNotifications.setSummary(getResources().getString(R.string.yes));
            } else {
                showNotifications.setSummary(getResources().getString(R.string.no));
            }
            ListPreference notificationsInterval = (ListPreference) findPreference("notifications_interval");
            notificationsInterval.setSummary(notificationsInterval.getEntry());

            ListPreference notificationsVerbsList = (ListPreference) findPreference("notifications_verbs_list");
            notificationsVerbsList.setSummary(notificationsVerbsList.getEntry());

            // Only these three items send taps to onPreferenceClick.
            findPreference("test_notification").setOnPreferenceClickListener(this);
            findPreference("reset_progress").setOnPreferenceClickListener(this);
            findPreference("reset_correct_incorrect_answers").setOnPreferenceClickListener(this);
        }

        @Override
        public void onPause() {
            // Unregistering here and registering in onResume means summary updates and alarm
            // rescheduling happen only while the fragment is resumed; each pause and resume pair
            // removes and adds the same listener once.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // The lookup runs for any changed key, but the preference is used only inside the
            // matching cases; keys not listed leave the switch without any change.
            Preference preference = findPreference(key);
            switch (key) {
                case "language":
                    preference.setSummary(((ListPreference) preference).getEntry());
                    break;

                case "verbs_font_typeface":
                    preference.setSummary(((ListPreference) preference).getEntry());
                    break;

                case "show_translations":
                    if (App.isShowTranslations()) {
                        preference.setSummary(getResources().getString(R.string.yes));
                    } else {
                        preference.setSummary(getResources().getString(R.string.no));
                    }
                    break;

                case "show_notifications":
                    if (App.isShowNotifications()) {
                        preference.setSummary(getResources().getString(R.string.yes));
                        // Turning notifications on stores the current time as the new start time,
                        // then cancels any existing alarm before setting one up, so a single
                        // schedule starts from now. Turning them off only cancels.
                        App.setNotificationsStartTime(System.currentTimeMillis());
                        NotificationEventReceiver.cancelAlarm(getActivity().getApplicationContext());

                        NotificationEventReceiver.setupAlarm(getActivity().getApplicationContext());
                    } else {
                        preference.setSummary(getResources().getString(R.string.no));
                        NotificationEventReceiver.cancelAlarm(getActivity().getApplicationContext());
                    }
                    break;

                case "notifications_interval":
                    // The summary always follows the new interval, but the alarm is reset with a
                    // fresh start time only while notifications are on; when they are off nothing
                    // is scheduled.
                    preference.setSummary(((ListPreference) preference).getEntry());
                    if (App.isShowNotifications()) {
                        App.setNotificationsStartTime(System.currentTimeMillis());
                        NotificationEventReceiver.cancelAlarm(getActivity().getApplicationContext());

                        NotificationEventReceiver.setupAlarm(getActivity().getApplicationContext());
                    }
                    break;

                case "notifications_verbs_list":
                    preference.setSummary(((ListPreference) preference).getEntry());
                    break;
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returns true for the three handled keys so the tap counts as consumed; any other key
            // returns false.
            switch (preference.getKey()) {
                case "test_notification":
                    // Shows a notification right away through NotificationIntentService instead of
                    // waiting for the alarm.
                    NotificationIntentService.showNotification(getActivity().getApplicationContext());
                    return true;

                case "reset_progress":
                    resetProgress();
                    return true;

                case "reset_correct_incorrect_answers":
                    resetCorrectIncorrectAnswers();
                    return true;
            }
            return false;
        }

        private void resetProgress() {
            // Both buttons share one listener that checks which button was pressed. Yes clears
            // learning progress in App.database through DbHelper and shows a short done toast, No
            // just dismisses, and nothing changes until Yes is tapped.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.p_reset_progress_title);
            builder.setMessage(R.string.p_action_cannot_be_undone);
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    DbHelper.resetVerbsLearningProgress(App.database);
                    Toast.makeText(getActivity(), R.string.done, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                }
            };
            builder.setPositiveButton(R.string.yes, listener);
            builder.setNegativeButton(R.string.no, listener);
            builder.create().show();
        }

        private void resetCorrectIncorrectAnswers() {
            // Uses the same confirmation pattern as resetProgress, but Yes calls
            // DbHelper.resetVerbsMistakes on App.database.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.p_reset_correct_incorrect_answers_title);
            builder.setMessage(R.string.p_action_cannot_be_undone);
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    DbHelper.resetVerbsMistakes(App.database);
                    Toast.makeText(getActivity(), R.string.done, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                }
            };
            builder.setPositiveButton(R.string.yes, listener);
            builder.setNegativeButton(R.string.no, listener);
            builder.create().show();
        }
    }
}
