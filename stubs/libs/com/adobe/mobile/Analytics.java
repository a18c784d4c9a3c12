/*
 * Stand-in for the Adobe Mobile SDK 4 Analytics class (not served by Maven Central): records each
 * tracked state and action with its context data in the device log, sends nothing.
 */
package com.adobe.mobile;

import android.util.Log;

import java.util.Map;

public final class Analytics {

    private static final String TAG = "AdobeMobile";

    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> contextData) {
        Log.i(TAG, "trackState " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
        Log.i(TAG, "trackAction " + action + " " + contextData);
    }
}
