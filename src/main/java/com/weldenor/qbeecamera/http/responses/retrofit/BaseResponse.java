/*
 * Holds the status and error code that the response types share, and its setters return this so
 * calls can be chained.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import com.weldenor.qbeecamera.http.EmailApi;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BaseResponse implements EmailApi.ResponseStatus {
    private String status;
    private String errorCode;
}
