/*
 * Runs the settings screen. The activity sets up the toolbar and banner and installs a preference
 * fragment. In onCreate the fragment fills each summary from stored values. While resumed it
 * listens for preference changes, refreshing summaries and rescheduling the notification alarm.
 * Because the listener is registered in onResume and removed in onPause, summaries are not
 * refreshed for changes made while the fragment is paused. Three action rows either show a test
 * notification or ask for confirmation before clearing learning data in the database.
 */
package com.solderex.irregularverbspro.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.common.Ads;
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.notification.NotificationIntentService;
import com.solderex.irregularverbspro.receiver.NotificationEventReceiver;

/**
 * Hosts the settings screen. The fragment below holds all settings logic; this activity only
 * supplies the toolbar, the back transition and the banner lifecycle.
 */
public class PreferencesActivity extends AppCompatActivity {

    /**
     * Set in onCreate. Every lifecycle method checks it for null before forwarding pause, resume
     * or destroy to it.
     */
    private AdView mAdView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has asked the activity to finish. The toolbar's up button also routes
        // here, so both exits get the same transition.
        Util.setActivityOutAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.fonts.setToolbarTitleFont(toolbar);

        // replace, not add, so a fragment restored after recreation is swapped out instead of
        // being stacked under a second copy.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.preferences_fragment, new AppPreferenceFragment());
        ft.commit();

        mAdView = (AdView) findViewById(R.id.adView);
        Ads.initSmartBanner(this, mAdView);
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, mirroring
        // the order of the activity's own lifecycle.
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy, while the view is still attached.
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like the back key, including the exit
                // animation.
                onBackPressed();
                return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows each setting's current value as its summary and keeps summaries and the notification
     * alarm in step with later changes.
     */
    public static class AppPreferenceFragment extends PreferenceFragmentCompat implements
            SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // super.onCreate inflates the xml through onCreatePreferences, so findPreference only
            // finds the items after this call.
            super.onCreate(savedInstanceState);

            ListPreference language = (ListPreference) findPreference("language");
            // getEntry maps the stored value to its display label. If the stored value matches no
            // entry value, it yields null and the summary stays empty.
            language.setSummary(language.getEntry());

            ListPreference verbsFontTypeface = (ListPreference) findPreference("verbs_font_typeface");
            verbsFontTypeface.setSummary(verbsFontTypeface.getEntry());

            // These two checkbox summaries are read from App's flags rather than from the checkbox
            // itself, and yesNo turns them into a localized yes or no.
            findPreference("show_translations").setSummary(yesNo(App.getSpShowTranslations()));
            findPreference("show_notifications").setSummary(yesNo(App.getSpShowNotif()));

            ListPreference notificationsInterval = (ListPreference) findPreference("notifications_interval");
            notificationsInterval.setSummary(notificationsInterval.getEntry());

            ListPreference notificationsVerbsList = (ListPreference) findPreference("notifications_verbs_list");
            notificationsVerbsList.setSummary(notificationsVerbsList.getEntry());

            // All three action rows share one click handler, which tells them apart by key.
            findPreference("test_notification").setOnPreferenceClickListener(this);
            findPreference("reset_progress").setOnPreferenceClickListener(this);
            findPreference("reset_correct_incorrect_answers").setOnPreferenceClickListener(this);
        }

        private String yesNo(boolean value) {
            // Uses the fragment's resources, so it needs the fragment to be attached.
            return getResources().getString(value ? R.string.yes : R.string.no);
        }

        @Override
        public void onPause() {
            // Unregistered before super.onPause to pair with the registration in onResume.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String s) {
            // Keys that are not on this screen give null here. They match no case below, so the
            // null is never dereferenced.
            Preference preference = findPreference(s);
            switch (s) {
                case "language":
                case "verbs_font_typeface":
                case "notifications_verbs_list":
                    // These three are list preferences whose summary is simply the label of the
                    // newly chosen entry.
                    preference.setSummary(((ListPreference) preference).getEntry());
                    break;

                case "show_translations":
                    preference.setSummary(yesNo(App.getSpShowTranslations()));
                    break;

                case "show_notifications":
                    preference.setSummary(yesNo(App.getSpShowNotif()));
                    // Turning notifications on restarts the schedule from now; cancelling first
                    // never leaves an earlier alarm running beside the new one.
                    NotificationEventReceiver.cancelAlarm(getActivity().getApplicationContext());
                    if (App.getSpShowNotif()) {
                        // The last show time is reset to now before the new alarm is set.
                        App.setSpNotifLastShowTimeInMillis(System.currentTimeMillis());
                        NotificationEventReceiver.setupAlarm(getActivity().getApplicationContext());
                    }
                    break;

                case "notifications_interval":
                    preference.setSummary(((ListPreference) preference).getEntry());
                    // With notifications off the new interval takes effect when they are turned
                    // on again.
                    if (App.getSpShowNotif()) {
                        App.setSpNotifLastShowTimeInMillis(System.currentTimeMillis());
                        // Cancel comes before setup, so exactly one alarm runs, and it uses the
                        // new interval.
                        NotificationEventReceiver.cancelAlarm(getActivity().getApplicationContext());
                        NotificationEventReceiver.setupAlarm(getActivity().getApplicationContext());
                    }
                    break;
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            switch (preference.getKey()) {
                case "test_notification":
                    // Shows one notification immediately, whatever the show_notifications setting
                    // and regardless of any scheduled alarm.
                    NotificationIntentService.showNotification(getActivity().getApplicationContext());
                    return true;

                case "reset_progress":
                    // The database reset is wrapped in a Runnable so it runs only if the user
                    // picks yes in the dialog.
                    confirm(R.string.p_reset_progress_title, new Runnable() {
                        @Override
                        public void run() {
                            App.dbHelper.removeAllVerbsLearningProgress(App.db);
                        }
                    });
                    return true;

                case "reset_correct_incorrect_answers":
                    confirm(R.string.p_reset_correct_incorrect_answers_title, new Runnable() {
                        @Override
                        public void run() {
                            App.dbHelper.resetVerbsMistakes(App.db);
                        }
                    });
                    return true;
            }
            // Keys other than the three action rows return false, leaving the click to default
            // handling.
            return false;
        }

        /**
         * Asks for confirmation first: yes runs the reset and shows a toast, no only dismisses.
         */
        private void confirm(int titleId, final Runnable reset) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(titleId);
            builder.setMessage(R.string.p_action_cannot_be_undone);
            // One listener serves both buttons, and which tells them apart.
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    reset.run();
                    // The toast appears only after reset.run has returned. The reset runs on the
                    // UI thread, inside the click callback.
                    Toast.makeText(getActivity(), R.string.done, Toast.LENGTH_SHORT).show();
                } else {
                    // The no button changes nothing and only closes the dialog.
                    dialog.dismiss();
                }
            };
            builder.setPositiveButton(R.string.yes, listener);
            builder.setNegativeButton(R.string.no, listener);
            builder.create().show();
        }
    }
}
