package com.weldenor.qbeecamera.views.tiles;

import android.view.View;

/**
 * Used to handle all of the touch input for all the tiles
 */

public interface TileTouchListener {

    void onTileClick(CustomTile tile, View view);

    void onTileLongClick(CustomTile tile, View view);

    void onTileDragged(CustomTile tile, String tileId);

    /**
     * Return true to consume the touch event.
     */
    boolean onTileTouch(CustomTile tile, View view);
}
