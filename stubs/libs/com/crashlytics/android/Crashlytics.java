/*
 * Stand-in for Fabric Crashlytics (not served by Maven Central): prints the log lines and the
 * non-fatal exceptions it is given to the device log instead of sending a report.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }
}
