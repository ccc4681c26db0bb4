/*
 * Sets up the app-wide static state that the native screens use, once per process in onCreate. It
 * registers an activity lifecycle tracker, creates a measurement client if none exists yet, then
 * opens the preferences, the writable database, fonts, ads and the sound player. The static
 * accessors read and write typed keys in the default shared preferences and return a fixed default
 * when a key has never been set. Every accessor uses preferences, which is assigned only in
 * onCreate, so calling one earlier throws NullPointerException.
 */
package com.solderex.irregularverbs;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;

import androidx.preference.PreferenceManager;

import com.solderex.irregularverbs.common.MediaHelper;
import com.solderex.irregularverbs.data.DbHelper;
import com.solderex.irregularverbs.util.AdUtils;
import com.solderex.irregularverbs.util.Fonts;

import com.google.android.gms.internal.measurement.B1_2;
import com.google.android.gms.internal.measurement.a2_2;

import io.flutter.app.FlutterApplication;

import activitytracking.ActivityLifecycleTracker;

import app.flutter.CorePlugin;


public final class App extends FlutterApplication {

    /**
     * The tracker registered in onCreate, kept static so other code can query activity state.
     */
    public static ActivityLifecycleTracker lifecycleCallbacks;

    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    public static App instance;

    // The native screens' shared state: the verbs database, fonts, ads, the form sounds and the
    // settings (the default shared preferences, which the settings screen writes).
    public static DbHelper databaseHelper;

    public static SQLiteDatabase database;

    public static Fonts fonts;

    public static AdUtils ads;

    public static MediaHelper soundPlayer;

    private static SharedPreferences preferences;

    @Override
    public final void onCreate() {

        // Assigned before super.onCreate(), so the field is already set while the superclass
        // initialises.
        CorePlugin.app = this;
        super.onCreate();
        lifecycleCallbacks = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        instance = this;
        // The client is created only if none exists yet; both checks below throw if the context or
        // the string resource is null.
        if (a2_2.a == null) {
            Intrinsics.checkNotNullExpressionValue(B1_2.i(), "<get-context>(...)");
            // String resource lookup by its raw resource id
            Intrinsics.checkNotNullExpressionValue(B1_2.i().getString(2131624006), "getString(...)");
            a2_2.a = new measurement.MeasurementClient();
        }
        // Must come before any accessor call, since every getter and setter below dereferences
        // this field.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        databaseHelper = new DbHelper(this);
        // Opens, and if needed creates, the database on the calling thread; a failure to open it
        // throws here and stops startup.
        database = databaseHelper.getWritableDatabase();
        fonts = new Fonts(getAssets());
        ads = new AdUtils(this);
        soundPlayer = new MediaHelper(this, new MediaPlayer());
    }

    /**
     * The verbs column of the translation language, e.g. "english" or "russian".
     */
    public static String getLanguage() {
        return preferences.getString("language", "english");
    }

    public static void setLanguage(String language) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following getter already sees the new value.
        preferences.edit().putString("language", language).apply();
    }

    public static boolean isLangSelected() {
        // Defaults to false, so the flag stays unset until setLangSelected(true) is called.
        return preferences.getBoolean("lang_selected", false);
    }

    public static void setLangSelected(boolean langSelected) {
        preferences.edit().putBoolean("lang_selected", langSelected).apply();
    }

    /**
     * "gel_pen" or "roboto".
     */
    public static String getVerbsFontTypeface() {
        return preferences.getString("verbs_font_typeface", "gel_pen");
    }

    public static boolean isShowTranslations() {
        // Translations are shown by default.
        return preferences.getBoolean("show_translations", true);
    }

    /**
     * Added in sp to the verbs' base text size.
     */
    public static int getFontSizeOffset() {
        return preferences.getInt("font_size_offset", 0);
    }

    public static void setFontSizeOffset(int fontSizeOffset) {
        preferences.edit().putInt("font_size_offset", fontSizeOffset).apply();
    }

    public static boolean isShowNotifications() {
        // Notifications stay off until the key is set to true.
        return preferences.getBoolean("show_notifications", false);
    }

    /**
     * "1_hour", "2_hours", "3_hours", "6_hours", "12_hours" or "24_hours".
     */
    public static String getNotificationsInterval() {
        return preferences.getString("notifications_interval", "24_hours");
    }

    /**
     * "25_most", "50_most", "100_most" or "all_verbs".
     */
    public static String getNotificationsVerbsList() {
        return preferences.getString("notifications_verbs_list", "all_verbs");
    }

    public static long getNotificationsStartTime() {
        // 0 means no start time has been stored.
        return preferences.getLong("notifications_start_time", 0L);
    }

    public static void setNotificationsStartTime(long startTime) {
        preferences.edit().putLong("notifications_start_time", startTime).apply();
    }

    /**
     * The verb of the last notification, or 0 once it has been shown.
     */
    public static int getNotifiedVerbId() {
        return preferences.getInt("notified_verb_id", 0);
    }

    public static void setNotifiedVerbId(int verbId) {
        preferences.edit().putInt("notified_verb_id", verbId).apply();
    }

    public static boolean isRateUsEnabled() {
        // Enabled by default until setRateUsEnabled(false) is stored.
        return preferences.getBoolean("rate_us_enabled", true);
    }

    public static void setRateUsEnabled(boolean rateUsEnabled) {
        preferences.edit().putBoolean("rate_us_enabled", rateUsEnabled).apply();
    }

    public static long getRateUsShowTime() {
        // 0 means no show time has been stored.
        return preferences.getLong("rate_us_show_time", 0L);
    }

    public static void setRateUsShowTime(long showTime) {
        preferences.edit().putLong("rate_us_show_time", showTime).apply();
    }


}
