/*
 * Lists every tile id as an enum constant; isTileName checks whether a string matches one of them.
 */
package com.weldenor.qbeecamera.views.tiles;

/**
 * All Tile Id names.
 */
public enum TileId {
    MY_FILES,
    PHONE,
    GUEST_WLAN,
    PHONEBOOK,
    SPEED_TEST,
    MYSTROM,
    MYSTROM_SWITCH,
    MYSTROM_BULB,
    MYSTROM_PLC,
    PARENTAL_CONTROL,
    INTERNET_BOX,
    ALL_FILES,
    PHOTOS,
    MOVIES,
    MUSIC,
    WLAN_SETTINGS,
    WLAN_SCHEDULER,
    WLAN,
    GUEST_WLAN_SETTINGS,
    DEVICE_LIST,
    CENTRAL_PHONEBOOK,
    SMARTPHONE_PHONEBOOK,
    APP_RATING,
    QBEE,
    CONNECTED_HOME,
    CONNECTED_HOME_WHAT_IS,
    QBEE_ADD_CAMERA,
    QBEE_EVENTS,
    QBEE_SETTINGS,
    QBEE_CAMERA,
    BUY_PRODUCTS,
    BUY_PRODUCTS_SWITCH,
    BUY_PRODUCTS_BULB,
    BUY_PRODUCTS_CAMERA;

    public static boolean isTileName(String tileName) {
        // Compares case-sensitively against each constant's name. A null or unknown string returns
        // false rather than throwing as valueOf would.
        for (TileId n : values()) {
            if (n.name().equals(tileName)) return true;
        }
        return false;
    }
}
