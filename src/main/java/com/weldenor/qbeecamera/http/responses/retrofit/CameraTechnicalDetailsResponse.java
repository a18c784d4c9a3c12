/*
 * Holds six technical detail strings (FW, signal, SSID, MAC, HW, SN) next to the shared status and
 * error code.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class CameraTechnicalDetailsResponse extends BaseResponse {
    private String FW;
    private String signal;
    private String SSID;
    private String MAC;
    private String HW;
    private String SN;
}
