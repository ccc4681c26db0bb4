package com.solderex.irregularverbspro;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.support.v7.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solderex.irregularverbspro.common.Ads;
import com.solderex.irregularverbspro.common.Fonts;
import com.solderex.irregularverbspro.common.MediaHelper;
import com.solderex.irregularverbspro.data.DbHelper;

/**
 * Application: opens the verbs database and holds the fonts, ads, sound player and every stored
 * setting behind static members. The settings of the preferences screen take their defaults from
 * xml/preferences; the others are kept under their own keys.
 */
public class App extends Application {

    // Preference keys (the first six are the keys of xml/preferences)
    private static final String SP_LANGUAGE = "language";
    private static final String SP_VERBS_FONT_TYPEFACE = "verbs_font_typeface";
    private static final String SP_SHOW_TRANSLATIONS = "show_translations";
    private static final String SP_SHOW_NOTIFICATIONS = "show_notifications";
    private static final String SP_NOTIFICATIONS_INTERVAL = "notifications_interval";
    private static final String SP_NOTIFICATIONS_VERBS_LIST = "notifications_verbs_list";
    private static final String SP_SHOW_REGULAR_VERBS = "show_regular_verbs";
    private static final String SP_FONT_SIZE_MAIN = "font_size_main";
    private static final String SP_IS_SHOWN_DIALOG_CHOOSE_TRANSLATION = "is_shown_dialog_choose_translation";
    private static final String SP_SHOW_RATE_US_DIALOG = "show_rate_us_dialog";
    private static final String SP_LAST_SHOW_TIME_RATE_US_DIALOG = "last_show_time_rate_us_dialog";
    private static final String SP_NOTIFICATIONS_LAST_SHOW_TIME = "notifications_last_show_time";

    private static final String TRACKING_ID = "irregularverbspro";

    public static DbHelper dbHelper;
    public static SQLiteDatabase db;
    public static Fonts fonts;
    public static Ads ads;
    public static MediaHelper mediaHelper;
    /** The verb of the tapped notification; 0 when there is none to show. */
    public static int lastNotifVerbId;

    private static SharedPreferences sp;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        dbHelper = new DbHelper(this);
        db = dbHelper.getWritableDatabase();

        fonts = new Fonts(this);
        ads = new Ads(this);
        mediaHelper = new MediaHelper(this, new MediaPlayer());
        tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
    }

    public static Tracker tracker() {
        return tracker;
    }

    /** A language column of the verbs table, e.g. "english" or "russian". */
    public static String getSpLanguage() {
        return sp.getString(SP_LANGUAGE, "english");
    }

    public static void setSpLanguage(String language) {
        sp.edit().putString(SP_LANGUAGE, language).apply();
    }

    /** The offset in sp that is added to the base text size of the verb lists. */
    public static int getSpFontSizeMain() {
        return sp.getInt(SP_FONT_SIZE_MAIN, 0);
    }

    public static void setSpFontSizeMain(int fontSize) {
        sp.edit().putInt(SP_FONT_SIZE_MAIN, fontSize).apply();
    }

    public static boolean getSpIsShownDialogChooseTranslation() {
        return sp.getBoolean(SP_IS_SHOWN_DIALOG_CHOOSE_TRANSLATION, false);
    }

    public static void setSpIsShownDialogChooseTranslation(boolean isShown) {
        sp.edit().putBoolean(SP_IS_SHOWN_DIALOG_CHOOSE_TRANSLATION, isShown).apply();
    }

    public static boolean isShownRegularVerbs() {
        return sp.getBoolean(SP_SHOW_REGULAR_VERBS, true);
    }

    public static boolean getSpShowTranslations() {
        return sp.getBoolean(SP_SHOW_TRANSLATIONS, true);
    }

    /** "gel_pen" or "roboto". */
    public static String getSpVerbsFontTypeface() {
        return sp.getString(SP_VERBS_FONT_TYPEFACE, "gel_pen");
    }

    public static boolean showRateUsDialog() {
        return sp.getBoolean(SP_SHOW_RATE_US_DIALOG, true);
    }

    public static void setShowRateUsDialog(boolean show) {
        sp.edit().putBoolean(SP_SHOW_RATE_US_DIALOG, show).apply();
    }

    public static long getLastShowTimeRateUsDialog() {
        return sp.getLong(SP_LAST_SHOW_TIME_RATE_US_DIALOG, 0L);
    }

    public static void setLastShowTimeRateUsDialog(long timeInMillis) {
        sp.edit().putLong(SP_LAST_SHOW_TIME_RATE_US_DIALOG, timeInMillis).apply();
    }

    public static boolean getSpShowNotif() {
        return sp.getBoolean(SP_SHOW_NOTIFICATIONS, false);
    }

    /** "1_hour", "2_hours", "3_hours", "6_hours", "12_hours" or "24_hours". */
    public static String getSpNotifInterval() {
        return sp.getString(SP_NOTIFICATIONS_INTERVAL, "24_hours");
    }

    /** "25_most", "50_most", "100_most" or "all_verbs". */
    public static String getSpNotifVerbsList() {
        return sp.getString(SP_NOTIFICATIONS_VERBS_LIST, "all_verbs");
    }

    public static long getSpNotifLastShowTimeInMillis() {
        return sp.getLong(SP_NOTIFICATIONS_LAST_SHOW_TIME, 0L);
    }

    public static void setSpNotifLastShowTimeInMillis(long timeInMillis) {
        sp.edit().putLong(SP_NOTIFICATIONS_LAST_SHOW_TIME, timeInMillis).apply();
    }
}
