/*
 * Checks logging out under Robolectric, once from the drawer and once from the account screen.
 * Each test registers a user with one camera, stores a push token in the app's preferences and
 * logs in. It then confirms the logout dialog and expects the welcome screen. Afterwards it
 * verifies the server's push setting, the session controller, the native viewer and the saved
 * credentials. The first test registers the token with the server so the logout must turn push
 * off, while the second uses a token the server never saw.
 */
package com.weldenor.qbeecamera;

import android.app.Activity;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.commonclient.HomeMonitor;
import com.weldenor.qbeecamera.activities.qbee.QBeeAccountActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeWelcomeActivity;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.model.DrawerItem;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.utils.AppAccessor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Log out from the drawer and from the account screen (issue 10, job 7).
 */
public class LogoutTest extends AppTest {

    @Test
    public void logoutFromDrawerTurnsPushOffAndClearsEverything() {
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        addCamera(user, PASSWORD, newMac());
        // The token is built from the user name, so each test run registers a distinct one.
        String token = "@token-" + user;
        AppDataManager.getAppDataManager().setPushNotificationsToken(token);
        Activity dashboard = logIn(user, PASSWORD);
        QBeeDeviceController controller = AppAccessor.getSessionController();
        int id = awaitCamera(controller);
        // Registers the token for the camera with the server, so the server reports push as "ON".
        call("POST", "hm/ld/" + id + "/notification", "{\"token\":\"" + token + "\",\"type\":\"GCM\"}", sessionOf(user, PASSWORD));
        assertEquals("ON", pushOf(user));
        // Retries until the native viewer accepts a video start for the camera, then stops it at
        // once; after logout the same start must fail.
        waitFor("the camera in the viewer", () -> HomeMonitor.getInstance().startVideo(id, false));
        HomeMonitor.getInstance().stopVideo(id);

        drawerItem(dashboard, DrawerItem.DrawerItemId.LOGOUT);
        confirmLogout(dashboard);
        next(QBeeWelcomeActivity.class);

        assertTrue(dashboard.isFinishing());
        assertEquals("OFF", pushOf(user));
        assertFalse(controller.isSessionValid());
        assertTrue(controller.getCameras().isEmpty());
        assertFalse(HomeMonitor.getInstance().startVideo(id, false));
        assertSavedCredentialsCleared();
    }

    @Test
    public void logoutFromAccountFinishesWhenPushWasNotRegistered() {
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        addCamera(user, PASSWORD, newMac());
        // This token is never registered with the server, so logout has no push registration to
        // turn off.
        AppDataManager.getAppDataManager().setPushNotificationsToken("@unregistered-" + user);
        Activity dashboard = logIn(user, PASSWORD);
        QBeeDeviceController controller = AppAccessor.getSessionController();
        awaitCamera(controller);
        drawerItem(dashboard, DrawerItem.DrawerItemId.ACCOUNT);
        QBeeAccountActivity account = next(QBeeAccountActivity.class);

        click(account, R.id.logout_btn);
        confirmLogout(account);
        next(QBeeWelcomeActivity.class);

        assertTrue(account.isFinishing());
        assertTrue("the dashboard closes on the kill broadcast", dashboard.isFinishing());
        assertFalse(controller.isSessionValid());
        assertSavedCredentialsCleared();
    }

    // ---- helpers

    private static String newMac() {
        // "02" followed by the low 40 bits of the clock as ten hex digits, giving twelve hex
        // characters; for example a masked value of 0x1 yields "020000000001".
        return String.format("02%010X", System.nanoTime() & 0xFFFFFFFFFFL);
    }

    private static int awaitCamera(QBeeDeviceController controller) {
        waitFor("the camera list", () -> !controller.getCameras().isEmpty());
        // The map is keyed by camera id, and the first key is used as the only seeded camera's id.
        return controller.getCameras().keySet().iterator().next();
    }

    /** The iphone_notification value the server reports for the user's camera. */
    private static String pushOf(String user) {
        // Captures the word-character value that follows the "iphone_notification" key in the
        // server's camera list JSON; the test fails if it is absent.
        java.util.regex.Matcher push = java.util.regex.Pattern.compile("\"iphone_notification\",\"value\":\"(\\w+)\"")
                .matcher(call("GET", "hm/ld", null, sessionOf(user, PASSWORD)));
        assertTrue(push.find());
        return push.group(1);
    }

    private static void drawerItem(Activity dashboard, DrawerItem.DrawerItemId id) {
        ListView list = dashboard.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DrawerItem) list.getAdapter().getItem(i)).getId() == id) {
                // Clicks the matching row with no view, passing the row's position as its id.
                list.performItemClick(null, i, i);
                idle(0);
                return;
            }
        }
        fail("no drawer item " + id);
    }

    private static void confirmLogout(Activity screen) {
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Checks that the latest dialog is showing the logout question before confirming it.
        assertEquals(screen.getString(R.string.ConfirmLogout), String.valueOf(confirm.getContentView().getText()));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static void assertSavedCredentialsCleared() {
        AppDataManager prefs = AppDataManager.getAppDataManager();
        // TextUtils.isEmpty counts both null and "" as cleared.
        assertTrue(android.text.TextUtils.isEmpty(prefs.getUser()));
        assertTrue(android.text.TextUtils.isEmpty(prefs.getPassword()));
        assertTrue(android.text.TextUtils.isEmpty(prefs.getRememberMeCookie()));
    }
}
