package com.weldenor.commonutilityandroid.tiles;

/**
 * Side of the target tile on which a dragged tile is dropped.
 */
public enum TileDropDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
