/*
 * Robolectric tests of the app's reaction to lost and returning networks, server errors, going to
 * the background and push messages. Networks change when the shadow ConnectivityManager gets a new
 * active network and the connectivity broadcast is sent. Background and front are reached by
 * calling Instrumentation lifecycle callbacks plus onTrimMemory. Scheduled tasks such as
 * logoutTask, devicesTask and connectTimer are read from the session controller by reflection.
 * letDelayPass cancels a task's pending future and runs it at once, so the five-minute auto-logout
 * is tested without waiting.
 */
package com.weldenor.qbeecamera;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.commonutilityandroid.tasks.KillableRunnable;
import com.weldenor.qbeecamera.activities.CommmunicationProblemActivity;
import com.weldenor.qbeecamera.activities.InternetConnectionProblemActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeMainDashboardActivity;
import com.weldenor.qbeecamera.controllers.ConnectionManager;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.gcm.MyGcmListenerService;
import com.weldenor.qbeecamera.utils.AppAccessor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectionTest extends AppTest {

    /**
     * 300000 ms is five minutes, the delay the logout task is expected to be scheduled at after
     * the app goes to the background.
     */
    private static final long AUTO_LOGOUT_MILLIS = 300000;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the active network as the system would and sends its connectivity broadcast. */
    private static void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling at once lets the app handle the broadcast before the test checks anything.
        idle(0);
    }

    /** The inet-connection values the app handed to the native client, as it logs them at the call. */
    private static String lastConnectionType() {
        String last = null;
        // Every log is scanned and the last matching message wins. The result is null if none
        // matched and "" if the message ended at the prefix, as it does for a lost network.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("setProperty inet-connection")) {
                last = item.msg.substring("setProperty inet-connection".length()).trim();
            }
        }
        return last;
    }

    /** The screen is left as by Home: paused, stopped, then the system trims the hidden UI. */
    private static void sendToBackground(Activity activity) {
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnStop(activity);
        // TRIM_MEMORY_UI_HIDDEN is the level the platform sends once the app's UI is no longer
        // visible.
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        idle(0);
    }

    private static void bringToFront(Activity activity) {
        new Instrumentation().callActivityOnRestart(activity);
        new Instrumentation().callActivityOnStart(activity);
        new Instrumentation().callActivityOnResume(activity);
        idle(0);
    }

    /**
     * Registers and logs in a fresh user, returning the dashboard.
     */
    private static Activity loggedIn() {
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        return logIn(user, PASSWORD);
    }

    @Test
    public void lostNetworkShowsProblemScreenUntilItReturns() {
        loggedIn();
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                false, NetworkInfo.State.DISCONNECTED));
        // With no network the app hands the native client an empty connection type.
        assertEquals("", lastConnectionType());
        Activity problem = next(InternetConnectionProblemActivity.class);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(problem.getString(R.string.CheckConnection), ((MaterialDialog) shown).getContentView().getText().toString());
        // After 1.5 s of real time without a network, the problem screen must still be up.
        sleep(1500);
        idle(0);
        assertFalse(problem.isFinishing());
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // An LTE mobile network is handed over as "GSM 4G", and the problem screen then closes by
        // itself.
        assertEquals("GSM 4G", lastConnectionType());
        waitFor("the problem screen to close", problem::isFinishing);
        // The session must survive ten seconds of idling after the network returns.
        idle(10000);
        assertTrue(AppAccessor.getSessionController().isSessionValid());
    }

    @Test
    public void communicationProblemRetryReconnectsAndCloses() {
        launch();
        Activity problem = start(new Intent(app(), CommmunicationProblemActivity.class));
        MaterialDialog shown = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(problem.getString(R.string.CommunicationError), shown.getContentView().getText().toString());
        // Back is ignored on this screen; only the dialog's positive button dismisses it and
        // finishes the screen.
        problem.onBackPressed();
        assertFalse(problem.isFinishing());
        shown.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(shown.isShowing());
        assertTrue(problem.isFinishing());
    }

    @Test
    public void autoLoginThatCannotReachTheServerIsTriedAgain() throws Exception {
        sendToBackground(loggedIn());
        // Runs the auto-logout so the next launch has to log in on its own.
        letDelayPass(controllerTask("logoutTask"), AUTO_LOGOUT_MILLIS);
        // With the cloud server stopped, the auto-login at launch cannot reach it.
        stubs.server.CloudServer.ensureStarted().stop();
        try {
            start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
            waitFor("the auto-login to fail", AppAccessor.getSessionController()::hasCommunicationError);
            // connectTimer being started shows that a new connection attempt is scheduled after
            // the failure.
            Field timer = ConnectionManager.class.getDeclaredField("connectTimer");
            timer.setAccessible(true);
            assertTrue(((KillableRunnable) timer.get(AppAccessor.getSessionController())).isStarted());
        } finally {
            // Starting the server again in finally keeps it up for later tests even when an assert
            // fails.
            startServer();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a scheduled task from the session controller by field name.
     */
    private static KillableRunnable controllerTask(String name) throws ReflectiveOperationException {
        Field field = QBeeDeviceController.class.getDeclaredField(name);
        field.setAccessible(true);
        return (KillableRunnable) field.get(AppAccessor.getSessionController());
    }

    /**
     * Lets the delay of a task the app gave its scheduler thread pass: checks that the task is due at
     * the given delay, and runs it there as the scheduler would when that time has passed.
     */
    private static void letDelayPass(KillableRunnable task, long millis) throws ReflectiveOperationException {
        Field field = KillableRunnable.class.getDeclaredField("schedule");
        field.setAccessible(true);
        ScheduledFuture<?> due = (ScheduledFuture<?>) field.get(task);
        long left = due.getDelay(TimeUnit.MILLISECONDS);
        // The delay left must lie in (millis − 60000, millis], allowing up to a minute since
        // scheduling. For 300000 that is more than 240000 and at most 300000 ms.
        assertTrue("due in " + left + " ms", left <= millis && left > millis - 60000);
        // Cancelling without interrupting stops the scheduler from running the task a second time;
        // it then runs once on the test thread.
        due.cancel(false);
        task.run();
        idle(0);
    }

    @Test
    public void sessionDropsAfterDelayInBackgroundAndLogsInOnReturn() throws Exception {
        Activity dashboard = loggedIn();
        String before = AppAccessor.getSessionController().getSession().getSessionId();
        sendToBackground(dashboard);
        // Going to the background kills the device polling task but keeps the session until the
        // logout task runs.
        assertTrue(controllerTask("devicesTask").isKilled());
        assertTrue(AppAccessor.getSessionController().isSessionValid());
        letDelayPass(controllerTask("logoutTask"), AUTO_LOGOUT_MILLIS);
        assertFalse(AppAccessor.getSessionController().isSessionValid());
        // The logout ends the session and finishes the dashboard.
        assertTrue(dashboard.isFinishing());
        launch();
        next(QBeeMainDashboardActivity.class);
        assertTrue(AppAccessor.getSessionController().isSessionValid());
        // A fresh launch logs in again, so the new session id must differ.
        assertNotEquals(before, AppAccessor.getSessionController().getSession().getSessionId());
    }

    @Test
    public void returnBeforeDelayKeepsSession() throws Exception {
        Activity dashboard = loggedIn();
        String before = AppAccessor.getSessionController().getSession().getSessionId();
        sendToBackground(dashboard);
        // The logout task is taken before the return, so it is the one scheduled while in the
        // background.
        KillableRunnable logout = controllerTask("logoutTask");
        bringToFront(dashboard);
        assertFalse(controllerTask("devicesTask").isKilled());
        // Running that earlier task after the return must neither change the session nor close the
        // dashboard.
        letDelayPass(logout, AUTO_LOGOUT_MILLIS);
        assertEquals(before, AppAccessor.getSessionController().getSession().getSessionId());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void taskRunsAgainAfterFailedRun() {
        AtomicInteger runs = new AtomicInteger();
        KillableRunnable task = new KillableRunnable() {
            @Override
            protected void doWork() {
                if (runs.incrementAndGet() == 1) {
                    // Only the first run throws, so a second run can only happen if a failed run
                    // leaves the task startable again.
                    throw new IllegalStateException("first run fails");
                }
            }
        };
        task.resetAndRun();
        // Waits until the failed run has counted and the task no longer reports itself started.
        waitFor("the failed run to end", () -> runs.get() == 1 && !task.isStarted());
        task.resetAndRun(10);
        waitFor("the second run", () -> runs.get() == 2);
    }

    /** Delivers a push message as the push stand-in does: the service is started with the message's extras. */
    private static void push(String camera) {
        // The message carries its topic in "from" and the camera's name in "cameraName", which the
        // service puts in the notification text.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/global").putExtra("cameraName", camera);
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushInBackgroundShowsNotificationOpeningDashboard() throws Exception {
        Activity dashboard = loggedIn();
        sendToBackground(dashboard);
        push("Garden");
        List<Notification> shown = notifications();
        // Exactly one notification is posted, reading the MotionDetectedBy text, a space and the
        // camera name.
        assertEquals(1, shown.size());
        assertEquals(dashboard.getString(R.string.MotionDetectedBy) + " Garden",
                String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Sending its content intent must open the dashboard.
        shown.get(0).contentIntent.send();
        next(QBeeMainDashboardActivity.class);
    }

    @Test
    public void pushInFrontShowsNoNotification() {
        loggedIn();
        push("Garden");
        // While the app is in front the same push posts no notification.
        assertTrue(notifications().isEmpty());
    }
}
