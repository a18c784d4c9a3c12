/*
 * Is itself a map from integer keys to boolean recording flags, and carries no status or error
 * code, returning null for both.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import com.weldenor.qbeecamera.http.EmailApi;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class RecordingStatusResponse extends HashMap<Integer, Boolean> implements EmailApi.ResponseStatus {

    /**
     * Returns this object, not a copy, so changes made through the returned map change this
     * response.
     */
    public Map<Integer, Boolean> getRecordingStatus() {
        return this;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getErrorCode() {
        return null;
    }
}
