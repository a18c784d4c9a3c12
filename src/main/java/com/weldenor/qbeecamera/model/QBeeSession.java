/*
 * Holds a session id and a username, with constructor, getters, equality and toString generated by
 * Lombok.
 */
package com.weldenor.qbeecamera.model;

import android.text.TextUtils;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public class QBeeSession {

    private String sessionId;
    private String username;

    /**
     * True only for a non-null, non-empty id, since TextUtils.isEmpty treats null and "" alike.
     */
    public boolean hasSessionId() {
        return !TextUtils.isEmpty(sessionId);
    }
}
