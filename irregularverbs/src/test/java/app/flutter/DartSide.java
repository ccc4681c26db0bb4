package app.flutter;

import android.app.Application;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

/**
 * The example of ./dart-side (not a test; Surefire leaves it out of `mvn test`): plays the Dart side of
 * the app. It attaches the app's plugins to the stand-in engine with the app's own App as context, calls
 * the method -Ddart.method on the channel -Ddart.channel (a leading "/" is put after the package name)
 * with the tab-separated strings of -Ddart.args as a list, and prints the reply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DartSide {

    @Test
    public void call() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(app);
        GeneratedPluginRegistrant.registerWith(engine);

        String channel = System.getProperty("dart.channel", "core");
        if (channel.startsWith("/")) channel = app.getPackageName() + channel;
        String method = System.getProperty("dart.method", "getPlatformVersion");
        String args = System.getProperty("dart.args", "");
        List<String> arguments = args.isEmpty() ? null : Arrays.asList(args.split("\t"));

        File appFlutter = new File(app.getFilesDir().getParentFile(), "app_flutter");
        if (method.equals("getBigPicture") && arguments != null) {
            // As the Dart app does, the verb's picture is written as the large icon first.
            appFlutter.mkdirs();
            try (InputStream picture = app.getAssets().open("pictures/" + arguments.get(0).toLowerCase() + ".jpg")) {
                Files.copy(picture, new File(appFlutter, "notification_verb_large_icon.jpg").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }

        new File("target/start").mkdirs();
        try (PrintStream out = new PrintStream(new FileOutputStream("target/start/report.txt"), true, "UTF-8")) {
            out.println("call: " + channel + " " + method + (arguments == null ? "" : " " + arguments));
            engine.getDartExecutor().invokeMethod(channel, method, arguments, new MethodChannel.Result() {
                @Override public void success(Object result) { out.println("reply: " + result); }
                @Override public void error(String code, String message, Object details) { out.println("error: " + code + " " + message); }
                @Override public void notImplemented() { out.println("reply: not implemented"); }
            });
            File picture = new File(appFlutter, "notification_verb_big_picture.png");
            if (picture.exists()) {
                File copy = new File("target/start/notification_verb_big_picture.png");
                Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                out.println("png: " + copy.getAbsolutePath());
            }
        }
    }
}
