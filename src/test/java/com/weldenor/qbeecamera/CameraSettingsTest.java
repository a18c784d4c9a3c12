/*
 * Drives the camera settings, scheduler and technical-details screens under Robolectric, then
 * checks what reaches the cloud server's settings JSON and the camera's own config. Most tests
 * begin with openSettings. It registers a fresh user, adds a camera with that test's MAC, logs in,
 * waits for the dashboard tile and the camera's config, and then opens settings from the tile. It
 * also sets the user, cameraId and dashboard fields. The helpers serverCamera, cameraConfig,
 * pushOnServer and reopenSettings read those fields, so they only work after that setup. Server
 * replies arrive asynchronously, so results are checked by polling with waitFor rather than right
 * after a click.
 */
package com.weldenor.qbeecamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.qbeecamera.activities.qbee.QBeeCameraSettingsActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeDeviceTechnicalInfoActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeSchedulerActivity;
import com.weldenor.qbeecamera.gcm.MyInstanceIDListenerService;
import com.weldenor.qbeecamera.gcm.RegistrationIntentService;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.utils.AppAccessor;
import com.weldenor.qbeecamera.views.ScheduleView;
import com.weldenor.qbeecamera.views.SegmentedControlButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Relies on inherited AppTest helpers such as register, logIn, addCamera, call, sessionOf,
 * waitFor, idle, click and next.
 */
public class CameraSettingsTest extends AppTest {

    /**
     * The account made for the current test; serverCamera and pushOnServer build its session from
     * this and PASSWORD.
     */
    private String user;
    /**
     * The server's lanDeviceId for the seeded camera, used both in server URLs and as the key into
     * the app's camera cache.
     */
    private int cameraId;
    /**
     * The dashboard screen from logIn; reopenSettings taps its settings tile, so it must be set
     * before any reopen.
     */
    private Activity dashboard;

    @Test
    public void settingsShowTheCameraAndChangesReachServerAndCamera() {
        // Each test seeds its camera with its own MAC.
        Activity settings = openSettings("00:11:22:33:44:01");
        // Takes the first "name" string in the server's settings reply, which the name field is
        // expected to show.
        Matcher name = Pattern.compile("\"name\":\"([^\"]*)\"").matcher(serverCamera());
        assertTrue(name.find());
        assertEquals(name.group(1), text(settings, R.id.deviceNameTextEdit));
        assertTrue(checked(settings, R.id.motionDetectionSwitch));
        assertTrue(checked(settings, R.id.photoRecordingSegment));
        assertTrue(checked(settings, R.id.mediumSegment));
        assertTrue(checked(settings, R.id.privacySwitch));
        assertTrue(checked(settings, R.id.ledSwitch));

        EditText field = settings.findViewById(R.id.deviceNameTextEdit);
        // The field caps its input at 15 characters, so "Garden camera north" (19 characters) is
        // kept as "Garden camera n".
        field.setText("Garden camera north");
        assertEquals("Garden camera n", field.getText().toString());
        // The Done action is what saves the name; the test then polls the server until the
        // shortened name appears.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the new name on the server", () -> serverCamera().contains("\"name\":\"Garden camera n\""));
        // Each click flips one control. The result is checked in two places: the server settings
        // for motion detection and video recording, and the camera's local config for sensitivity,
        // privacy and LED.
        click(settings, R.id.motionDetectionSwitch);
        click(settings, R.id.videoRecordingSegment);
        click(settings, R.id.heighSegment);
        click(settings, R.id.privacySwitch);
        click(settings, R.id.ledSwitch);
        // heighSegment is expected to reach the camera as motion_detection_sens 88.
        waitFor("the server and the camera to hold the changes", () -> serverCamera().contains("{\"name\":\"motion_detection\",\"value\":\"OFF\"")
                && serverCamera().contains("{\"name\":\"record_video\",\"value\":\"ON\"")
                && cameraConfig().contains("\"motion_detection_sens\":88")
                && cameraConfig().contains("\"privacy_button\":\"off\"")
                && cameraConfig().contains("\"status_led\":\"off\""));

        // Pressing back finishes settings; back then lets the dashboard return so its tile names
        // can be read.
        settings.onBackPressed();
        back(settings);
        assertEquals(java.util.Arrays.asList("Garden camera n"), cameraTileNames(dashboard));
        // Opening settings again must show the saved values, not the ones the first screen held in
        // memory.
        Activity again = reopenSettings();
        assertEquals("Garden camera n", text(again, R.id.deviceNameTextEdit));
        assertFalse(checked(again, R.id.motionDetectionSwitch));
        assertTrue(checked(again, R.id.videoRecordingSegment));
        assertTrue(checked(again, R.id.heighSegment));
        assertFalse(checked(again, R.id.privacySwitch));
        assertFalse(checked(again, R.id.ledSwitch));
    }

