/*
 * Describes one page of QBeeEvent results with paging counters and first and last flags, and
 * implements ResponseStatus directly rather than inheriting BaseResponse fields.
 */
package com.weldenor.qbeecamera.http.responses.retrofit;

import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.model.retrofit.QBeeEvent;

import java.util.List;

import lombok.Data;

@Data
public class EventListsPageResponse implements EmailApi.ResponseStatus {

    private static final String TAG = "QBeeEventListPart";

    private int totalPages;
    private long totalElements;
    private int numberOfElements;
    private boolean first;
    private boolean last;
    private int size;
    private int number;

    private List<QBeeEvent> content;

    /**
     * A page stores no status, so null is returned here and from getErrorCode below, and callers
     * reading either value get null.
     */
    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getErrorCode() {
        return null;
    }
}
