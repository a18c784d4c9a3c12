/*
 * Maps each name to a fixed int key, numbered 0 through 30 with _all first and the other names in
 * alphabetical order, so that every key is distinct.
 */
package com.weldenor.commonutilityandroid;

public class BR {
    /**
     * Every constant is static final with a literal value, so Java copies it into any class that
     * reads it at compile time; changing a number here means rebuilding those classes.
     */
    public static final int _all = 0;

    public static final int backgroundColorId = 1;

    public static final int bigTile = 2;

    public static final int blocked = 3;

    public static final int cameraName = 4;

    public static final int drawableColorId = 5;

    public static final int drawableId = 6;

    public static final int drawableOffId = 7;

    public static final int drawableOnId = 8;

    public static final int fullscreen = 9;

    public static final int gridItem = 10;

    public static final int humidity = 11;

    public static final int ilumination = 12;

    public static final int infoIconColorId = 13;

    public static final int isNewTile = 14;

    public static final int isOn = 15;

    public static final int isSchedulerVisible = 16;

    public static final int label = 17;

    public static final int labelColorId = 18;

    public static final int multipleCameras = 19;

    public static final int newDrawableId = 20;

    public static final int newLabel = 21;

    public static final int offlineView = 22;

    public static final int privacyTurnOffEnabled = 23;

    public static final int privacyTurnOnEnabled = 24;

    public static final int secondMenuPartVisible = 25;

    public static final int swipeLabel = 26;

    public static final int temperature = 27;

    public static final int tileContent = 28;

    public static final int videoView = 29;

    public static final int viewHolder = 30;
}
