/*
 * Answers device and configuration questions: whether the app runs on a tablet, read from a
 * boolean resource through AppHolder, whether a configuration or context is in landscape, and
 * whether the platform is older than Lollipop.
 */
package com.weldenor.commonutilityandroid.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.app.AppHolder;

public class AndroidUtils {
    public static boolean isTablet() {
        return AppHolder.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
