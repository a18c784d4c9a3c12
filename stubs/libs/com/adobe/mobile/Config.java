/*
 * Stand-in for the Adobe Mobile SDK 4 Config class (not served by Maven Central): records the
 * context and the lifecycle calls in the device log, sends nothing.
 */
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class Config {

    private static final String TAG = "AdobeMobile";
    private static Context context;

    private Config() {
    }

    public static synchronized void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        Log.i(TAG, "setContext " + context);
    }

    public static void collectLifecycleData(Activity activity) {
        Log.i(TAG, "collectLifecycleData " + (activity == null ? null : activity.getClass().getName()));
    }

    public static void pauseCollectingLifecycleData() {
        Log.i(TAG, "pauseCollectingLifecycleData");
    }
}
