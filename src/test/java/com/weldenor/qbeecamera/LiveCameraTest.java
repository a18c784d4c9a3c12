/*
 * Runs the live camera screens end to end under Robolectric against real accounts and the cameras'
 * local services. Each test seeds a fresh user with cameras through dashboardWith, which logs in
 * and waits for one tile per camera. The tests then drive the dashboard tiles, the fullscreen
 * screen and the grid through taps, raw touch events and permission callbacks. They check the
 * results in the views, in the Camera objects held by the session controller, and in the cloud and
 * camera state read back over HTTP. The user field set by dashboardWith is read later for session
 * calls, so dashboardWith must run first in each test.
 */
package com.weldenor.qbeecamera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.commonutilityandroid.camera.CameraStreamRenderer;
import com.weldenor.qbeecamera.activities.qbee.QBeeCameraFullscreenActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeCameraGridActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeCameraSettingsActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeLoginActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeMainDashboardActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeWelcomeActivity;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.AppAccessor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live camera tiles, the camera actions, the fullscreen view and the grid (issue 12). */
public class LiveCameraTest extends AppTest {

    /**
     * Static so the counter keeps rising across every test in the run and the last two MAC bytes
     * differ per seeded camera; for example n = 300 gives n / 256 = 1 and n % 256 = 44, so the MAC
     * ends in ":01:2C".
     */
    private static final java.util.concurrent.atomic.AtomicInteger MACS = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Set by dashboardWith and used later by the tests to open cloud sessions for the same
     * account.
     */
    private String user;

