/*
 * Turns tile touch callbacks into drag-and-drop steps on a TileDragHost held through a
 * WeakReference, and every callback returns without effect once the host has been collected. A
 * long press, when enabled, puts the host in drag mode and picks the tile up. In drag mode, taps
 * and touches also pick tiles up, and a drag end releases the tile.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.view.View;
import android.view.ViewTreeObserver;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.utils.LayoutUtils;

import java.lang.ref.WeakReference;

public class TileLongPressHandler implements TileTouchListener {

    WeakReference<TileDragHost> host;

    public TileLongPressHandler(TileDragHost host) {
        this.host = new WeakReference<>(host);
    }

    @Override
    public void onTileClick(CustomTile tile, View view) {
        TileDragHost host = this.host.get();
        if (host == null) {
            return;
        }

        // In drag mode a tap picks the tile up like a long press instead of tapping it.
        if (host.isDragMode()) performLongClick(tile, view);
        else
            host.onTileTapped(tile);
    }

    @Override
    public void onTileLongClick(CustomTile tile, View view) {
        TileDragHost host = this.host.get();
        if (host == null) {
            return;
        }

        if (!host.isLongPressEnabled()) return;

        if (!host.isDragMode()) {
            host.setDragMode(true);
        }

        // Edit mode is switched off whenever a long press starts a drag.
        host.setEditMode(false);

        performLongClick(tile, view);
    }

    private void performLongClick(final CustomTile tile, final View view) {
        TileDragHost host = this.host.get();
        if (host == null) {
            return;
        }

        // For a draggable tile, onLongClick waits for the view's next global layout, and the
        // listener removes itself first so it runs only once. onTileSelected is still called
        // straight away, before that deferred onLongClick.
        if (host.isTileDraggable(tile)) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            LayoutUtils.removeGlobalOnLayoutListener(view, this);
                            tile.onLongClick(view);
                        }
                    });
        } else {
            tile.onLongClick(view);
        }

        host.onTileSelected(tile);
    }

    @Override
    public void onTileDragged(CustomTile tile, String tileName) {
        TileDragHost host = this.host.get();
        if (host == null) {
            return;
        }

        // Drag ends are ignored outside drag mode.
        if (!host.isDragMode()) {
            return;
        }

        host.onTileReleased(tile);
    }

    @Override
    public boolean onTileTouch(CustomTile tile, View view) {
        TileDragHost host = this.host.get();
        // The touch is consumed only in drag mode.
        if (host != null && host.isDragMode()) {
            Log.d(this, "drag and drop on touch");
            performLongClick(tile, view);
            return true;
        }

        return false;
    }

    public interface TileDragHost {
        boolean isLongPressEnabled();

        boolean isDragMode();

        void onTileSelected(CustomTile tile);

        void onTileReleased(CustomTile tile);

        boolean isTileDraggable(CustomTile tile);

        void onTileTapped(CustomTile tile);

        void setDragMode(boolean dragMode);

        void setEditMode(boolean on);
    }
}
