/*
 * Keeps a result listener behind a weak reference so this handler does not keep it alive.
 * Subclasses implement handleResult and report through notifyListener or notifyListenerCleared,
 * and each does nothing once the listener is gone or was never given.
 */
package com.weldenor.qbeecamera.http;

import java.lang.ref.WeakReference;

public abstract class WeakResponseHandler<T> {

    private WeakReference<Callback> listenerRef;

    public WeakResponseHandler(Callback listener) {
        if(listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    public abstract void handleResult(T result);

    public Callback getListener() {
        // This is null when no listener was passed in or it has since been collected.
        return listenerRef != null ? listenerRef.get() : null;
    }

    public void notifyListener(String status, String errorCode) {
        Callback callback = getListener();
        if(callback != null) {
            callback.onResult(status, errorCode);
        }
    }

    public void notifyListenerCleared() {
        Callback callback = getListener();
        if(callback != null) {
            // Listeners must treat a null status and error code as the cleared signal.
            callback.onResult(null, null);
        }
    }

    public interface Callback {
        void onResult(String status, String errorCode);
    }
}