    /** Seeds the cameras, logs in and waits until the dashboard shows a tile for each camera. */
    private ActivityController<QBeeMainDashboardActivity> dashboardWith(int cameras) {
        user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        for (int i = 1; i <= cameras; i++) {
            int n = MACS.incrementAndGet();
            // The fourth byte comes from the clock's low bits, so MACs also differ between runs
            // that restart the counter.
            addCamera(user, PASSWORD, String.format("00:11:22:%02X:%02X:%02X", (int) (System.nanoTime() % 256), n / 256, n % 256));
        }
        launch();
        // Gives the launch screen 2.5 s of posted work before the welcome screen is fetched.
        idle(2500);
        click(next(QBeeWelcomeActivity.class), R.id.logIn);
        Activity login = next(QBeeLoginActivity.class);
        type(login, R.id.login_name, user);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.log_btn);
        ActivityController<QBeeMainDashboardActivity> dashboard = nextScreen(QBeeMainDashboardActivity.class);
        // Each check counts only the session's cameras that have a snapshot and a tile, so it
        // passes once the session holds exactly the seeded number of cameras and all are shown.
        waitFor("the cameras' tiles and snapshots", () -> {
            int tiles = 0;
            for (Camera camera : AppAccessor.getSessionController().getCameras().values()) {
                tiles += camera.getLastImage() != null && tile(dashboard.get(), camera.getCameraId()) != null ? 1 : 0;
            }
            return tiles == cameras;
        });
        return dashboard;
    }

    /** Taps the tile's fullscreen button; the system turns the phone as the screen asks. */
    private static QBeeCameraFullscreenActivity openFullscreen(ActivityController<QBeeMainDashboardActivity> dashboard, Camera camera) {
        tap(tile(dashboard.get(), camera.getCameraId()), R.id.change_size_click_area);
        // Switching to the landscape qualifier after the tap stands in for the device rotating,
        // before the fullscreen screen is taken.
        RuntimeEnvironment.setQualifiers("+land");
        return next(QBeeCameraFullscreenActivity.class);
    }

    private static Camera camera(int index) {
        // Indexes the map's values in its iteration order; the tests rely on that same order
        // matching the grid and the fullscreen "next" order.
        return (Camera) AppAccessor.getSessionController().getCameras().values().toArray()[index];
    }

    private static ViewGroup tile(Activity dashboard, int cameraId) {
        ViewGroup grid = dashboard.findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Tiles carry the camera id as a String tag; a missing tile returns null, which the
            // wait conditions treat as "not yet".
            if (String.valueOf(cameraId).equals(grid.getChildAt(i).getTag())) {
                return (ViewGroup) grid.getChildAt(i);
            }
        }
        return null;
    }

    private static SurfaceView surface(ViewGroup frame) {
        // Returns the first SurfaceView among the frame's direct children, or null if there is
        // none.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof SurfaceView) {
                return (SurfaceView) frame.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The id of the native renderer the preview holds (0: none). Renderers that the preview dropped stay on the
     * host's surface holder, in no order, with id 0: the host never destroys the surface.
     */
    private static int rendererId(ViewGroup frame) {
        int id = 0;
        // Scans every callback on the fake holder and keeps the last non-zero id; dropped
        // renderers report 0 and are skipped, so 0 means no renderer is held.
        for (SurfaceHolder.Callback callback : shadowOf(surface(frame)).getFakeSurfaceHolder().getCallbacks()) {
            if (callback instanceof CameraStreamRenderer && ((CameraStreamRenderer) callback).getId() != 0) {
                id = ((CameraStreamRenderer) callback).getId();
            }
        }
        return id;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with y fixed at 10 and no meta state; down and event time are
        // both now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    private static void tap(View view, int id) {
        view.findViewById(id).performClick();
        // Lets the click's posted work run for 600 ms before the caller inspects the views.
        idle(600);
    }

    private static String cameraConfig(Camera camera) {
        // Reads the camera's webdis config as raw JSON from its local port; callers search it for
        // substrings such as "\"siren\":\"start\"".
        return call("GET", "config/get?service=webdis", null, null, camera.getDevicePort());
    }

    /** A call to the camera's own local service. */
    private static String call(String method, String path, String body, String session, int port) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL("http://127.0.0.1:" + port + "/" + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                // setDoOutput must be set before getOutputStream, and only when there is a body,
                // so a GET is sent without one.
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.getBytes("UTF-8"));
            }
            try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
                // The \A delimiter makes the whole response a single token; an empty body makes
                // next() throw NoSuchElementException instead of returning "".
                return in.useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            // Any IOException, including the one getInputStream throws for an error status, fails
            // the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static MaterialDialog dialog() {
        // Casts the most recent dialog; a non-MaterialDialog there fails with ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void grantMicrophone(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    @Test
    public void tilePreviewFollowsScreenWithOverlaysSwipeAndMenu() {
        ActivityController<QBeeMainDashboardActivity> dashboard = dashboardWith(1);
        Camera camera = camera(0);
        ViewGroup tile = tile(dashboard.get(), camera.getCameraId());

        // Streaming runs through a renderer the native client handed out; the snapshot covers it.
        assertTrue(camera.isStreaming());
        // A non-zero id means the preview holds a renderer handed out by the native client.
        assertNotEquals(0, rendererId(tile));
        // The snapshot is set as the surface's background bitmap, so it shows over the stream.
        assertTrue(surface(tile).getBackground() instanceof BitmapDrawable);
        assertEquals(View.GONE, tile.findViewById(R.id.offline).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.privacy).getVisibility());

        dashboard.pause();
        assertFalse(camera.isStreaming());
        // Pausing the dashboard stops the stream and the preview drops its renderer, which
        // rendererId reports as 0.
        assertEquals(0, rendererId(tile));
        dashboard.resume();
        waitFor("the preview again", camera::isStreaming);
        // The tile is looked up again because resuming may rebuild the grid's children.
        assertNotEquals(0, rendererId(tile(dashboard.get(), camera.getCameraId())));

        // The surface appears and starts the player; a later start leaves the running player be.
        SurfaceView view = surface(tile(dashboard.get(), camera.getCameraId()));
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            if (callback instanceof CameraStreamRenderer && ((CameraStreamRenderer) callback).getId() != 0) {
                CameraStreamRenderer renderer = (CameraStreamRenderer) callback;
                // Reports a 320x180 surface to the held renderer, then starts and stops its player
                // directly.
                renderer.surfaceChanged(view.getHolder(), 0, 320, 180);
                renderer.playerStart();
                renderer.playerStop();
            }
        }

        // The cloud records: the next poll shows the indicator (polls may rebuild the tiles).
        call("GET", "hm/ld/" + camera.getCameraId() + "/recording?isRecording=true", null, sessionOf(user, PASSWORD));
        waitFor("the recording indicator", () -> {
            // Each check idles a second so a poll can run, then looks the tile up anew since polls
            // may replace it.
            idle(1000);
            return tile(dashboard.get(), camera.getCameraId()).findViewById(R.id.record_indicator).getVisibility() == View.VISIBLE;
        });

        // Swiping slides in the name and the environment values; a tap opens the action menu.
        ViewGroup shown = tile(dashboard.get(), camera.getCameraId());
        View touchArea = shown.findViewById(R.id.layout);
        touch(touchArea, MotionEvent.ACTION_DOWN, 10);
        // A drag from x = 10 to 400 is a rightward swipe, which brings in the swipe panel.
        touch(touchArea, MotionEvent.ACTION_MOVE, 400);
        touch(touchArea, MotionEvent.ACTION_UP, 400);
        idle(600);
        ViewGroup swipe = shown.findViewById(R.id.layout_to_swipe);
        assertEquals(View.VISIBLE, swipe.getVisibility());
        assertEquals(camera.getName(), ((TextView) swipe.getChildAt(0)).getText().toString());
        // The humidity shows rounded to a whole number, so 47.6 would show as "48".
        assertEquals(String.valueOf(Math.round(camera.getHumidity())),
                ((TextView) swipe.findViewById(R.id.swipe_humidity)).getText().toString());
        touch(touchArea, MotionEvent.ACTION_DOWN, 10);
        // Dragging from 10 to -400 swipes back left; afterwards the menu is fully transparent
        // until the tap below.
        touch(touchArea, MotionEvent.ACTION_MOVE, -400);
        touch(touchArea, MotionEvent.ACTION_UP, -400);
        idle(1000);
        assertEquals(0f, shown.findViewById(R.id.menu_image_wrapper).getAlpha(), 0f);
        tap(shown, R.id.frameLayout);
        assertEquals(1f, shown.findViewById(R.id.menu_image_wrapper).getAlpha(), 0f);

        // The camera's own privacy cover closes: the next poll covers the tile and stops its stream.
        call("POST", "config/set?service=webdis", "{\"privacy\":\"on\"}", null, camera.getDevicePort());
        waitFor("the privacy cover", () -> {
            idle(1000);
            return tile(dashboard.get(), camera.getCameraId()).findViewById(R.id.privacy).getVisibility() == View.VISIBLE;
        });
        // The covered camera stops streaming and its recording indicator is hidden even though the
        // cloud recording was set earlier.
        assertFalse(camera.isStreaming());
        assertEquals(View.GONE, tile(dashboard.get(), camera.getCameraId()).findViewById(R.id.record_indicator).getVisibility());
    }

    @Test
    public void tileMenuActionsReachCameraAndCloud() {
        ActivityController<QBeeMainDashboardActivity> dashboard = dashboardWith(1);
        // The microphone is granted up front so listen and talk act at once instead of asking for
        // permission.
        grantMicrophone(true);
        Camera camera = camera(0);
        ViewGroup tile = tile(dashboard.get(), camera.getCameraId());
        // Opens the tile's action menu before its buttons are tapped.
        tap(tile, R.id.frameLayout);

        tap(tile, R.id.listen_image);
        assertTrue(tile.findViewById(R.id.listen_image).isSelected());
        tap(tile, R.id.talk_image);
        assertTrue(tile.findViewById(R.id.talk_image).isSelected());
        // Starting the siren ends the talk.
        tap(tile, R.id.siren_image);
        assertTrue(tile.findViewById(R.id.siren_image).isSelected());
        assertFalse(tile.findViewById(R.id.talk_image).isSelected());
        waitFor("the siren on the camera", () -> cameraConfig(camera).contains("\"siren\":\"start\""));

        tap(tile, R.id.snapshot_image);
        String session = sessionOf(user, PASSWORD);
        // A manual snapshot is expected to show up as an event of type MANUAL on the first event
        // page.
        waitFor("the snapshot event", () -> call("GET", "hm/eventPage?page=0&size=50", null, session).contains("MANUAL"));

        tap(tile, R.id.rec_image);
        assertTrue(tile.findViewById(R.id.rec_image).isSelected());
        waitFor("the cloud recording", () -> call("GET", "hm/ld/recordingStatus", null, session).contains("true"));

        tap(tile, R.id.privacy_image);
        waitFor("privacy on the camera", () -> cameraConfig(camera).contains("\"privacy\":\"on\""));
        // The privacy cover shows on the tile right after the tap, without waiting for a poll.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.privacy).getVisibility());
    }

    @Test
    public void fullscreenAsksMicrophoneWithRationaleThenTalks() {
        ActivityController<QBeeMainDashboardActivity> dashboard = dashboardWith(1);
        grantMicrophone(false);
        // With the rationale flag set, the talk tap must show the explanation dialog before any
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        QBeeCameraFullscreenActivity fullscreen = openFullscreen(dashboard, camera(0));

        tap(fullscreen.getWindow().getDecorView(), R.id.talk_image);
        assertEquals(fullscreen.getString(R.string.PermissionMicrophoneRationale), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(fullscreen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Granting before the callback keeps later permission checks consistent with the delivered
        // PERMISSION_GRANTED result.
        grantMicrophone(true);
        // The result is delivered by hand since no real permission dialog answers the request.
        fullscreen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertTrue(camera(0).isTalkToCamera());
    }

    @Test
    public void refusedMicrophoneWithoutRationaleClosesScreen() {
        ActivityController<QBeeMainDashboardActivity> dashboard = dashboardWith(1);
        // No rationale flag is set, so the refusal leads to the "never ask" dialog rather than the
        // rationale one.
        grantMicrophone(false);
        QBeeCameraFullscreenActivity fullscreen = openFullscreen(dashboard, camera(0));

        tap(fullscreen.getWindow().getDecorView(), R.id.listen_image);
        ShadowActivity.PermissionsRequest request = shadowOf(fullscreen).getLastRequestedPermission();
        fullscreen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        assertFalse(camera(0).isListening());
        assertEquals(fullscreen.getString(R.string.PermissionOnNeverAsk), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);
        // Confirming the "never ask" dialog closes the fullscreen screen.
        assertTrue(fullscreen.isFinishing());
    }

    @Test
    public void fullscreenMenuSwitchesCamerasAndOpensSettingsAndGrid() {
        ActivityController<QBeeMainDashboardActivity> dashboard = dashboardWith(2);
        Camera first = camera(0);
        Camera second = camera(1);
        QBeeCameraFullscreenActivity fullscreen = openFullscreen(dashboard, first);
        View screen = fullscreen.getWindow().getDecorView();
        // The label's first child holds the camera name.
        assertEquals(first.getName(), ((TextView) ((ViewGroup) screen.findViewById(R.id.label)).getChildAt(0)).getText().toString());
        assertTrue(first.isStreaming());

        // The menu shows at start; a tap on the video hides it and the next shows it again.
        assertEquals(1f, screen.findViewById(R.id.menu_image_wrapper).getAlpha(), 0f);
        tap(screen, R.id.frameLayout);
        assertEquals(0f, screen.findViewById(R.id.menu_image_wrapper).getAlpha(), 0f);
        tap(screen, R.id.frameLayout);
        assertEquals(1f, screen.findViewById(R.id.menu_image_wrapper).getAlpha(), 0f);

        tap(screen, R.id.settings_image);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QBeeCameraSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is started for the shown camera, passed as the "camera_id" extra.
        assertEquals(first.getCameraId(), settings.getIntExtra("camera_id", 0));

        // A press on the arrow tints it; the release clears the tint and moves to the next camera.
        android.widget.ImageButton arrow = screen.findViewById(R.id.action_next);
        touch(arrow, MotionEvent.ACTION_DOWN, 10);
        // Pressing tints the first layer of the arrow's LayerDrawable through a color filter;
        // releasing removes it.
        assertNotNull(((LayerDrawable) arrow.getDrawable()).getDrawable(0).getColorFilter());
        touch(arrow, MotionEvent.ACTION_UP, 10);
        assertNull(((LayerDrawable) arrow.getDrawable()).getDrawable(0).getColorFilter());
        idle(600);
        // Moving to another camera finishes this screen and starts a new fullscreen screen for the
        // second camera in the session's order.
        assertTrue(fullscreen.isFinishing());
        QBeeCameraFullscreenActivity nextCamera = next(QBeeCameraFullscreenActivity.class);
        assertEquals(second.getCameraId(), nextCamera.getIntent().getIntExtra("camera_id", 0));

        tap(nextCamera.getWindow().getDecorView(), R.id.grid_image);
        // The grid button replaces the fullscreen screen with the grid screen.
        assertTrue(nextCamera.isFinishing());
        assertNotNull(next(QBeeCameraGridActivity.class));
    }

    @Test
    public void fullscreenOfUnknownCameraCloses() {
        dashboardWith(1);
        // Id 999 is assumed to match none of the user's cameras, so the screen finishes at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QBeeCameraFullscreenActivity.class)
                .putExtra("camera_id", 999);
        assertTrue(start(intent).isFinishing());
    }

    @Test
    public void gridPagesAllCamerasAndOpensTappedOneFullscreen() {
        ActivityController<QBeeMainDashboardActivity> dashboard = dashboardWith(5);
        tap(openFullscreen(dashboard, camera(0)).getWindow().getDecorView(), R.id.grid_image);
        QBeeCameraGridActivity grid = next(QBeeCameraGridActivity.class);

        RecyclerView cells = grid.findViewById(R.id.grid);
        assertEquals(5, cells.getAdapter().getItemCount());
        // Five cameras need more than one page, so both paging arrows are shown.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.action_next).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.action_prev).getVisibility());

        Camera third = camera(2);
        // Scrolling first makes sure position 2 has a bound view holder to tap.
        cells.scrollToPosition(2);
        idle(100);
        RecyclerView.ViewHolder cell = cells.findViewHolderForAdapterPosition(2);
        cell.itemView.findViewById(R.id.frameLayout).performClick();
        idle(0);
        assertTrue(grid.isFinishing());
        QBeeCameraFullscreenActivity fullscreen = next(QBeeCameraFullscreenActivity.class);
        // The cell at adapter position 2 opens the third camera of the session's order, so the
        // grid keeps that order.
        assertEquals(third.getCameraId(), fullscreen.getIntent().getIntExtra("camera_id", 0));
    }
}
