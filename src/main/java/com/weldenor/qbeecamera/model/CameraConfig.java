/*
 * Holds a camera's motion-detection, privacy and status-LED settings. It converts between the raw
 * sensitivity values 65, 80 and 88 and the levels 0, 1 and 2 that callers use. The on/off settings
 * are kept as the Camera.PARAM_ON or Camera.PARAM_OFF strings and read back as booleans.
 */
package com.weldenor.qbeecamera.model;

import com.weldenor.qbeecamera.model.retrofit.Camera;

import lombok.Data;

@Data
public class CameraConfig {

    private int motion_detection_objs;
    private int motion_detection_sens;
    private String privacy;
    private String privacy_button;
    private String status_led;

    public CameraConfig(int motionDetectionObjs, int motionDetectionSens, String privacy, String privacyButton, String statusLed) {
        this.motion_detection_objs = motionDetectionObjs;
        this.motion_detection_sens = motionDetectionSens;
        this.privacy = privacy;
        this.privacy_button = privacyButton;
        this.status_led = statusLed;
    }

    // Maps the raw sensitivity value (65, 80, 88) to a level index 0..2
    public int getMotionDetectionSensLevel() {
        // Any raw value other than 80 or 88 falls through to level 0, including 65 and a
        // sensitivity that was never set.
        int value = 0;
        if(motion_detection_sens == 65)
            value = 0;
        else if(motion_detection_sens == 80)
            value = 1;
        else if(motion_detection_sens == 88)
            value = 2;

        return value;
    }

    public void setMotionDetectionSensLevel(int level) {
        // A level outside 0..2 leaves the stored raw value unchanged.
        switch (level) {
            case 0:
                motion_detection_sens = 65;
                break;
            case 1:
                motion_detection_sens = 80;
                break;
            case 2:
                motion_detection_sens = 88;
                break;
        }
    }

    public void setStatusLed(boolean statusOn) {
        // Stores the on/off string constant instead of a boolean, so the value can be compared
        // with the PARAM_ON checks below.
        status_led = statusOn ? Camera.PARAM_ON : Camera.PARAM_OFF;
    }

    public void setPrivacyButton(boolean privacyButton) {
        this.privacy_button = privacyButton ? Camera.PARAM_ON : Camera.PARAM_OFF;
    }

    public boolean isPrivacyButton() {
        // The comparison ignores case, and a null or unknown string reads as off.
        return Camera.PARAM_ON.equalsIgnoreCase(privacy_button);
    }

    public boolean isPrivacy() {
        return Camera.PARAM_ON.equalsIgnoreCase(privacy);
    }

    public boolean isStatusLed() {
        return Camera.PARAM_ON.equalsIgnoreCase(status_led);
    }

}
