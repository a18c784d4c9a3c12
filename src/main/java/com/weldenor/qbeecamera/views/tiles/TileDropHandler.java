/*
 * Forwards the tile drop-done event to a DropCallback held only through a WeakReference, so the
 * handler does not keep the callback alive. Once the callback is collected, drops are ignored.
 */
package com.weldenor.qbeecamera.views.tiles;

import com.weldenor.commonutilityandroid.tiles.TileDropListener;

import java.lang.ref.WeakReference;

public class TileDropHandler implements TileDropListener {

    WeakReference<DropCallback> callbackRef;

    public TileDropHandler(DropCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onTileDropDone() {
        DropCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onDropDone();
        }
    }

    public interface DropCallback {
        void onDropDone();
    }
}
