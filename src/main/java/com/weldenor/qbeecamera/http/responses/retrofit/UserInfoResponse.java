/*
 * Holds a user's email and username on top of the BaseResponse fields, and its setters return this
 * so that calls can be chained.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UserInfoResponse extends BaseResponse {

    private String email;
    private String username;

    public UserInfoResponse setEmail(String email) {
        this.email = email;
        return this;
    }

    public UserInfoResponse setUsername(String username) {
        this.username = username;
        return this;
    }
}
