/*
 * Names the groups a tile can target as overlay; TileFactory sets QBEE.
 */
package com.weldenor.qbeecamera.views.tiles;

public enum TileTarget {
    NAS,
    VOIP,
    SETTINGS,
    MYSTROM,
    QBEE;
}
