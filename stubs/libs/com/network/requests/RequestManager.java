/*
 * Stand-in for com.network.requests.RequestManager (no published library): keeps the server calls
 * started for a tag (e.g. an activity) so that cancelRequests(tag) cancels the ones still running.
 */
package com.network.requests;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import retrofit2.Call;

public class RequestManager {

    public static final RequestManager DEFAULT = new RequestManager();

    /** Weak keys, so a tag that is gone takes its list with it. */
    private final Map<Object, List<Call<?>>> requests = new WeakHashMap<>();

    /** Registers a started call under its tag; calls already cancelled are dropped on the way. */
    public synchronized void addRequest(Object tag, Call<?> call) {
        List<Call<?>> calls = requests.get(tag);
        if (calls == null) {
            calls = new ArrayList<>();
            requests.put(tag, calls);
        }
        for (Iterator<Call<?>> it = calls.iterator(); it.hasNext(); ) {
            if (it.next().isCanceled()) {
                it.remove();
            }
        }
        calls.add(call);
    }

    /** Forgets a finished call. */
    public synchronized void removeRequest(Object tag, Call<?> call) {
        List<Call<?>> calls = requests.get(tag);
        if (calls != null && calls.remove(call) && calls.isEmpty()) {
            requests.remove(tag);
        }
    }

    /** Cancels every call still registered under the tag. */
    public void cancelRequests(Object tag) {
        List<Call<?>> calls;
        synchronized (this) {
            calls = requests.remove(tag);
        }
        if (calls != null) {
            for (Call<?> call : calls) {
                call.cancel();
            }
        }
    }
}
