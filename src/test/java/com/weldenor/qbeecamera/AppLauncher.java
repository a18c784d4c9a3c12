/*
 * Runs as a program outside the test suite. main picks the graphics mode and runs the single
 * launch method through JUnit, whose Robolectric runner supplies the app. launch follows the chain
 * of started activities to the last one, then records that screen's view tree and, when native
 * graphics are on, a picture of it. print writes the same lines to the console and to screen.txt.
 */
package com.weldenor.qbeecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of starting the app from its launcher, with Robolectric as the host.
 * Starts the server stand-in, starts the launcher activity from its launch intent, lets the main looper
 * run and follows each activity the app starts, then prints the screen that shows (and a PNG where the
 * machine's Robolectric graphics allow it). Run by `mvn -B -q test-compile exec:exec@launch`; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) {
        // Native graphics are switched on for every architecture except aarch64; launch later
        // reads the same property to decide whether to write the PNG.
        if (!"aarch64".equals(System.getProperty("os.arch"))) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        // The exit status is 0 only when the run succeeded; each failure's trace is printed first.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        stubs.server.CloudServer.ensureStarted();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Each pass builds and sets up the activity of the current intent, runs 5 s of the app's
        // clock, then takes the intent that activity started. The loop ends at the first activity
        // that starts none, and that activity is the one recorded.
        while (intent != null) {
            System.out.println("Starting " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // Output goes under the directory named by the launcher.out property, target/launch by
        // default.
        File out = new File(System.getProperty("launcher.out", "target/launch"));
        out.mkdirs();
        View decor = activity.getWindow().getDecorView();
        try (PrintStream tree = new PrintStream(new FileOutputStream(new File(out, "screen.txt")))) {
            String title = "Showing " + activity.getClass().getName();
            System.out.println(title);
            tree.println(title);
            print(decor, "", tree);
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(out, "screen.png");
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot -> " + png);
        } else {
            System.out.println("No screenshot: Robolectric's native graphics have no library for this machine");
        }
    }

    /**
     * Writes one line per view, depth-first and indented two spaces per level: the class name, the
     * resource entry name after #, quoted text for a TextView, and a gone or invisible mark.
     */
    private static void print(View view, String indent, PrintStream tree) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // An id with no resource entry name falls back to its number.
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        tree.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", tree);
            }
        }
    }
}
