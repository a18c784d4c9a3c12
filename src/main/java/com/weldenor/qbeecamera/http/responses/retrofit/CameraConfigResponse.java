/*
 * Carries camera configuration values along with the shared status fields, and copies them into a
 * CameraConfig through createCameraConfig.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import com.weldenor.qbeecamera.model.CameraConfig;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@Data
@EqualsAndHashCode(callSuper = true)
public class CameraConfigResponse extends BaseResponse {
    private int motion_detection_objs;
    private int motion_detection_sens;
    private String privacy_button;
    private String privacy;
    private String status_led;

    public CameraConfig createCameraConfig(){
        // Arguments follow the constructor order, so privacy comes before privacy_button, unlike
        // the field order here; swapping the two would mix up those values.
        return new CameraConfig(
                motion_detection_objs,
                motion_detection_sens,
                privacy,
                privacy_button,
                status_led);
    }
}
