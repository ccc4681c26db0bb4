/*
 * Opens one screen of the app under Robolectric and writes a report of it. start opens
 * target/start/report.txt and sets out, which run and every helper print through, so run must not
 * be called first. run builds the first intent from the manifest's launcher or from a class that
 * findClass resolves, then adds the extras that addExtras parses. It then follows the activities
 * each screen starts within the app's package, up to five hops. Finally it prints the visible
 * texts of the last screen, of a dialog if one is still showing and of the latest toast, and saves
 * PNGs.
 */
package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.time.Duration;

/**
 * The host of ./start (not a test; Surefire leaves it out of `mvn test`): opens the launcher activity of
 * the module's manifest, or the activity named by -Dstart.activity with the extras of -Dstart.extras
 * (key=value, tab-separated; a value verbs:1/ttt,2/tft gives those verbs of the
 * module's model with the answers to their forms), follows the activities it starts, prints the texts that the screen shows
 * and writes a PNG of it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    private PrintStream out;

    @Test
    public void start() throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        // Autoflush is on, so lines printed before an exception in run still reach the file. The
        // report is overwritten on each run.
        try (PrintStream report = new PrintStream(new FileOutputStream(new File(dir, "report.txt")), true, "UTF-8")) {
            out = report;
            run();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        out.println("application: " + app.getClass().getName());
        // As on a device, the app was installed just now (Robolectric reports 0).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        // A blank or absent start.activity selects the launcher path.
        String name = System.getProperty("start.activity", "").trim();
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                out.println("missing: no launcher activity is declared yet; the launcher is "
                        + System.getProperty("start.launcher"));
                return;
            }
        } else {
            Class<?> cls = findClass(name);
            if (cls == null) {
                out.println("missing class: " + name + " (looked in " + System.getProperty("start.packages") + ")");
                return;
            }
            intent = new Intent(app, cls);
        }
        addExtras(intent, System.getProperty("start.extras", ""));

        Activity activity = null;
        // The hop limit bounds a chain of redirects: with a splash screen that starts a main
        // screen, two hops are made, and a screen that keeps starting others stops after five
        // opens.
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            Class<?> cls = findClass(intent.getComponent().getClassName());
            if (cls == null) {
                out.println("missing class: " + intent.getComponent().getClassName());
                break;
            }
            out.println("open: " + cls.getName() + " " + intent.getExtras());
            Activity next;
            try {
                // setup drives the activity through create, start and resume. idleFor then runs
                // the main looper's tasks that are due within three seconds of simulated time, so
                // an activity that a posted delay starts is still recorded as started.
                next = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            } catch (RuntimeException e) {
                // Walks to the innermost cause, so the report names the exception at the root
                // rather than a wrapper.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                out.println("refused: " + cls.getSimpleName() + " threw " + cause);
                break;
            }
            // activity changes only after a successful build, so a refused hop leaves the previous
            // screen as the one reported.
            activity = next;
            Intent started = shadowOf(activity).getNextStartedActivity();
            // An intent with no component, or one for another package such as a browser, ends the
            // chain.
            intent = started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(app.getPackageName()) ? started : null;
        }
        // This happens when the first class was missing or refused to open.
        if (activity == null) return;

        out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        save(root, new File("target/start/" + activity.getClass().getSimpleName() + ".png"));
        // The latest dialog may belong to any activity opened earlier, so it is reported only
        // while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("dialog:");
            View dialogRoot = dialog.getWindow().getDecorView();
            printTexts(dialogRoot, "  ");
            save(dialogRoot, new File("target/start/" + activity.getClass().getSimpleName() + "-dialog.png"));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private Class<?> findClass(String name) {
        // The bare name is tried first, then each package as a prefix. For example, name Main with
        // start.packages "a.b,c" tries Main, a.b.Main and then c.Main. Empty candidates, such as
        // one from a trailing comma, are skipped.
        String[] candidates = (name + "," + System.getProperty("start.packages", "")).split(",");
        for (String candidate : candidates) {
            String full = candidate.equals(name) ? name : candidate + "." + name;
            if (candidate.isEmpty()) continue;
            try {
                // A class that fails to link is treated like an absent one, and the search goes
                // on.
                return Class.forName(full);
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                // try the next package
            }
        }
        return null;
    }

    private static void addExtras(Intent intent, String extras) throws Exception {
        for (String pair : extras.split("\t")) {
            int eq = pair.indexOf('=');
            // A pair without "=" or with an empty key is skipped, so an empty extras string adds
            // nothing.
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            // The order of the tests decides the type. "n=42" becomes an int. Nine digits at most
            // always fit in an int; a longer number needs the L suffix, as in "n=12345678901L", or
            // it stays a String.
            if (value.startsWith("verbs:")) intent.putExtra(key, loadVerbs(value.substring(6).split(",")));
            else if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
            else if (value.matches("-?\\d+L")) intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
            else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
    }

    /**
     * The module's model.Verb objects of these ids, loaded from the app's database as the app loads them,
     * each with the answers given to its forms after a "/" (t right, f wrong, - skipped; all skipped
     * without).
     */
    private static Parcelable[] loadVerbs(String[] ids) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = null;
        // The last public SQLiteDatabase field of the application class wins. get(null) only works
        // for static fields, and with no such field db stays null when it is passed to reload.
        for (Field field : app.getClass().getFields()) {
            if (field.getType() == SQLiteDatabase.class) db = (SQLiteDatabase) field.get(null);
        }
        Class<?> verbClass = Class.forName(app.getClass().getPackage().getName() + ".model.Verb");
        Parcelable[] verbs = new Parcelable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            String[] idAndAnswers = ids[i].trim().split("/");
            Object verb = verbClass.getConstructor().newInstance();
            verbClass.getMethod("setId", int.class).invoke(verb, Integer.parseInt(idAndAnswers[0]));
            verbClass.getMethod("reload", SQLiteDatabase.class).invoke(verb, db);
            ArrayList<Boolean> answers = new ArrayList<>();
            // Without "/", three skipped answers are used. "2/tft" gives [true, false, true] and
            // "3/t-f" gives [true, null, false]. Any character other than '-' and 't' counts as
            // false.
            String given = idAndAnswers.length > 1 ? idAndAnswers[1] : "---";
            for (char answer : given.toCharArray()) answers.add(answer == '-' ? null : answer == 't');
            verbClass.getMethod("setFormAnswerList", ArrayList.class).invoke(verb, answers);
            verbs[i] = (Parcelable) verb;
        }
        return verbs;
    }

    private void printTexts(View view, String indent) {
        // A view that is invisible or gone hides its whole subtree from the report.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Newlines are flattened so that each text takes one report line. Every depth uses the
            // same indent.
            if (text != null && text.length() > 0) out.println(indent + text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }

    private void save(View view, File file) throws Exception {
        // A view that was never laid out has zero size and cannot back a bitmap, so no PNG is
        // written and no png line is printed.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("png: " + file.getAbsolutePath());
    }
}
