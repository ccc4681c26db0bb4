/*
 * Robolectric tests of the Flutter shell that act as the Dart side. Before each test a fresh
 * engine gets the app's plugins and the lock flag is cleared. Each test then sends method calls
 * through call and reads what came back from a Reply. The core channel is named bare, while the
 * notifications and preferences channels carry the package name as a prefix. A method that a
 * channel does not serve comes back as not implemented.
 */
package app.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.google.android.gms.internal.measurement.a2_2;
import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import measurement.MeasurementClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

/** The Flutter shell: App, the root MainActivity and the channels that CorePlugin registers on an engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlutterShellTest {

    /**
     * Set fresh before each test by attachPlugins; pkg prefixes the name of every channel except
     * core.
     */
    private App app;
    private FlutterEngine engine;
    private String pkg;

    /** What the Dart side gets back from one call. */
    static class Reply implements MethodChannel.Result {
        /**
         * A call that is answered sets one of these three fields, and the others keep their
         * defaults.
         */
        Object value;
        String error;
        boolean notImplemented;

        @Override public void success(Object result) { value = result; }
        /**
         * Code and message are joined so that an assertion can print them as its message.
         */
        @Override public void error(String code, String message, Object details) { error = code + ": " + message; }
        @Override public void notImplemented() { notImplemented = true; }
    }

    @Before
    public void attachPlugins() {
        app = (App) RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        engine = new FlutterEngine(app);
        GeneratedPluginRegistrant.registerWith(engine);
        // The lock flag is shared through a static field, so clearing it here lets the lock test
        // start unlocked whichever test ran before.
        CorePlugin.locked.set(false);
    }

    /**
     * Sends one method call to the named channel through the engine's DartExecutor and returns the
     * Reply that the handler filled in.
     */
    private Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        engine.getDartExecutor().invokeMethod(channel, method, arguments, reply);
        return reply;
    }

    @Test
    public void appStartTracksActivitiesAndCreatesOneMeasurementClient() {
        // The application has already been created when the test runs, so both static references
        // must point at it.
        assertSame(app, App.instance);
        assertSame(app, CorePlugin.app);
        // Starting any activity must make it the current one through App's lifecycle callbacks.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, App.lifecycleCallbacks.currentActivity);

        MeasurementClient client = a2_2.a;
        assertNotNull(client);
        // A second onCreate must keep the same MeasurementClient instead of making another.
        app.onCreate();
        assertSame(client, a2_2.a);
    }

    @Test
    public void coreLocksOnceUnlocksAndTellsThePlatform() {
        // lock succeeds only when unlocked: true the first time, false while held, and true again
        // after unlock releases it.
        assertEquals(true, call("core", "lock", null).value);
        assertEquals(false, call("core", "lock", null).value);
        assertEquals(true, call("core", "unlock", null).value);
        assertEquals(true, call("core", "lock", null).value);
        assertEquals("Android " + Build.VERSION.RELEASE, call("core", "getPlatformVersion", null).value);
        assertTrue(call("core", "unknown", null).notImplemented);

        // Once the engine is destroyed its plugins no longer answer, so even lock comes back not
        // implemented.
        engine.destroy();
        assertTrue(call("core", "lock", null).notImplemented);
    }

    @Test
    public void notificationsAnswerExactAlarmsAndDrawTheBigPicture() throws Exception {
        // Both switch values are checked, so a handler that always gave one fixed answer would
        // fail.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertEquals(false, call(pkg + "/notifications", "canScheduleExactAlarms", null).value);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        assertEquals(true, call(pkg + "/notifications", "canScheduleExactAlarms", null).value);

        // app_flutter sits beside the files directory; the large icon is read from it and the big
        // picture is written to it.
        File dir = new File(app.getFilesDir().getParentFile(), "app_flutter");
        dir.mkdirs();
        // This first call comes before any large icon exists and is still expected to answer true.
        assertEquals(true, call(pkg + "/notifications", "getBigPicture", Arrays.asList("go", "went", "gone")).value);
        // A plain 40 by 40 bitmap is saved as the large icon, JPEG at quality 90.
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "notification_verb_large_icon.jpg"))) {
            icon.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Reply reply = call(pkg + "/notifications", "getBigPicture", Arrays.asList("go", "went", "gone"));
        assertEquals(reply.error, true, reply.value);
        Bitmap picture = BitmapFactory.decodeFile(new File(dir, "notification_verb_big_picture.png").getPath());
        // The picture must be 350 by 175 dp; at density 2.0 that is 700 by 350 px.
        assertEquals(dp(350), picture.getWidth());
        assertEquals(dp(175), picture.getHeight());
        // getPreferences belongs to the preferences channel, so the notifications channel does not
        // serve it.
        assertTrue(call(pkg + "/notifications", "getPreferences", null).notImplemented);
    }

    /**
     * Uses the app's display metrics and truncates toward zero; for example, 350 dp at density 1.5
     * gives 525 px.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, app.getResources().getDisplayMetrics());
    }

    @Test
    public void preferencesGiveTheStoredPayload() {
        // With nothing stored, the map still holds the notification_payload key, mapped to null.
        Map<?, ?> none = (Map<?, ?>) call(pkg + "/preferences", "getPreferences", null).value;
        assertTrue(none.containsKey("notification_payload"));
        assertNull(none.get("notification_payload"));

        // commit writes synchronously, so the next call already sees verb:7.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_payload", "verb:7").commit();
        Map<?, ?> stored = (Map<?, ?>) call(pkg + "/preferences", "getPreferences", null).value;
        assertEquals("verb:7", stored.get("notification_payload"));
        assertTrue(call(pkg + "/preferences", "canScheduleExactAlarms", null).notImplemented);
    }

    @Test
    public void mainActivityRefusesUnderThisBuildsPackage() {
        // An intent shaped like a notification tap that carries a payload.
        Intent tap = new Intent(app, MainActivity.class).setAction("SELECT_NOTIFICATION").putExtra("payload", "verb:7");
        try {
            // create runs MainActivity's start check, which must throw a RuntimeException with
            // this exact message under the test build's package.
            Robolectric.buildActivity(MainActivity.class, tap).create();
            fail("the start check let the activity start");
        } catch (RuntimeException e) {
            assertEquals("Ho-Ho-Ho!!!", e.getMessage());
        }
        // A refused start must not have stored the tapped payload.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("notification_payload", null));
    }
}
