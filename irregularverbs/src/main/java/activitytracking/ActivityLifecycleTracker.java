/*
 * Holds the activity that was resumed most recently, updated from the application's activity
 * lifecycle callbacks. Only resume and pause change it. The other callbacks do nothing.
 */
package activitytracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the activity that is in the foreground.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /** The resumed activity, or null while none is. */
    public Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume overwrites the field, whatever it held before.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The field is cleared only when the paused activity is the stored one, so pausing any
        // other activity leaves it unchanged.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
