package com.weldenor.qbeecamera;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.qbeecamera.activities.qbee.QBeeCameraSettingsActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeMainDashboardActivity;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.AppAccessor;

import org.junit.Test;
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

public class CameraSettingsTest extends AppTest {

    private String user;
    private int cameraId;
    private Activity dashboard;

    @Test
    public void settingsShowTheCameraAndChangesReachServerAndCamera() {
        Activity settings = openSettings("00:11:22:33:44:01");
        Matcher name = Pattern.compile("\"name\":\"([^\"]*)\"").matcher(serverCamera());
        assertTrue(name.find());
        assertEquals(name.group(1), text(settings, R.id.deviceNameTextEdit));
        assertTrue(checked(settings, R.id.motionDetectionSwitch));
        assertTrue(checked(settings, R.id.photoRecordingSegment));
        assertTrue(checked(settings, R.id.mediumSegment));
        assertTrue(checked(settings, R.id.privacySwitch));
        assertTrue(checked(settings, R.id.ledSwitch));

        EditText field = settings.findViewById(R.id.deviceNameTextEdit);
        field.setText("Garden camera north");
        assertEquals("Garden camera n", field.getText().toString());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(settings, R.id.motionDetectionSwitch);
        click(settings, R.id.videoRecordingSegment);
        click(settings, R.id.heighSegment);
        click(settings, R.id.privacySwitch);
        click(settings, R.id.ledSwitch);
        try { waitFor("x", () -> false); } catch (AssertionError e) { System.out.println("SERVER " + serverCamera() + "\nCONFIG " + cameraConfig()); }
        waitFor("the server and the camera to hold the changes", () -> serverCamera().contains("\"name\":\"Garden camera n\"")
                && serverCamera().contains("{\"name\":\"motion_detection\",\"value\":\"OFF\"")
                && serverCamera().contains("{\"name\":\"record_video\",\"value\":\"ON\"")
                && cameraConfig().contains("\"motion_detection_sens\":88")
                && cameraConfig().contains("\"privacy_button\":\"off\"")
                && cameraConfig().contains("\"status_led\":\"off\""));

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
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
        idle(100);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.DefineDeviceName), String.valueOf(dialog.getContentView().getText()));
        idle(1000);
        assertTrue(serverCamera().contains("\"name\":\"" + before + "\""));
    }

    @Test
    public void denyTurnsThePushSwitchBack() {
        Activity settings = openSettings("00:11:22:33:44:03");
        assertFalse(checked(settings, R.id.motionNotificationSwitch));
        click(settings, R.id.motionNotificationSwitch);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.PushNotificationsConfirmation), String.valueOf(dialog.getContentView().getText()));
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idle(6000);
        assertFalse(checked(settings, R.id.motionNotificationSwitch));
        assertTrue(serverCamera().contains("{\"name\":\"iphone_notification\",\"value\":\"OFF\""));
    }

    /** This machine has no Google Play services: the check shows its error dialog, and without a token the registration fails. */
    @Test
    public void allowWithoutPlayServicesShowsTheirErrorAndRegistrationFails() {
        Activity settings = openSettings("00:11:22:33:44:04");
        click(settings, R.id.motionNotificationSwitch);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Dialog playServices = ShadowDialog.getLatestDialog();
        assertFalse(playServices instanceof MaterialDialog);
        assertTrue(playServices.isShowing());
        assertNull(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService());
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
        assertTrue(String.valueOf(dialog.getContentView().getText()).startsWith(settings.getString(R.string.removeCameraConfirmationQuestion)));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the settings to close", settings::isFinishing);
        assertFalse(call("GET", "hm/ld?class=camera", null, sessionOf(user, PASSWORD)).contains("\"lanDeviceId\""));
        assertNull(AppAccessor.getApp().getCamera(cameraId));
        waitFor("the tile to leave the dashboard", () -> dashboard.findViewById(R.id.settings_image) == null);
    }

    // ---- helpers

    private Activity openSettings(String mac) {
        user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        addCamera(user, PASSWORD, mac);
        String list = call("GET", "hm/ld?class=camera", null, sessionOf(user, PASSWORD));
        Matcher id = Pattern.compile("\"lanDeviceId\":(\\d+)").matcher(list);
        assertTrue(list, id.find());
        cameraId = Integer.parseInt(id.group(1));
        try { dashboard = logIn(user, PASSWORD); } catch (Throwable t) {
            for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) { System.out.println("LOG " + item.tag + " " + item.msg); if (item.throwable != null) item.throwable.printStackTrace(System.out); }
            throw t; }
        waitFor("the camera's config", () -> {
            Camera camera = AppAccessor.getApp().getCamera(cameraId);
            return camera != null && camera.getCameraConfig() != null && dashboard.findViewById(R.id.settings_image) != null;
        });
        return reopenSettings();
    }

    private Activity reopenSettings() {
        click(dashboard, R.id.settings_image);
        Activity settings = next(QBeeCameraSettingsActivity.class);
        waitFor("the settings", () -> settings.findViewById(R.id.qbee_camera_settings_view) != null);
        return settings;
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private String serverCamera() {
        return call("GET", "hm/ld/" + cameraId + "/settings", null, sessionOf(user, PASSWORD));
    }

    private String cameraConfig() {
        int port = AppAccessor.getApp().getCamera(cameraId).getDevicePort();
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + port + "/config/get?service=webdis").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
