/*
 * Bridges a Flutter engine to native code. On attach it registers a "core" channel handled by this
 * object and, when the static app field was set beforehand, three more channels named after the
 * package for preferences, notifications and ads, each with its own handler. Calls on "core"
 * return the Android release string or set and clear a process-wide flag held in the static locked
 * field. Detaching clears the handler on "core" alone.
 */
package app.flutter;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;
import android.util.Log;

import com.solderex.irregularverbs.App;

import ads.AdsHandler;
import app.notification.NotificationMethodHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CorePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Static, so every plugin instance and engine in the process shares one flag, which lock and
     * unlock read and write.
     */
    public static final AtomicBoolean locked = new AtomicBoolean(false);
    /**
     * Must be assigned before onAttachedToEngine runs; while it is null the three package-named
     * channels are skipped.
     */
    public static App app;
    /**
     * Assigned in onAttachedToEngine; onDetachedFromEngine throws if it is still null.
     */
    public MethodChannel channel;

    public CorePlugin() {
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        Log.d(CorePlugin.class.getSimpleName(), "onAttachedToEngine");
        App context = app;
        if (context != null) {
            BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
            Intrinsics.checkNotNullExpressionValue(binaryMessenger, "getBinaryMessenger(...)");
            // Names are prefixed with the package name, so a package "x.y" yields
            // "x.y/preferences"; the same handler class serves preferences and notifications, told
            // apart by its int argument.
            new MethodChannel(binaryMessenger, context.getPackageName() + "/preferences").setMethodCallHandler(new NotificationMethodHandler(context, 1));
            new MethodChannel(binaryMessenger, context.getPackageName() + "/notifications").setMethodCallHandler(new NotificationMethodHandler(context, 0));
            new MethodChannel(binaryMessenger, context.getPackageName() + "/ads").setMethodCallHandler(new AdsHandler(9));
        }
        // Registered whether or not app is set, so "core" calls reach onMethodCall in either case.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "core");
        channel.setMethodCallHandler(this);
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(methodCall, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = methodCall.method;
        // A null or unknown method falls through to notImplemented.
        if (method != null) {
            switch (method) {
                case "getPlatformVersion":
                    // A device release of "14" yields "Android 14".
                    result.success("Android " + Build.VERSION.RELEASE);
                    return;
                case "lock":
                    // Reports false when the lock is already held
                    if (locked.get()) {
                        result.success(Boolean.FALSE);
                        return;
                    } else {
                        // Later lock calls report false until unlock clears the flag.
                        locked.set(true);
                        result.success(Boolean.TRUE);
                        return;
                    }
                case "unlock":
                    // Clears the flag and reports true even when it was not held.
                    locked.set(false);
                    result.success(Boolean.TRUE);
                    return;
            }
        }
        result.notImplemented();
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "binding");
        Log.d(CorePlugin.class.getSimpleName(), "onDetachedFromEngine");
        if (channel != null) {
            // The three package-named channels keep their handlers.
            channel.setMethodCallHandler(null);
        } else {
            // Reached when detach comes without a prior attach, and throws.
            Intrinsics.throwUninitializedPropertyAccessException("channel");
        }
    }
}
