/*
 * Models one camera: it holds the camera's identity, device parameters and live toggles, and
 * serves both the streaming helper and the view holder through their camera interfaces. Audio
 * toggles go to the camera store (CameraManager), and siren, privacy, snapshot and recording
 * requests go to the session controller. Online status combines the reported ready flag with a
 * connected flag that can outlive a drop in readiness. The inner CheckConnectionTask shares those
 * two flags with updateCameraStatus, which arms or kills it.
 */
package com.weldenor.qbeecamera.model.retrofit;

import android.graphics.Bitmap;
import android.net.Uri;

import com.weldenor.core.model.Resolution;
import com.weldenor.commonutilityandroid.camera.CameraStreamHelper;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tasks.KillableRunnable;
import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;
import com.weldenor.qbeecamera.controllers.CameraManager;
import com.weldenor.qbeecamera.model.CameraConfig;
import com.weldenor.qbeecamera.model.CameraEvent;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.utils.AppAccessor;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = {"lanDeviceId", "mac", "localHmId"})
public class Camera implements CameraStreamHelper.CameraInterface, CameraViewHolder.CameraInterface {

    // 20 * 1000 = 20000, passed to checkConnectionTask.resetAndRun whenever a not-ready report
    // keeps the camera counted as connected.
    private static final int CONNECTION_TIMEOUT = 20 * 1000;

    // -1 marks an unset id; isLocal() depends on localHmId keeping this -1 sentinel.
    private int lanDeviceId = -1;
    //=hmId
    private String name;
    private String mac;
    private GatewayClient gatewayClient;
    private List<DeviceParam> lanDeviceParams;
    private int devicePort;
    private boolean isReady;
    private int localHmId = -1;
    private boolean isPrivacyOn;
    private boolean isSirenOn;
    private boolean isListening;
    private boolean isTalkToCamera;
    private boolean isRecording;
    private boolean recordingChange;
    private boolean isListeningPaused;
    private boolean talkToCameraPaused;
    private boolean streaming;
    // Transient, so serialization skips the last frame and its Uri.
    private transient Bitmap lastImage;
    private transient Uri uri;
    private CameraConfig cameraConfig;
    private CameraEvent cameraEvent;
    private boolean pushNotificationEnabled;
    private boolean isConnected;
    // One task per camera, reset and reused instead of recreated on each status update.
    private CheckConnectionTask checkConnectionTask = new CheckConnectionTask();
    private Resolution resolution;
    private Resolution resolution_low;
    public static String TAG = "Camera";
    public static String PARAM_ON = "ON";
    public static String PARAM_OFF = "OFF";
    public static String PARAM_RECORD_VIDEO = "record_video";
    public static String PARAM_MOTION_DETECTION = "motion_detection";
    public static String PARAM_LED = "status_led";
    public static String PARAM_PRIVACY = "privacy_button";

    @Override
    public int getCameraId() {
        // A local id wins when set: localHmId 5 with lanDeviceId 12 gives 5, while localHmId -1
        // gives 12.
        return isLocal() ? localHmId : lanDeviceId;
    }

    @Override
    public int getHmId() {
        return lanDeviceId;
    }

    private boolean isLocal() {
        return localHmId != -1;
    }

    @Override
    public boolean isOnline() {
        // Stays true while isConnected holds after readiness drops, until CheckConnectionTask
        // clears it.
        return isReady || isConnected;
    }

    // Returns whether readiness changed. A ready report only stores the flag. A not-ready report
    // that repeats the previous state, for a camera AppDataManager does not mark offline, keeps
    // isConnected true and restarts the timer. A transition from ready to not ready, or an offline
    // mark, clears isConnected and kills the timer.
    public boolean updateCameraStatus(boolean isReady) {
        boolean statusChanged = this.isReady != isReady;

        this.isReady = isReady;

        if (!isReady) {
            if (!statusChanged && !AppDataManager.getAppDataManager().isCameraOffline(getCameraId())) {
                this.isConnected = true;
                checkConnectionTask.resetAndRun(CONNECTION_TIMEOUT);
            } else {
                this.isConnected = false;
                checkConnectionTask.kill();
            }
        }

        return statusChanged;
    }

    // The port is stored first because the siren and privacy toggles send it to the session
    // controller.
    public boolean updateCameraStatus(boolean isReady, int devicePort) {
        this.devicePort = devicePort;
        return updateCameraStatus(isReady);
    }

    public String getAddress() {
        return mac;
    }

    @Override
    public void toggleTalkToCamera() {
        // Turning talk-back off is always allowed; turning it on is refused while privacy is on.
        if (isTalkToCamera || !isPrivacyOn) {
            CameraManager cameraStore = AppAccessor.getCameraStore();
            int cameraId = getCameraId();
            if (isTalkToCamera) {
                cameraStore.stopTwoWayAudio(cameraId);
            } else {
                cameraStore.startTwoWayAudio(cameraId);
                // Microphone gain is set to 1f each time two-way audio starts.
                cameraStore.setMicrophoneGain(cameraId, 1f);
            }
            isTalkToCamera = !isTalkToCamera;
        }
    }

    @Override
    public void toggleMute() {
        // Same rule as talk-back: muting always works, and unmuting is blocked while privacy is
        // on.
        if (isListening || !isPrivacyOn) {
            CameraManager cameraStore = AppAccessor.getCameraStore();
            int cameraId = getCameraId();
            if (isListening) {
                cameraStore.mute(cameraId);
            } else {
                cameraStore.unmute(cameraId);
            }
            isListening = !isListening;
        }
    }

