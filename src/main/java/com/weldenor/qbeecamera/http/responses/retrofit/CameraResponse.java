/*
 * Lists devices together with a maximum camera count, on top of the shared status and error code.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import com.weldenor.qbeecamera.model.retrofit.Camera;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class CameraResponse extends BaseResponse {
    private int maxCameraCount;
    private List<Camera> devices;
}
