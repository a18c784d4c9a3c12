/*
 * Holds the session id and remember-me cookie from an authorization reply, and judges login state
 * from the session id alone.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import android.text.TextUtils;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString
public class QBeeAuthorizationResponse extends BaseResponse {
    private String sessionId;
    private String rememberMeCookie;

    /**
     * True only when sessionId is neither null nor empty: an empty string gives false, while "abc"
     * gives true.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(sessionId);
    }
}
