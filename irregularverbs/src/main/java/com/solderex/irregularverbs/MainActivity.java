/*
 * Launches the Flutter activity, but only under the expected package name; any other name throws
 * before the superclass is created. When the activity is started with the SELECT_NOTIFICATION
 * action, it saves the intent's "payload" extra to the default shared preferences under
 * "notification_payload".
 */
package com.solderex.irregularverbs;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {

    @Override
    public final void onCreate(final Bundle bundle) {

        // Refuse to start under any package name other than the expected one
        String reversedPackageName = new StringBuilder(
                "sbrevralugerri.vedatikin.moc").reverse().toString();
        String fullPackageName = getPackageName();
        Intrinsics.checkNotNullExpressionValue(fullPackageName, "getPackageName(...)");
        // Normalising the name lets the debug and pro builds pass: a package name ending in
        // "irregularverbspro.debug" becomes one ending in "irregularverbs".
        String packageName = fullPackageName.replace(".debug", "")
                .replace("irregularverbspro", "irregularverbs");
        // The check runs before super.onCreate, so on a mismatch the Flutter activity never
        // starts.
        if (!Intrinsics.areEqual(reversedPackageName, packageName)) throw new RuntimeException("Ho-Ho-Ho!!!");

        super.onCreate(bundle);
        String action = getIntent().getAction();

        // The action is matched without regard to case, and an intent with no action skips payload
        // handling.
        if (action != null && action.equalsIgnoreCase("SELECT_NOTIFICATION")) {
            Bundle extras = getIntent().getExtras();
            SharedPreferences sp_prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String newPayload = null;
            if (extras != null) {
                newPayload = extras.getString("payload");
            }
            final String previousPayload = sp_prefs.getString("notification_payload", null);
            Log.v(MainActivity.class.getName(), "handleNotificationClick() newPayload:" + newPayload + ", previousPayload:" + previousPayload);
            // areEqual treats two nulls as equal, so a repeated or absent payload causes no write.
            if (!Intrinsics.areEqual(newPayload, previousPayload)) {
                // commit() writes synchronously, unlike the apply() used by App's setters.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("notification_payload", newPayload).commit();
            }
        }
    }
}
