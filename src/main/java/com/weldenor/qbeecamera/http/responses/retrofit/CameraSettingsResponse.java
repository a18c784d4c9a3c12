/*
 * Keeps camera settings as an untyped Gson JsonObject next to the shared status fields.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import com.google.gson.JsonObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class CameraSettingsResponse extends BaseResponse {
    private JsonObject settings;
}
