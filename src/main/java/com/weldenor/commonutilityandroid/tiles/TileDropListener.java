package com.weldenor.commonutilityandroid.tiles;

/**
 * Told by TileManager when a dragged tile has been dropped.
 */
public interface TileDropListener {

    void onTileDropDone();
}
