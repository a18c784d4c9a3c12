/*
 * Carries one camera reading of temperature, humidity, light, infrared and privacy state, and
 * turns it into a CameraEvent.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import com.weldenor.qbeecamera.model.CameraEvent;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class CameraEventResponse extends BaseResponse {
    private String version;
    private float temperature;
    private float humidity;
    private float illumination_lux;
    private float illumination;
    private boolean ir;
    private boolean privacy;

    public CameraEvent createCameraEvent() {
        // illumination_lux is passed before humidity to match the CameraEvent constructor order
        // rather than the field order, so the two must not be swapped.
        return new CameraEvent(version, temperature, illumination_lux, humidity, illumination, ir, privacy);
    }
}
