/*
 * Robolectric tests that drive the logged-in dashboard against the stub service reached through
 * call: each test registers a fresh user, may add a camera, logs in, and waits until the grid's
 * tile tags match an expected order before acting. Tiles are found by their view tag, and tiles
 * whose tag starts with QBEE_ADD_CAMERA are left out of order checks, so cameras announced by
 * other tests do not disturb them. Started activities are read one at a time from the application
 * shadow's queue, so each navigation step must consume its intent before the next one is checked.
 * Drag events and the native tunnel callback are injected through reflection.
 */
package com.weldenor.qbeecamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.commonclient.RemoteNAS;
import com.weldenor.commonclient.model.Device;
import com.weldenor.qbeecamera.activities.TileSettingsActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeAccountActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeAddCameraActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeEventsActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeHelpActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeMainDashboardActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeSettingsActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeWelcomeActivity;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.utils.AppAccessor;
import com.weldenor.qbeecamera.views.tiles.TileCatalog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the dashboard, its tiles and drawer, tile settings, the settings screen, polling and camera status. */
public class DashboardTest extends AppTest {

    /**
     * Tags of the two fixed tiles; a camera tile is tagged with the camera id that seedCamera
     * returns.
     */
    private static final String EVENTS = "QBEE_EVENTS";
    private static final String SETTINGS = "QBEE_SETTINGS";

    /**
     * Expects the order camera, events, settings, a column count equal to the tiles_column_count
     * resource, and four drawer entries: 0 opens events, 1 opens the account, 2 starts a mail
     * chooser, 3 logs out after confirmation.
     */
    @Test
    public void dashboardShowsCameraAndStaticTilesAndDrawerEntries() {
        String user = seedUser();
        String cameraId = seedCamera(user, randomMac());
        Activity dashboard = logIn(user, PASSWORD);
        waitForTiles(dashboard, cameraId, EVENTS, SETTINGS);
        assertEquals(dashboard.getResources().getInteger(R.integer.tiles_column_count),
                ((GridLayout) dashboard.findViewById(R.id.grid)).getColumnCount());

        ListView drawer = dashboard.findViewById(R.id.left_drawer);
        assertEquals(4, drawer.getAdapter().getCount());
        clickDrawer(drawer, 0);
        assertEquals(QBeeEventsActivity.class.getName(), nextIntent().getComponent().getClassName());
        clickDrawer(drawer, 1);
        assertEquals(QBeeAccountActivity.class.getName(), nextIntent().getComponent().getClassName());
        clickDrawer(drawer, 2);
        // Position 2 wraps the mail intent in a chooser, so the recipients are read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(dashboard.getString(R.string.qbee_contact_email)),
                Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The last entry only shows a dialog; its positive button ends the session and returns to
        // the welcome screen, after which the session controller reports no valid session.
        clickDrawer(drawer, 3);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        next(QBeeWelcomeActivity.class);
        assertFalse(AppAccessor.getSessionController().isSessionValid());
    }

    /**
     * Turning the home screen switch on must store the QBEE type in HomeScreenTiles and keep it
     * out of HiddenTiles; both preferences are checked as text, by the quoted type name.
     */
    @Test
    public void settingsTileOpensSettingsScreenWithItsEntries() {
        String user = seedUser();
        Activity dashboard = logIn(user, PASSWORD);
        waitForTiles(dashboard, EVENTS, SETTINGS);
        tap(tile(dashboard, SETTINGS));
        Activity settings = next(QBeeSettingsActivity.class);

        android.widget.Switch homeScreen = settings.findViewById(R.id.homeScreenSwitch);
        assertFalse(homeScreen.isChecked());
        homeScreen.performClick();
        assertTrue(AppDataManager.getAppDataManager().getAppPreference("HomeScreenTiles").contains("\"QBEE\""));
        assertFalse(AppDataManager.getAppDataManager().getAppPreference("HiddenTiles").contains("\"QBEE\""));

        // Each button's started intent is taken off the queue before the next button is clicked,
        // so every assertion reads the intent of the button just clicked.
        click(settings, R.id.account_btn);
        assertEquals(QBeeAccountActivity.class.getName(), nextIntent().getComponent().getClassName());
        idle(1000);
        click(settings, R.id.gtc_btn);
        Intent terms = nextIntent();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(settings.getString(R.string.QBeeGTC_URL), String.valueOf(terms.getData()));
        idle(1000);
        click(settings, R.id.help_tv);
        next(QBeeHelpActivity.class);
    }