    @Test
    public void emptyNameIsNotSaved() {
        Activity settings = openSettings("00:11:22:33:44:02");
        String before = text(settings, R.id.deviceNameTextEdit);
        EditText name = settings.findViewById(R.id.deviceNameTextEdit);
        name.setText("");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Gives the dialog time to appear after the Done action.
        idle(100);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An empty name is answered with a dialog asking for a device name.
        assertEquals(settings.getString(R.string.DefineDeviceName), String.valueOf(dialog.getContentView().getText()));
        // After a second of idling, the server must still hold the name from before the edit.
        idle(1000);
        assertTrue(serverCamera().contains("\"name\":\"" + before + "\""));
    }

    @Test
    public void denyTurnsThePushSwitchBack() {
        Activity settings = openSettings("00:11:22:33:44:03");
        // Push notifications start off for a new camera, so the click below asks to turn them on.
        assertFalse(checked(settings, R.id.motionNotificationSwitch));
        click(settings, R.id.motionNotificationSwitch);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.PushNotificationsConfirmation), String.valueOf(dialog.getContentView().getText()));
        // The negative button declines the confirmation, which must leave the switch off.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // A long idle lets any request caused by the answer finish before the server is read.
        idle(6000);
        assertFalse(checked(settings, R.id.motionNotificationSwitch));
        // The server must still hold iphone_notification OFF after the refusal.
        assertTrue(serverCamera().contains("{\"name\":\"iphone_notification\",\"value\":\"OFF\""));
    }

    /** This machine has no Google Play services: the check shows its error dialog, and without a token the registration fails. */
    @Test
    public void allowWithoutPlayServicesShowsTheirErrorAndRegistrationFails() {
        Activity settings = openSettings("00:11:22:33:44:04");
        click(settings, R.id.motionNotificationSwitch);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The Play services error is a plain platform Dialog, so not being a MaterialDialog tells
        // it apart from the app's own dialogs.
        Dialog playServices = ShadowDialog.getLatestDialog();
        assertFalse(playServices instanceof MaterialDialog);
        assertTrue(playServices.isShowing());
        // No service is started after the Play services check fails, so registration never runs
        // here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Polls until a MaterialDialog is the latest dialog again, which is the
        // registration-failed message.
        waitFor("the registration to fail", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog failed = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.GCMRegistrationFailed), String.valueOf(failed.getContentView().getText()));
        assertTrue(serverCamera().contains("{\"name\":\"iphone_notification\",\"value\":\"OFF\""));
    }

    @Test
    public void removeCameraDropsItFromServerCacheAndDashboard() {
        Activity settings = openSettings("00:11:22:33:44:05");
        click(settings, R.id.removeFromAccount);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Only the start of the message is compared against the confirmation question; any text
        // after it is not checked.
        assertTrue(String.valueOf(dialog.getContentView().getText()).startsWith(settings.getString(R.string.removeCameraConfirmationQuestion)));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the settings to close", settings::isFinishing);
        back(settings);
        // The user has only this camera, so no lanDeviceId left in the server list means it was
        // removed there.
        assertFalse(call("GET", "hm/ld?class=camera", null, sessionOf(user, PASSWORD)).contains("\"lanDeviceId\""));
        // The camera must also be gone from the app's own cache.
        assertNull(AppAccessor.getApp().getCamera(cameraId));
        // Each poll idles a second first, so the dashboard can rebuild its tiles before the
        // settings button is looked up.
        waitFor("the tile to leave the dashboard", () -> { idle(1000); return dashboard.findViewById(R.id.settings_image) == null; });
    }


    /** The push service hands the app a token (the system calls the InstanceID listener); then the switch reaches the server. */
    @Test
    public void pushWithRegisteredTokenIsTurnedOnAndOffOnTheServer() {
        Activity settings = openSettings("00:11:22:33:44:06");
        // Calls onTokenRefresh directly as the system would; it is expected to start the
        // registration service, whose intent is taken next.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // Runs the registration service with the intent that was just started, using start flags 0
        // and start id 1.
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // The token lands in AppDataManager once registration is done, and the server check below
        // is made with this token.
        waitFor("the push token", () -> !TextUtils.isEmpty(AppDataManager.getAppDataManager().getPushNotificationsToken()));
        String token = AppDataManager.getAppDataManager().getPushNotificationsToken();

        click(settings, R.id.motionNotificationSwitch);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Accepting the confirmation must store the switch as ON on the server for this token.
        waitFor("the server to hold the token", () -> pushOnServer(token));
        settings.onBackPressed();
        back(settings);
        Activity again = reopenSettings();
        // The switch state must come back from the server when settings are opened anew.
        assertTrue(checked(again, R.id.motionNotificationSwitch));

        // Turning the switch off must drop the token's ON value on the server.
        click(again, R.id.motionNotificationSwitch);
        waitFor("the server to drop the token", () -> !pushOnServer(token));
    }

    @Test
    public void schedulerPeriodsAreSetCopiedSavedAndShownAgain() {
        Activity settings = openSettings("00:11:22:33:44:07");
        // Tuesday slot 2 and Monday slot 12 are each touched once in no-copying mode, so each
        // turns off only its own half hour.
        Activity scheduler = open(settings, R.id.movementScheduleLayout, QBeeSchedulerActivity.class);
        settle();
        touch(scheduler, R.id.schedule_scheduler_tuesday, 2);
        touch(scheduler, R.id.schedule_scheduler_monday, 12);
        assertTrue(checked(scheduler, R.id.noCopyingSegment));
        // Workdays mode copies Monday's whole day onto Tuesday to Friday. Friday slot 12 turns
        // off, and Tuesday's own slot-2 edit is overwritten back to on. Saturday keeps alarms on.
        click(scheduler, R.id.workdaysSegment);
        assertFalse(slot(scheduler, R.id.schedule_scheduler_friday, 12));
        assertTrue(slot(scheduler, R.id.schedule_scheduler_tuesday, 2));
        assertTrue(slot(scheduler, R.id.schedule_scheduler_saturday, 12));
        MenuItem save = ((Toolbar) scheduler.findViewById(R.id.action_bar)).getMenu().findItem(R.id.item_save);
        assertTrue(save.isVisible());
        scheduler.onOptionsItemSelected(save);
        // Slot 12 is the half hour from 12 × 30 min = 06:00 to 06:30, and 1111100 marks Monday to
        // Friday, so the server gets one period 06:00–06:30 on workdays.
        waitFor("the schedule on the server", () -> serverCamera().contains("{\"name\":\"no_alarm_weekdays_0\",\"value\":\"1111100\"")
                && serverCamera().contains("{\"name\":\"no_alarm_start_time_0\",\"value\":\"06:00\"")
                && serverCamera().contains("{\"name\":\"no_alarm_end_time_0\",\"value\":\"06:30\""));

        scheduler.onBackPressed();
        back(scheduler);
        settle();
        // Renaming saves settings again, and that save must keep the schedule already on the
        // server.
        rename(settings, "Garage");
        assertTrue(serverCamera().contains("{\"name\":\"no_alarm_weekdays_0\",\"value\":\"1111100\""));
        click(settings, R.id.motionDetectionSwitch);
        waitFor("motion detection off on the server", () -> serverCamera().contains("{\"name\":\"motion_detection\",\"value\":\"OFF\""));
        // The same check for a second setting: after motion detection is turned off, a further
        // rename must keep it and the schedule.
        settle();
        rename(settings, "Garage door");
        assertTrue(serverCamera().contains("{\"name\":\"motion_detection\",\"value\":\"OFF\""));
        assertTrue(serverCamera().contains("{\"name\":\"no_alarm_weekdays_0\",\"value\":\"1111100\""));
        Activity again = open(settings, R.id.movementScheduleLayout, QBeeSchedulerActivity.class);
        // Waits for the scheduler to load the saved schedule from the server, shown by Thursday
        // slot 12 turning off.
        waitFor("the saved schedule", () -> !slot(again, R.id.schedule_scheduler_thursday, 12));
        assertTrue(checked(again, R.id.workdaysSegment));
        assertTrue(slot(again, R.id.schedule_scheduler_sunday, 12));
        // Switching to all weekdays copies Monday onto every day, weekend included, so Sunday slot
        // 12 turns off.
        click(again, R.id.allWeekdaysSegment);
        assertFalse(slot(again, R.id.schedule_scheduler_sunday, 12));
    }

    @Test
    public void mondayEditsFollowTheCopyModeAndGesturesEndAnywhere() {
        Activity scheduler = open(openSettings("00:11:22:33:44:0A"), R.id.movementScheduleLayout, QBeeSchedulerActivity.class);
        settle();
        // A new camera's scheduler starts in all-weekdays mode, so a Monday touch also changes
        // Sunday.
        assertTrue(checked(scheduler, R.id.allWeekdaysSegment));
        touch(scheduler, R.id.schedule_scheduler_monday, 10);
        assertFalse(slot(scheduler, R.id.schedule_scheduler_sunday, 10));
        // Each day on its own: a Monday that differs from equal other days stays Monday's alone.
        click(scheduler, R.id.noCopyingSegment);
        // Wednesday keeps slot 12 on, and a Monday edit does not change the selected copy mode.
        touch(scheduler, R.id.schedule_scheduler_monday, 12);
        assertTrue(checked(scheduler, R.id.noCopyingSegment));
        assertTrue(slot(scheduler, R.id.schedule_scheduler_wednesday, 12));
        click(scheduler, R.id.workdaysSegment);
        // In workdays mode the Monday edit reaches Friday but leaves Saturday, and the mode stays
        // selected.
        touch(scheduler, R.id.schedule_scheduler_monday, 14);
        assertFalse(slot(scheduler, R.id.schedule_scheduler_friday, 14));
        assertTrue(slot(scheduler, R.id.schedule_scheduler_saturday, 14));
        assertTrue(checked(scheduler, R.id.workdaysSegment));
        // A finger that leaves the bar and lifts (or is taken by the scroll) there still ends its gesture.
        drag(scheduler, R.id.schedule_scheduler_tuesday, 3, 400, MotionEvent.ACTION_UP);
        // Each gesture toggles the touched slot, whether it ends with UP or CANCEL, so three
        // gestures on slot 3 leave it off, on, and off again.
        assertFalse(slot(scheduler, R.id.schedule_scheduler_tuesday, 3));
        drag(scheduler, R.id.schedule_scheduler_tuesday, 3, 400, MotionEvent.ACTION_CANCEL);
        assertTrue(slot(scheduler, R.id.schedule_scheduler_tuesday, 3));
        touch(scheduler, R.id.schedule_scheduler_tuesday, 3);
        assertFalse(slot(scheduler, R.id.schedule_scheduler_tuesday, 3));

        SegmentedControlButton segment = scheduler.findViewById(R.id.workdaysSegment);
        // Draws the segment on an offscreen bitmap of its own size, so the shadow canvas records
        // the text call.
        Canvas canvas = new Canvas(Bitmap.createBitmap(segment.getWidth(), segment.getHeight(), Bitmap.Config.ARGB_8888));
        segment.onDraw(canvas);
        // The first drawn text must sit with its baseline at half the height plus half the text
        // size, within 0.01.
        assertEquals(segment.getHeight() / 2 + segment.getTextSize() / 2,
                ((ShadowCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0).y, 0.01);
    }

    @Test
    public void nameIsSavedForCameraWithoutStoredName() {
        // Clearing the cached name checks that renaming works when the camera has no stored name;
        // rename itself fails the test if the server never gets "Porch".
        Activity settings = openSettings("00:11:22:33:44:0C");
        AppAccessor.getApp().getCamera(cameraId).setName(null);
        rename(settings, "Porch");
    }

    @Test
    public void technicalDetailsComeFromTheCamera() {
        Activity settings = openSettings("00:11:22:33:44:08");
        Activity info = open(settings, R.id.technicalDetailsLayout, QBeeDeviceTechnicalInfoActivity.class);
        LinearLayout rows = info.findViewById(R.id.info_items);
        // Rows fill in once the camera's reply arrives, so the first row's value being non-empty
        // marks the load.
        waitFor("the details", () -> row(rows, 0).length() > 0);
        // Only the first label is checked, and it is shown upper-cased.
        assertEquals(info.getString(R.string.TechnicalDetailsMac).toUpperCase(), String.valueOf(((TextView) rows.getChildAt(0).findViewById(R.id.label)).getText()));
        // Rows come in a fixed order, starting with the MAC and the firmware version; their values
        // must match what the camera reports.
        assertEquals("00:11:22:33:44:08", row(rows, 0));
        assertEquals("1.0.0", row(rows, 1));
        assertEquals("stand-in", row(rows, 2));
        assertEquals("SN001122334408", row(rows, 3));
        assertEquals("loopback", row(rows, 4));
        assertEquals("100 %", row(rows, 5));
    }

    /** A camera out of reach: the camera client reports no local port for it, and no request is made. */
    @Test
    public void technicalDetailsStayEmptyWithoutPort() {
        user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        cameraId = seedCamera("00:11:22:33:44:09");
        // The unplug call is made without a session, before login, so the app never learns a local
        // port for this camera.
        call("GET", "stub/unplug?lanDeviceId=" + cameraId, null, null);
        dashboard = logIn(user, PASSWORD);
        waitFor("the camera tile", () -> dashboard.findViewById(R.id.settings_image) != null);
        // A device port of 0 is how the cache shows that the camera has no local port.
        assertEquals(0, AppAccessor.getApp().getCamera(cameraId).getDevicePort());
        Activity settings = reopenSettings();
        Activity info = open(settings, R.id.technicalDetailsLayout, QBeeDeviceTechnicalInfoActivity.class);
        // Gives any request time to run, so the empty rows show that none was made rather than
        // that none had answered yet.
        settle();
        LinearLayout rows = info.findViewById(R.id.info_items);
        // All six rows are still built, each with an empty value.
        assertEquals(6, rows.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals("", row(rows, i));
        }
    }

    // ---- helpers

    private Activity openSettings(String mac) {
        user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        cameraId = seedCamera(mac);
        dashboard = logIn(user, PASSWORD);
        // Settings need both the cached camera with its config and the dashboard tile, so all
        // three are waited for together.
        waitFor("the camera's config", () -> {
            Camera camera = AppAccessor.getApp().getCamera(cameraId);
            return camera != null && camera.getCameraConfig() != null && dashboard.findViewById(R.id.settings_image) != null;
        });
        idle(1000); // the tiles rebuilt on the devices-loaded broadcast of the first poll
        return reopenSettings();
    }

    /**
     * Adds the camera to the fresh user's account and returns the id the server gave it.
     */
    private int seedCamera(String mac) {
        addCamera(user, PASSWORD, mac);
        String list = call("GET", "hm/ld?class=camera", null, sessionOf(user, PASSWORD));
        // The new user owns only this camera, so the first lanDeviceId in the list is its id; on
        // failure the whole list is the assertion message.
        Matcher id = Pattern.compile("\"lanDeviceId\":(\\d+)").matcher(list);
        assertTrue(list, id.find());
        return Integer.parseInt(id.group(1));
    }

    /**
     * Saves a name through the field's Done action and blocks until the server reports it, so
     * later asserts read the state that follows the save.
     */
    private void rename(Activity settings, String name) {
        EditText field = settings.findViewById(R.id.deviceNameTextEdit);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the new name on the server", () -> serverCamera().contains("\"name\":\"" + name + "\""));
    }

    /** Lets server replies arrive for a while. */
    private static void settle() {
        // Passes 1.5 s of wall-clock time by polling a deadline through waitFor.
        long end = System.currentTimeMillis() + 1500;
        waitFor("a while", () -> System.currentTimeMillis() > end);
    }

    /** Touches a day's bar at a half-hour slot and lifts the finger. */
    private static void touch(Activity activity, int dayId, int slot) {
        drag(activity, dayId, slot, 90, MotionEvent.ACTION_UP);
    }

    /** Touches a day's bar at a half-hour slot, moves the finger to the height y and ends the gesture there. */
    private static void drag(Activity activity, int dayId, int slot, float y, int end) {
        ScheduleView day = activity.findViewById(dayId);
        // Draws the bar once on an offscreen bitmap of its own size before sending touches.
        day.draw(new Canvas(Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888)));
        // The bar has a gutter of width / 30 on each side, computed in integer division, and 48
        // half-hour slots between them.
        float gutter = day.getWidth() / 30;
        // Aims at the slot's centre. For a width of 300 the gutter is 10, so slot 12 is at 10 +
        // 280 × 12.5 / 48 ≈ 82.9.
        float x = gutter + (day.getWidth() - 2 * gutter) * (slot + 0.5f) / 48;
        // Down at height 90, a move to y, then the given end action at y; with y = 90 the finger
        // never moves, which is how touch taps.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 90}, {MotionEvent.ACTION_MOVE, (int) y}, {end, (int) y}};
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(0, 0, step[0], x, step[1], 0);
            day.dispatchTouchEvent(event);
            // Each obtained event is recycled once dispatched.
            event.recycle();
        }
        idle(100);
    }

    /** Whether alarms stay on in the slot (false: a period without alarms). */
    private static boolean slot(Activity activity, int dayId, int slot) {
        // The array holds one entry per half-hour slot of the day, 48 in all by the drag
        // arithmetic.
        return ((ScheduleView) activity.findViewById(dayId)).getSelectedSchedules()[slot];
    }

    private static String row(LinearLayout rows, int index) {
        return String.valueOf(((TextView) rows.getChildAt(index).findViewById(R.id.value)).getText());
    }

    private boolean pushOnServer(String token) {
        // The token's "@" is sent as %40 in the query string; the reply counts as registered only
        // when it shows iphone_notification ON.
        String reply = call("GET", "hm/ld/" + cameraId + "/settings?appleDeviceId=" + token.replace("@", "%40"), null, sessionOf(user, PASSWORD));
        return reply.contains("{\"name\":\"iphone_notification\",\"value\":\"ON\"");
    }

    private Activity reopenSettings() {
        Activity settings = open(dashboard, R.id.settings_image, QBeeCameraSettingsActivity.class);
        // Settings count as open once their root view is found, which waitFor polls for.
        waitFor("the settings", () -> settings.findViewById(R.id.qbee_camera_settings_view) != null);
        return settings;
    }

    /** Taps a view that opens another screen. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // Returns the next started screen of that class; the tap must start one.
        click(from, id);
        return next(type);
    }

    /** A finished screen goes away and the one below comes back to the front. */
    private static void back(Activity finished) {
        // Only a screen that is finishing can be left; the short idle lets the screen below
        // resume.
        assertTrue(finished.isFinishing());
        idle(100);
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private String serverCamera() {
        return call("GET", "hm/ld/" + cameraId + "/settings", null, sessionOf(user, PASSWORD));
    }

    private String cameraConfig() {
        // Reads the cached local port, so the camera must already have one; otherwise the request
        // goes to port 0.
        int port = AppAccessor.getApp().getCamera(cameraId).getDevicePort();
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + port + "/config/get?service=webdis").openStream(), "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the whole reply
            // body.
            return in.useDelimiter("\\A").next();
        } catch (IOException e) {
            // Any read failure fails the test at once.
            throw new AssertionError(e);
        }
    }
}
