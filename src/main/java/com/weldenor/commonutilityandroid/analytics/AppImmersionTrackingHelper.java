/*
 * Keeps a process-wide list of path levels in static state, from which getPath builds the prefix
 * that TrackingHelper puts before every tracked name.
 */
package com.weldenor.commonutilityandroid.analytics;

import java.util.ArrayList;

public class AppImmersionTrackingHelper {

    public static final Character SEPARATOR = '/';

    private static ArrayList<String> currentPath = new ArrayList<>();
    /**
     * Replaces the entry at level and drops deeper levels: [a,b,c] with setAtLevel(1,"x") becomes
     * [a,x]. Any level past the end only appends, so [a] with level 5 becomes [a,y].
     */
    public static void setAtLevel(int level, String analyticsInfo) {
        if (level > currentPath.size() - 1) {
            currentPath.add(analyticsInfo);
        } else {
            currentPath.set(level, analyticsInfo);
            while (level < currentPath.size() - 1) {
                removeLastLevel();
            }
        }
    }

    public static void addLevel(String path) {
        currentPath.add(path);
    }


    /**
     * Throws IndexOutOfBoundsException when the list is empty.
     */
    public static void removeLastLevel() {
        currentPath.remove(currentPath.size() - 1);
    }

    /**
     * Each level is followed by the separator: [home,settings] gives "home/settings/", and an
     * empty list gives "".
     */
    public static String getPath() {
        String path = "";
        for (String pathPart : currentPath) {
            path += pathPart + SEPARATOR;
        }

        return path;
    }

}
