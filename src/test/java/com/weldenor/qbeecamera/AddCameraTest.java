/*
 * Drives the add-camera wizard end to end under Robolectric against the local test server. Each
 * test registers a fresh user, logs in through AppTest's screens, makes a camera appear as a New
 * tile on the dashboard, taps it and follows the wizard it starts. A camera becomes known to the
 * app in one of two ways: through the server's announce call, or through a UDP datagram to the
 * loopback port the app searches on. Outcomes are checked both on screen and in the server's
 * device list. The helpers share the main looper with the app, so every wait idles it while real
 * time passes for server replies.
 */
package com.weldenor.qbeecamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.commonutilityandroid.tasks.KillableRunnable;
import com.weldenor.commonutilityandroid.tiles.Tile;
import com.weldenor.qbeecamera.activities.BaseTilesActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeAddCameraActivity;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.utils.AppAccessor;
import com.weldenor.qbeecamera.views.add_camera.AddCameraSearchView;
import com.weldenor.qbeecamera.views.tiles.NewTile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 add-camera wizard, started from the "New" tile that J22's UDP discovery puts on the dashboard. */
public class AddCameraTest extends AppTest {

    /**
     * Appends four random octets to a fixed prefix: each (int)(Math.random()*256) lies in 0..255,
     * and %02X pads it to two upper-case hex digits, giving 17 characters such as
     * 02:AD:1F:2B:3C:4D.
     */
    private static String newMac() {
        return String.format("02:AD:%02X:%02X:%02X:%02X", (int) (Math.random() * 256), (int) (Math.random() * 256),
                (int) (Math.random() * 256), (int) (Math.random() * 256));
    }

