/*
 * Is itself a list of QBeeEvent items, so the events are its elements, and it reports no status or
 * error code, returning null for both.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.model.retrofit.QBeeEvent;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash code include the list contents through the superclass.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class EventsResponse extends ArrayList<QBeeEvent> implements EmailApi.ResponseStatus {

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getErrorCode() {
        return null;
    }
}
