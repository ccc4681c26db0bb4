package com.solderex.irregularverbspro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solderex.irregularverbspro.App;

/**
 * Sets up the notification alarm if the user has notifications enabled.
 */
public final class NotificationServiceStarterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Arms the alarm only when notifications are enabled, using the application context.
        if (App.getSpShowNotif()) {
            NotificationEventReceiver.setupAlarm(context.getApplicationContext());
        }
    }
}
