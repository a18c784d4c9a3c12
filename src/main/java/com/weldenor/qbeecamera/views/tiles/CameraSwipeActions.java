/*
 * Turns swipe events on a CameraTile into tile actions: a committed swipe hides the tile's menu,
 * and activation forwards a layout click.
 */
package com.weldenor.qbeecamera.views.tiles;

public class CameraSwipeActions extends SwipeTileListener {

    public CameraSwipeActions(CameraTile tileView,
            SwipeTileHost tileListener) {
        super(tileView, tileListener);
    }

    @Override
    protected boolean shouldOpen() {
        // CameraTile.isPrivacyLocked returns false as shown, so a plain CameraTile never asks to
        // open.
        return ((CameraTile) tileView).isPrivacyLocked();
    }

    @Override
    protected void onSwipeCommitted() {
        ((CameraTile) tileView).hideMenu();
    }

    @Override
    protected void onTileActivated() {
        ((CameraTile) tileView).onLayoutClick();
    }

}