    /** Plays a camera on the LAN that the cloud does not know yet: one announcement to the app's port. */
    private static void cameraOnLan(String mac) {
        // The payload is a JSON object with the MAC as its id, sent from an unbound socket to
        // loopback; a send failure becomes an AssertionError so the test fails at once instead of
        // timing out.
        byte[] data = ("{\"id\":\"" + mac + "\"}").getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 4005));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the dashboard's "New" tile of the camera and returns its view. */
    private static View newTileOf(Activity dashboard, String mac, boolean fromLan) {
        QBeeDeviceController controller = AppAccessor.getSessionController();
        View[] tile = new View[1];
        // When fromLan is set, each poll sends the datagram again, so a packet sent before the
        // app's search listens is followed by more; the one-element array carries the found view
        // out of the lambda.
        waitFor("the new camera tile of " + mac, () -> {
            if (fromLan) {
                cameraOnLan(mac);
            }
            // A tile belongs to the MAC only when it is a NewTile whose index equals the MAC's
            // position among the controller's camera keys, and it counts only while its root view
            // is attached to a parent.
            for (int i = 0; i < controller.getCameraKeyCount(); i++) {
                if (mac.equals(controller.getCameraKeyAt(i))) {
                    for (Tile t : tiles(dashboard).values()) {
                        if (t instanceof NewTile && ((NewTile) t).getIndex() == i && t.getRootView().getParent() != null) {
                            tile[0] = t.getRootView();
                        }
                    }
                }
            }
            return tile[0] != null;
        });
        // A tile found for the MAC but shown without the New label fails here.
        TextView ribbon = tile[0].findViewById(R.id.ribbon);
        assertEquals(dashboard.getString(R.string.New), ribbon.getText().toString());
        return tile[0];
    }

    /**
     * Reads the dashboard's private tilesById map by reflection; a null map, before any tile
     * exists, comes back empty so callers can iterate it while polling.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Tile> tiles(Activity dashboard) {
        try {
            Field field = BaseTilesActivity.class.getDeclaredField("tilesById");
            field.setAccessible(true);
            Map<String, Tile> tiles = (Map<String, Tile>) field.get(dashboard);
            return tiles == null ? java.util.Collections.emptyMap() : tiles;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger tap; the screen then draws the tile's ripple frames until the ripple reports its end. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at (5,5), just inside the view's top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The bitmap is at least 1 by 1 because Bitmap.createBitmap rejects a zero size, which an
        // unmeasured view would give.
        Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888));
        // At most 500 frames of 10 ms each, so up to 5 s on the app's clock; peek leaves the
        // started intent queued for next to take.
        for (int frame = 0; frame < 500 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; frame++) {
            view.draw(screen);
            idle(10);
        }
    }

    /** The user looks at the screen for a while (real time, as the app's server calls take it). */
    private static void lookAtScreen(long millis) {
        // Goes through waitFor, so the looper keeps idling while the wall clock passes; a wait of
        // 15000 ms or more would hit waitFor's timeout.
        long end = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    private static String devicesOf(String user) {
        // Authenticates a new session on every call; callers match fields of the reply by their
        // surrounding tab characters.
        return call("GET", "stub/devices?session=" + sessionOf(user, PASSWORD), null, null);
    }

    private static String registeredUser() {
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        return user;
    }

    private static void buttonOf(Dialog dialog, DialogAction action) {
        ((MaterialDialog) dialog).getActionButton(action).performClick();
        idle(100);
    }

    @Test
    public void announcedCameraIsAddedNamedAndShownOnDashboard() {
        String user = registeredUser();
        // One camera is already on the account, so the dashboard starts with one camera tile, and
        // the final count of 2 shows exactly one was added.
        addCamera(user, PASSWORD, newMac());
        Activity dashboard = logIn(user, PASSWORD);
        waitFor("the first camera's tile", () -> cameraTileNames(dashboard).size() == 1);
        String mac = newMac();
        // The camera is announced to the server only, with no datagram, so newTileOf is called
        // with fromLan false.
        call("GET", "stub/announce?mac=" + mac, null, null);
        tap(newTileOf(dashboard, mac, false));
        QBeeAddCameraActivity wizard = next(QBeeAddCameraActivity.class);

        waitFor("the camera on the account", () -> devicesOf(user).contains("\tcamera"));
        EditText name = wizard.findViewById(R.id.deviceNameTextEdit);
        waitFor("the camera's name", () -> name.getText().length() > 0);
        // The checks below wait until no dialog is showing, so a loading dialog still open does
        // not overlap them.
        waitFor("the loading to end", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        lookAtScreen(1500);
        // The default name uses the MAC from index 12, which is its last two octets:
        // 02:AD:1F:2B:3C:4D gives Camera 3C:4D.
        assertEquals("Camera " + mac.substring(12), name.getText().toString());
        ViewGroup preview = wizard.findViewById(R.id.tile_wrapper);
        assertNotNull("live tile preview", preview.findViewById(R.id.change_size_click_area));

        name.setText("Garden");
        // The Done action alone must save the name and finish the wizard, with no looper time in
        // between.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(wizard.isFinishing());
        waitFor("the new name on the server", () -> devicesOf(user).contains("\tGarden\t"));
        // Back on the dashboard, polling running: the added camera's tile shows under its name.
        lookAtScreen(1500);
        assertTrue(cameraTileNames(dashboard).toString(), cameraTileNames(dashboard).contains("Garden"));
        assertEquals(2, cameraTileNames(dashboard).size());
        // After the add, no dashboard tile id may still start with QBEE_ADD_CAMERA.
        assertFalse(tiles(dashboard).keySet().toString(), tiles(dashboard).keySet().stream().anyMatch(id -> id.startsWith("QBEE_ADD_CAMERA")));
    }

    @Test
    public void staleTileShowsNotFoundThenSearch() throws ReflectiveOperationException {
        String user = registeredUser();
        Activity dashboard = logIn(user, PASSWORD);
        View tile = newTileOf(dashboard, newMac(), true);
        // The app goes to the background: the search stops and forgets the cameras it heard.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        tap(tile);
        QBeeAddCameraActivity wizard = next(QBeeAddCameraActivity.class);

        // With the heard camera forgotten, the wizard shows its not-found state, whose close
        // button carries the layout_close text.
        assertEquals(wizard.getString(R.string.layout_close), text(wizard, R.id.closeButton));
        // Refresh removes its own button and puts a view showing the searching text into the
        // container; that first child is kept as the search view.
        click(wizard, R.id.refreshButton);
        assertNull(wizard.findViewById(R.id.refreshButton));
        assertTrue(hasText(wizard.findViewById(R.id.container), wizard.getString(R.string.layout_searching)));
        View search = ((ViewGroup) wizard.findViewById(R.id.container)).getChildAt(0);
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
        idle(0);
        // The closed wizard's search is no longer restarted when the settings change.
        Field task = AddCameraSearchView.class.getDeclaredField("searchTask");
        task.setAccessible(true);
        ((KillableRunnable) task.get(search)).kill();
        AppAccessor.getSessionController().notifyStateChanged();
        idle(0);
        assertTrue(((KillableRunnable) task.get(search)).isKilled());
        // Nothing was added to the account.
        assertEquals("", devicesOf(user));
    }

    /**
     * Searches depth-first for a TextView whose whole text equals the given string; any other leaf
     * view yields false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cameraNotYetOnCloudIsRetriedUntilItConnects() {
        String user = registeredUser();
        Activity dashboard = logIn(user, PASSWORD);
        String mac = newMac();
        // The camera is only heard on the LAN, so the server does not know it yet.
        tap(newTileOf(dashboard, mac, true));
        QBeeAddCameraActivity wizard = next(QBeeAddCameraActivity.class);
        // The first check is refused (GATEWAY_DISCONNECTED); then the camera reaches the cloud.
        lookAtScreen(2000);
        assertEquals("", devicesOf(user));
        call("GET", "stub/announce?mac=" + mac, null, null);
        long start = System.currentTimeMillis();
        // The 14000 ms bound stays under waitFor's 15000 ms limit, so a missed retry ends in the
        // assertion below rather than a timeout.
        waitFor("the retry", () -> devicesOf(user).contains("\tcamera") || System.currentTimeMillis() - start > 14000);
        assertTrue(devicesOf(user).contains("\tcamera"));
        // The wizard stays open after the retry adds the camera.
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void cancellingCameraOfAnotherAccountClosesWizard() {
        String mac = newMac();
        String owner = registeredUser();
        // The MAC is first added to another account, so this user's attempt meets a camera that
        // already has an owner.
        addCamera(owner, PASSWORD, mac);
        String user = registeredUser();
        Activity dashboard = logIn(user, PASSWORD);
        tap(newTileOf(dashboard, mac, true));
        QBeeAddCameraActivity wizard = next(QBeeAddCameraActivity.class);

        // Waits for a MaterialDialog that is showing with a visible negative button.
        waitFor("the not-connected dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).getVisibility() == View.VISIBLE);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(wizard.getString(R.string.AddCameraNotConnectedYet), dialog.getContentView().getText().toString());
        assertEquals(wizard.getString(R.string.TryAgain), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        // Choosing the negative action finishes the wizard, and the camera stays off this user's
        // account.
        buttonOf(dialog, DialogAction.NEGATIVE);
        assertTrue(wizard.isFinishing());
        assertEquals("", devicesOf(user));
    }
}