    @Override
    public void toggleSirenAlarm() {
        // Changes only while ready; the flag flips before the new value goes to the controller.
        if (isReady()) {
            isSirenOn = !isSirenOn;
            AppAccessor.getSessionController()
                    .setSirenEnabled(devicePort, isSirenOn);
        }
    }

    @Override
    public void togglePrivacy() {
        if (isReady()) {
            isPrivacyOn = !isPrivacyOn;
            AppAccessor.getSessionController().setPrivacyEnabled(devicePort, isPrivacyOn);
        }
    }

    @Override
    public void toggleSnapshot() {
        AppAccessor.getSessionController().takeSnapshot(getCameraId());
    }

    @Override
    public void toggleRecord() {
        // recordingChange marks a pending change, and the flag is flipped before the controller
        // receives this camera.
        recordingChange = true;
        isRecording = !isRecording;
        AppAccessor.getSessionController().updateCameraRecording(this, isRecording);
    }

    @Override
    public void pauseListening() {
        // The paused mark is set only when privacy is off, so resumeListening will not restore
        // audio that privacy would block.
        if (isListening) {
            if (!isPrivacyOn) {
                isListeningPaused = true;
            }
            toggleMute();
        }
    }

    @Override
    public void resumeListening() {
        if (!isPrivacyOn && !isListening && isListeningPaused) {
            isListeningPaused = false;
            toggleMute();
        }
    }

    @Override
    public void pauseTalkToCamera() {
        if (isTalkToCamera) {
            if (!isPrivacyOn) {
                talkToCameraPaused = true;
            }
            toggleTalkToCamera();
        }
    }

    @Override
    public void resumeTalkToCamera() {
        if (!isPrivacyOn && !isTalkToCamera && talkToCameraPaused) {
            talkToCameraPaused = false;
            toggleTalkToCamera();
        }
    }

    @Override
    public Float getTemperature() {
        return cameraEvent != null ? cameraEvent.getTemperature() : null;
    }

    @Override
    public Float getIlumination() {
        return cameraEvent != null ? cameraEvent.getIllumination() : null;
    }

    @Override
    public Float getHumidity() {
        return cameraEvent != null ? cameraEvent.getHumidity() : null;
    }

    @Override
    public String getId() {
        // Always returns null.
        return null;
    }

    public int getGatewayClientId() {
        // Returns 0 when no gateway client is attached.
        return gatewayClient != null ? gatewayClient.gatewayClientId : 0;
    }

    @Override
    public Resolution getResolution(boolean isLow) {
        // Parses lazily from the device parameter and caches the result in the matching field.
        Resolution result   = isLow ? resolution_low : resolution;

        String paramName    = isLow ? "resolution_low" : "resolution";
        if (result == null) {
            String setResolution = getCameraParam(paramName);
            try {
                if (isLow) {
                    resolution_low = new Resolution(setResolution);
                    result = resolution_low;
                } else {
                    resolution = new Resolution(setResolution);
                    result = resolution;
                }
            } catch (Exception e) {
                result = getDefaultResolution(isLow);
            }
        }
        return result;
    }

    public static Resolution getDefaultResolution(boolean isLow) {
        // Builds a new instance on each call: 640x480 for low, 1280x720 otherwise.
        return isLow ? new Resolution(640, 480) : new Resolution(1280, 720);
    }

    public String getCameraParam(String parameterName) {
        String result = null;
        // Requires lanDeviceParams to be set. Returns the value of the first parameter with that
        // name, or null if there is none.
        for (Camera.DeviceParam param : lanDeviceParams) {
            if (parameterName.equals(param.getName())) {
                result = param.getValue();
                break;
            }
        }
        return result;
    }

    public boolean isCameraParamOn(String parameterName) {
        String status = getCameraParam(parameterName);
        // The comparison ignores case, so "on" also counts, and a missing parameter gives false.
        boolean result = Camera.PARAM_ON.equalsIgnoreCase(status);
        Log.d(this, "isCameraParamOn "+ status+ " "+ result);
        return result;
    }

    public void updateCameraParam(String parameterName, String value) {
        // Only the first parameter with that name is changed; an unknown name adds nothing.
        for (Camera.DeviceParam param : lanDeviceParams) {
            if (parameterName.equals(param.getName())) {
                param.setValue(value);
                Log.d(this, "paramName " + parameterName +  " value " + value);
                break;
            }
        }
    }

    public void update(Camera camera) {
        // Copies only name, gateway client and parameter list, sharing the other camera's list;
        // ids, toggles and cached resolutions stay as they are.
        name = camera.name;
        gatewayClient = camera.gatewayClient;
        lanDeviceParams = camera.lanDeviceParams;
    }

    class GatewayClient {
        int gatewayClientId;
    }

    @Data
    public class DeviceParam {
        String name;
        String remoteValue;
        String value;
    }

    class CheckConnectionTask extends KillableRunnable {

        @Override
        protected void doWork() {
            // Acts only if no ready report has arrived since the timer started. It then clears the
            // connection, broadcasts the new status and persists this camera.
            if (isConnected && !isReady) {
                isConnected = false;
                CameraManager cameraStore = AppAccessor.getCameraStore();
                cameraStore.broadcastCameraStatus(getCameraId());
                cameraStore.saveCamera(Camera.this);
            }
        }
    }
}
