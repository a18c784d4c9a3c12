package com.weldenor.qbeecamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldenor.commonclient.HomeMonitor;
import com.weldenor.commonutilityandroid.datamanager.BaseDataManager;
import com.weldenor.qbeecamera.utils.AppAccessor;
import com.weldenor.qbeecamera.views.tiles.TileCatalog;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the job tests: starts the server stand-in, starts activities from the intents
 * the app sends, pausing and stopping the screen below and bringing it back when the one in front finishes, lets
 * the main looper run while the app waits for the server, types and clicks. Robolectric
 * creates the application anew for each test in the same class loader; after each test the app's
 * once-per-process state is dropped, as a new process would start without it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String SERVER = "http://127.0.0.1:18480/";
    public static final String PASSWORD = "Secret123";
    private static final AtomicInteger users = new AtomicInteger();
    /** The screens the host shows, the one in front last. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void endProcess() throws Exception {
        // Polling stops and the native client forgets the session, as a new process starts without them.
        if (AppAccessor.getApp() != null && AppAccessor.getSessionController() != null) {
            AppAccessor.getApp().onAppMovedToBackground();
        }
        HomeMonitor.getInstance().stopViewer();
        Field instance = BaseDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TileCatalog.categoryTiles.clear();
        screens.clear();
    }

    public static void startServer() {
        stubs.server.CloudServer.ensureStarted();
    }

    /** A user name no earlier test has taken in this server. */
    public static String newUserName() {
        return "user" + System.nanoTime() % 1000000000L + "_" + users.incrementAndGet();
    }

    /** Runs the main looper for the given time on the app's clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Runs the main looper until the condition holds, while server replies arrive from other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher activity as the launcher does. */
    public static Activity launch() {
        startServer();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts the activity of an intent the app sent, as the system would. */
    public static Activity start(Intent intent) {
        try {
            return show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent)).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts an activity of the given type, and starts it. */
    public static <T extends Activity> T next(Class<T> type) {
        return nextScreen(type).get();
    }

    /** As next, keeping the controller so that the screen can be paused and resumed. */
    public static <T extends Activity> ActivityController<T> nextScreen(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = intent;
            return intent != null;
        });
        return show(Robolectric.buildActivity(type, found[0]));
    }

    /**
     * Shows a new screen as the system does: the screen in front pauses, the new one is created and resumed,
     * then the one below stops. A screen started to clear the task finishes the others.
     */
    private static <T extends Activity> ActivityController<T> show(ActivityController<T> screen) {
        if ((screen.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            screens.forEach(old -> old.get().finish());
        }
        ActivityController<?> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null) {
            below.pause();
        }
        screen.setup();
        if (below != null) {
            below.stop();
        }
        screens.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        return screen;
    }

    /**
     * Destroys the screens that finished. When the one in front finished without starting another screen of the
     * app, it pauses, the one below restarts and resumes, and then the finished one stops.
     */
    private static void settle() {
        for (int i = screens.size() - 2; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                screens.remove(i).destroy();
            }
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        int front = screens.size() - 1;
        if (front >= 0 && screens.get(front).get().isFinishing() && (started == null || started.getComponent() == null)) {
            ActivityController<?> finished = screens.remove(front);
            finished.pause();
            if (front > 0) {
                screens.get(front - 1).restart().resume();
            }
            finished.stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches the app and logs in through the welcome and login screens; returns the screen that follows. */
    public static Activity logIn(String user, String password) {
        launch();
        idle(2500);
        Activity welcome = next(com.weldenor.qbeecamera.activities.qbee.QBeeWelcomeActivity.class);
        click(welcome, R.id.logIn);
        Activity login = next(com.weldenor.qbeecamera.activities.qbee.QBeeLoginActivity.class);
        type(login, R.id.login_name, user);
        type(login, R.id.login_password, password);
        click(login, R.id.log_btn);
        return next(com.weldenor.qbeecamera.activities.qbee.QBeeMainDashboardActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceEntryName(id), field);
        field.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    public static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** The names that the dashboard's camera tiles show, in grid order. */
    public static List<String> cameraTileNames(Activity dashboard) {
        ViewGroup grid = dashboard.findViewById(R.id.grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup label = grid.getChildAt(i).findViewById(R.id.label);
            if (label != null) {
                names.add(String.valueOf(((TextView) label.getChildAt(0)).getText()));
            }
        }
        return names;
    }

    /** Seeds an account through the server's own register endpoint. */
    public static void register(String user, String password, String email) {
        String reply = call("POST", "hm/user/register", "{\"username\":\"" + user + "\",\"password\":\"" + password
                + "\",\"email\":\"" + email + "\",\"language\":\"en\"}", null);
        if (!reply.contains("SUCCESS")) {
            throw new AssertionError(reply);
        }
    }

    /** Seeds a session of the user through the server's authenticate endpoint, and returns its id. */
    public static String sessionOf(String user, String password) {
        String reply = call("POST", "hm/user/authenticate", "{\"username\":\"" + user + "\",\"password\":\""
                + password + "\",\"rememberMe\":\"false\"}", null);
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"sessionId\":\"([^\"]+)\"").matcher(reply);
        if (!id.find()) {
            throw new AssertionError(reply);
        }
        return id.group(1);
    }

    /** Seeds a camera on the user's account: it is announced in reach, then added as the app adds one. */
    public static void addCamera(String user, String password, String mac) {
        call("GET", "stub/announce?mac=" + mac, null, null);
        String reply = call("POST", "hm/device", "{\"class\":\"camera\",\"vendor\":\"ASKEY\",\"model\":\"HM Camera\",\"mac\":\""
                + mac + "\"}", sessionOf(user, password));
        if (!reply.contains("SUCCESS")) {
            throw new AssertionError(reply);
        }
    }

    /** One call to the server stand-in, as a seeding step or a check of what the app left there. */
    public static String call(String method, String path, String body, String session) {
        startServer();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
            connection.setRequestMethod(method);
            if (session != null) {
                connection.setRequestProperty("Cookie", "JSESSIONID=" + session);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (Scanner in = new Scanner(connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")) {
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
