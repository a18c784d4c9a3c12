/*
 * Holds a LAN device id, port and active flag; Lombok supplies the constructor, getters, equality
 * and toString.
 */
package com.weldenor.qbeecamera.model;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public class CameraStatus {

    private int lanDeviceId;
    private int port;
    private boolean active;
}
