/*
 * Holds one camera reading: the firmware version string, temperature, humidity, two illumination
 * values, and the IR and privacy flags.
 */
package com.weldenor.qbeecamera.model;

import lombok.Data;

@Data
public class CameraEvent {
    private String version;
    private float temperature;
    private float humidity;
    private float illumination_lux;
    private float illumination;
    private boolean ir;
    private boolean privacy;

    /**
     * The arguments take illuminationLux before humidity, which is not the order of the fields, so
     * callers must pass them in this order.
     */
    public CameraEvent(String version, float temperature, float illuminationLux, float humidity, float illumination, boolean ir, boolean privacy) {
        this.version = version;
        this.temperature = temperature;
        this.illumination_lux = illuminationLux;
        this.humidity = humidity;
        this.illumination = illumination;
        this.ir = ir;
        this.privacy = privacy;
    }
}