    /**
     * A long press enters tile settings mode, shown by the settings bar; the first back press must
     * only hide the bar and start nothing, and the second must leave for the home screen through a
     * CATEGORY_HOME intent.
     */
    @Test
    public void backLeavesTileSettingsModeFirstThenTheApp() {
        Activity dashboard = logIn(seedUser(), PASSWORD);
        waitForTiles(dashboard, EVENTS, SETTINGS);
        View settingsBar = dashboard.findViewById(R.id.settings_bar);
        tile(dashboard, EVENTS).performLongClick();
        idle(100);
        assertEquals(View.VISIBLE, settingsBar.getVisibility());
        // The long press itself may start activities; the queue is emptied so the null check after
        // the first back press sees only what back started.
        drainStarted();

        dashboard.onBackPressed();
        idle(100);
        assertEquals(View.GONE, settingsBar.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        dashboard.onBackPressed();
        assertTrue(nextIntent().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Dragging the camera tile onto the centre of the events tile swaps the two; a newly built
     * dashboard must show the swapped order, so the order outlives the activity instance.
     */
    @Test
    public void dropSwapsTilesAndTheOrderComesBackAfterRecreation() {
        String user = seedUser();
        String cameraId = seedCamera(user, randomMac());
        Activity dashboard = logIn(user, PASSWORD);
        waitForTiles(dashboard, cameraId, EVENTS, SETTINGS);

        View dragged = tile(dashboard, cameraId);
        View target = tile(dashboard, EVENTS);
        // The long press goes to the tile's inner layout view rather than to the tile itself.
        dragged.findViewById(R.id.layout).performLongClick();
        idle(100);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.settings_bar).getVisibility());
        GridLayout grid = dashboard.findViewById(R.id.grid);
        drag(grid, DragEvent.ACTION_DRAG_STARTED, dragged, 0, 0);
        // The hover point is the target's centre in grid coordinates, its left and top plus half
        // its width and height; the drop carries 0,0, so the swap depends on the position reported
        // by this location event.
        drag(grid, DragEvent.ACTION_DRAG_LOCATION, dragged, target.getLeft() + target.getWidth() / 2f,
                target.getTop() + target.getHeight() / 2f);
        idle(1000);
        drag(grid, DragEvent.ACTION_DROP, dragged, 0, 0);
        drag(grid, DragEvent.ACTION_DRAG_ENDED, dragged, 0, 0);
        idle(100);
        assertEquals(Arrays.asList(EVENTS, cameraId, SETTINGS), tileIds(dashboard));

        // setup runs the full create, start and resume cycle, so the new dashboard reads the
        // stored order from scratch.
        Activity recreated = Robolectric.buildActivity(QBeeMainDashboardActivity.class).setup().get();
        waitForTiles(recreated, EVENTS, cameraId, SETTINGS);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tilesPlacedInLaterRowsKeepTheListOrderOfTheGrid() throws Exception {
        String user = seedUser();
        String cameraId = seedCamera(user, randomMac());
        // Three columns: the wide settings tile goes below the large events tile; the camera follows it.
        TileCatalog.setCategory("QBeeTiles", TileCatalog.parseTiles("[{TileID:" + EVENTS + ",TileSize:{width:2,height:2}},"
                + "{TileID:" + SETTINGS + ",TileSize:{width:2,height:1}},{TileID:'" + cameraId + "',TileType:QBEE,TileSize:{width:1,height:1}}]"));
        Activity dashboard = logIn(user, PASSWORD);
        waitForTiles(dashboard, EVENTS, SETTINGS, cameraId);
        // With three columns the events tile fills columns 0 and 1 of rows 0 and 1, leaving column
        // 2 free in those rows; the 2-wide settings tile cannot fit there and drops to row 2. The
        // 1x1 camera would fit in the free column, but list order forbids placing it above
        // settings, so its top must be at least the settings tile's top.
        assertTrue(tile(dashboard, cameraId).getTop() >= tile(dashboard, SETTINGS).getTop());
    }

    @Test
    public void tileSettingsShowOrHideTheTileOnTheHomeScreen() {
        Activity dashboard = logIn(seedUser(), PASSWORD);
        waitForTiles(dashboard, EVENTS, SETTINGS);
        tile(dashboard, EVENTS).performLongClick();
        TileSettingsActivity tileSettings = next(TileSettingsActivity.class);
        idle(100);
        // The accept action stays hidden until the toggle is changed; clicking it must finish the
        // screen and store the tile in HomeScreenTiles.
        assertFalse(shadowOf(tileSettings).getOptionsMenu().findItem(R.id.item_accept).isVisible());

        View visibility = tileSettings.findViewById(R.id.toggle_switch);
        visibility.performClick();
        idle(100);
        assertTrue(shadowOf(tileSettings).getOptionsMenu().findItem(R.id.item_accept).isVisible());
        assertTrue(shadowOf(tileSettings).clickMenuItem(R.id.item_accept));
        assertTrue(tileSettings.isFinishing());
        assertTrue(AppDataManager.getAppDataManager().getAppPreference("HomeScreenTiles").contains(EVENTS));
        assertFalse(AppDataManager.getAppDataManager().getAppPreference("HiddenTiles").contains(EVENTS));

        // Back on the dashboard, tile settings mode is left and the tiles stay.
        idle(100);
        assertEquals(View.GONE, dashboard.findViewById(R.id.settings_bar).getVisibility());
        assertEquals(Arrays.asList(EVENTS, SETTINGS), tileIds(dashboard));

        // Reopening the same tile's settings must show the toggle checked, so the stored choice is
        // read back.
        tile(dashboard, EVENTS).performLongClick();
        TileSettingsActivity again = next(TileSettingsActivity.class);
        idle(100);
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.toggle_switch)).isChecked());
    }

    @Test
    public void pollingBringsCameraPrivacyAndEnvironmentToTheTile() {
        String user = seedUser();
        String cameraId = seedCamera(user, randomMac());
        Activity dashboard = logIn(user, PASSWORD);
        waitForTiles(dashboard, cameraId, EVENTS, SETTINGS);
        View tile = tile(dashboard, cameraId);
        // The value sits in the second child of the temperature group; any digit there means a
        // poll result has reached the tile.
        waitFor("the camera's temperature", () -> String.valueOf(((TextView) ((ViewGroup) tile.findViewById(
                R.id.swipe_temperature)).getChildAt(1)).getText()).matches(".*\\d.*"));
        assertEquals(View.GONE, tile.findViewById(R.id.privacy).getVisibility());

        // Column 2 of the device line is the camera's local port; setting privacy on at the camera
        // must reach the tile through polling and show the privacy cover.
        String port = camerasOf(user).get(0)[2];
        setAtCamera(port, "{\"privacy\":\"on\"}");
        waitFor("the privacy cover", () -> tile.findViewById(R.id.privacy).getVisibility() == View.VISIBLE);
    }

    /**
     * The tunnel state is fed to the app by calling the native client's callback directly: state 0
     * must show the offline cover, and state 1 must hide it again.
     */
    @Test
    public void nativeActiveCallbackMarksCameraOfflineOnTheTile() {
        String user = seedUser();
        String[] camera = camerasOf(user, randomMac());
        Activity dashboard = logIn(user, PASSWORD);
        waitForTiles(dashboard, camera[0], EVENTS, SETTINGS);
        View tile = tile(dashboard, camera[0]);
        // Waits until the controller first sees the camera online, so the later change to offline
        // can only come from the callback.
        waitFor("the camera online", () -> AppAccessor.getSessionController().getCameraById(Integer.parseInt(camera[0])).isOnline());
        assertEquals(View.GONE, tile.findViewById(R.id.offline).getVisibility());

        activeCallback(0, camera);
        waitFor("the offline cover", () -> tile.findViewById(R.id.offline).getVisibility() == View.VISIBLE);
        activeCallback(1, camera);
        waitFor("the camera back online", () -> tile.findViewById(R.id.offline).getVisibility() == View.GONE);
    }

    @Test
    public void cameraInReachShowsAsNewCameraTile() {
        Activity dashboard = logIn(seedUser(), PASSWORD);
        waitForTiles(dashboard, EVENTS, SETTINGS);
        String mac = randomMac();
        // The stub announce call brings a camera with this MAC into reach; its index among the
        // controller's camera keys is also its index among the new camera tiles, and the wait
        // checks both before the tile is read.
        call("GET", "stub/announce?mac=" + mac, null, null);
        waitFor("the camera in reach", () -> keyIndex(mac) >= 0 && newTiles(dashboard).size() > keyIndex(mac));
        View newTile = newTiles(dashboard).get(keyIndex(mac));
        assertEquals(dashboard.getString(R.string.New), text(newTile, R.id.ribbon));
        // The ribbon draws its text once, keeps its size with no height limit, and draws styled text.
        TextView ribbon = newTile.findViewById(R.id.ribbon);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1,
                android.graphics.Bitmap.Config.ARGB_8888));
        ribbon.draw(canvas);
        // A 1x1 bitmap is enough, since only the shadow canvas's count of drawn texts is checked.
        assertEquals(1, shadowOf(canvas).getTextHistoryCount());
        // Width is measured AT_MOST 100 and height with spec 0, that is UNSPECIFIED with size 0;
        // the ribbon must still measure 100 by 100.
        ribbon.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST), 0);
        assertEquals(Arrays.asList(100, 100), Arrays.asList(ribbon.getMeasuredWidth(), ribbon.getMeasuredHeight()));
        // Drawing again after setting Html-styled text asserts nothing; an exception while drawing
        // the Spanned would fail the test.
        ribbon.setText(android.text.Html.fromHtml("<b>New</b>"));
        ribbon.draw(canvas);
        tap(newTile);
        Intent add = nextIntent();
        assertEquals(QBeeAddCameraActivity.class.getName(), add.getComponent().getClassName());
        // The add screen receives the tile's position as new_camera_position, which must equal the
        // MAC's key index.
        assertEquals(keyIndex(mac), add.getIntExtra("new_camera_position", -1));
        // Added elsewhere, the camera leaves reach, so later tests hear no announcements of it.
        addCamera(seedUser(), PASSWORD, mac);
    }

    // ---- helpers

    private static String randomMac() {
        // Only the last three octets are random; each is 0 to 255, since Math.random() times 256
        // stays below 256, and is written as two hex digits.
        return String.format("02:00:00:%02X:%02X:%02X", (int) (Math.random() * 256), (int) (Math.random() * 256),
                (int) (Math.random() * 256));
    }

    private static String seedUser() {
        // A fresh name on every call keeps tests from sharing accounts; the mail address is
        // derived from it.
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        return user;
    }

    /**
     * Returns column 0, the id; camerasOf takes the first listed camera, which is the one just
     * added only while the account had no other camera, as is the case for every caller here.
     */
    private static String seedCamera(String user, String mac) {
        return camerasOf(user, mac)[0];
    }

    /** Adds a camera to the account; returns the server's line for it: id, name, local port, class. */
    private static String[] camerasOf(String user, String mac) {
        addCamera(user, PASSWORD, mac);
        return camerasOf(user).get(0);
    }

    private static List<String[]> camerasOf(String user) {
        List<String[]> cameras = new ArrayList<>();
        // The devices endpoint answers one tab-separated line per camera; blank lines, such as the
        // one an empty reply splits into, are skipped, so no cameras gives an empty list.
        for (String line : call("GET", "stub/devices?session=" + sessionOf(user, PASSWORD), null, null).split("\n")) {
            if (!line.isEmpty()) {
                cameras.add(line.split("\t"));
            }
        }
        return cameras;
    }

    /** A change made at the camera itself, on its local service. */
    private static void setAtCamera(String port, String body) {
        try {
            // Posts straight to the camera's local port on the loopback address, bypassing the
            // app; any status other than 200, or an I/O failure, fails the test.
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                    "http://127.0.0.1:" + port + "/config/set?service=webdis").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
            assertEquals(200, connection.getResponseCode());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The native client's tunnel report for a camera, as the library delivers it. */
    private static void activeCallback(int state, String[] camera) {
        // Reflection reaches the private activeCallback of the RemoteNAS singleton; the Device is
        // built from the device line, with id and port parsed as integers, the name from column 1
        // and the class from column 3.
        ReflectionHelpers.callInstanceMethod(RemoteNAS.getInstance(), "activeCallback",
                ReflectionHelpers.ClassParameter.from(int.class, state),
                ReflectionHelpers.ClassParameter.from(Device.class, Device.create(Integer.parseInt(camera[0]),
                        camera[1], Integer.parseInt(camera[2]), false, null, false, camera[3])));
    }

    /** The tags of the tiles shown, "new camera" tiles aside (cameras other tests left in reach may add some). */
    private static List<String> tileIds(Activity dashboard) {
        ViewGroup grid = dashboard.findViewById(R.id.grid);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // String.valueOf turns a missing tag into the text null, so an untagged child is
            // listed as null instead of throwing.
            if (!String.valueOf(grid.getChildAt(i).getTag()).startsWith("QBEE_ADD_CAMERA")) {
                ids.add(String.valueOf(grid.getChildAt(i).getTag()));
            }
        }
        return ids;
    }

    /**
     * Keeps grid order, so index i here is the i-th new camera tile shown, matching the
     * controller's key index.
     */
    private static List<View> newTiles(Activity dashboard) {
        ViewGroup grid = dashboard.findViewById(R.id.grid);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (String.valueOf(grid.getChildAt(i).getTag()).startsWith("QBEE_ADD_CAMERA")) {
                tiles.add(grid.getChildAt(i));
            }
        }
        return tiles;
    }

    /**
     * Linear search of the controller's camera keys; -1 when the MAC is not yet known, which the
     * caller's wait treats as not ready.
     */
    private static int keyIndex(String mac) {
        QBeeDeviceController controller = AppAccessor.getSessionController();
        for (int i = 0; i < controller.getCameraKeyCount(); i++) {
            if (mac.equals(controller.getCameraKeyAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void waitForTiles(Activity dashboard, String... ids) {
        // The failure message is built once, so the tags it lists are those shown when the wait
        // began; the check compares whole ordered lists, so an extra or misplaced tile also fails.
        waitFor("tiles " + Arrays.asList(ids) + ", shown " + tileIds(dashboard),
                () -> tileIds(dashboard).equals(Arrays.asList(ids)));
    }

    private static View tile(Activity dashboard, String id) {
        // findViewWithTag returns the first match in the grid's tree, or null when no tile carries
        // the tag.
        return ((ViewGroup) dashboard.findViewById(R.id.grid)).findViewWithTag(id);
    }

    private static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    /** A finger tap on the view; the tile reports it when its ripple has run. */
    private static void tap(View view) {
        // Down and up at the view's centre, 50 ms apart, form the tap; the view is then drawn onto
        // a 1x1 bitmap a hundred times with idle(10) between draws, so the ripple runs and the
        // tile delivers its click.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 100; i++) {
            view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1,
                    android.graphics.Bitmap.Config.ARGB_8888)));
            idle(10);
        }
    }

    private static void clickDrawer(ListView drawer, int position) {
        // getView builds a fresh row for the position for performItemClick; the main looper is
        // then idled so work the listener posted, such as starting an activity, runs before the
        // caller checks.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drag event as the system hands it to the grid's drag listener. */
    private static void drag(GridLayout grid, int action, View dragged, float x, float y) {
        // DragEvent has no public constructor, so one is made by reflection and its action,
        // coordinates and local state are set directly; the local state carries the dragged tile
        // view.
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", action);
        ReflectionHelpers.setField(event, "mX", x);
        ReflectionHelpers.setField(event, "mY", y);
        ReflectionHelpers.setField(event, "mLocalState", dragged);
        // The grid's registered drag listener is taken from View's listener info and called
        // directly, and the looper is idled afterwards to run anything it posted.
        Object listeners = ReflectionHelpers.getField(grid, "mListenerInfo");
        View.OnDragListener listener = ReflectionHelpers.getField(listeners, "mOnDragListener");
        listener.onDrag(grid, event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextIntent() {
        // Fails with a message when nothing was started, rather than with a later
        // NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("an activity is started", intent != null);
        return intent;
    }

    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped: started by the long press
        }
    }
}
