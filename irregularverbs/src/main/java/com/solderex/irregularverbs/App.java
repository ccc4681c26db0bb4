package com.solderex.irregularverbs;

import runtimechecks.Checks;

import com.google.android.gms.internal.measurement.B1_2;
import com.google.android.gms.internal.measurement.a2_2;

import io.flutter.app.FlutterApplication;

import activitytracking.ActivityLifecycleTracker;

import app.flutter.CorePlugin;


/**
 * Application entry point. It publishes itself and the lifecycle tracker through static fields so
 * code without a context can reach them.
 */
public final class App extends FlutterApplication {

    public static ActivityLifecycleTracker lifecycleCallbacks;

    public static App instance;

    @Override
    public final void onCreate() {

        // Set before super.onCreate so plugin code that runs during Flutter startup can already
        // reach the application.
        CorePlugin.app = this;
        super.onCreate();
        final ActivityLifecycleTracker lifecycleCallbacks2 = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(lifecycleCallbacks2);
        lifecycleCallbacks = lifecycleCallbacks2;
        instance = this;
        // The measurement client is created once per process; later onCreate calls keep the
        // existing one.
        if (a2_2.a == null) {
            Checks.checkNotNull("<get-context>(...)", B1_2.i());
            // String resource lookup by its raw resource id
            Checks.checkNotNull("getString(...)", B1_2.i().getString(2131624006));
            a2_2.a = new measurement.MeasurementClient();
        }
        a2_2.a = a2_2.a;
    }


}
