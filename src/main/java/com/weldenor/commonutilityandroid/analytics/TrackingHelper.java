/*
 * Sends screen views and user actions to Adobe Mobile analytics. Each track call joins the
 * immersion path with an optional label, builds a context map of platform, app details, path
 * sections and a hashed username, and prefixes the path with its request type. It then hands the
 * result to Analytics.trackState for views or Analytics.trackAction otherwise. init must run
 * before any track call, because fillUserData reads the stored client.
 */
package com.weldenor.commonutilityandroid.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.utils.HashUtils;

import java.util.HashMap;

public class TrackingHelper {
    private static final String TRACK_PREFIX = "view";
    private static final String ACTION_PREFIX = "action";
    private static final String EXTERNAL_PREFIX = "external";

    private static AnalyticsClientInterface app;


    ////////////////////
    // Initialization //
    ////////////////////

    /**
     * Initialize Adobe tracking
     */

    public static void init(AnalyticsClientInterface currentApplication) {
        // Stored statically and null until init runs.
        app = currentApplication;
        Config.setContext(AppHolder.getContext());
    }

    public static void startActivity(Activity activity) {
        Config.collectLifecycleData(activity);
    }

    public static void stopActivity() {
        Config.pauseCollectingLifecycleData();
    }


    /////////////////////
    // Track Functions //
    /////////////////////


    public static void trackNavigation() {
        // Passes no label, so only the immersion path is tracked: "home/settings/" is sent as
        // "view:home/settings/".
        track(TRACK_PREFIX, null);
    }

    public static void trackAction(String analyticsInfo) {
        track(ACTION_PREFIX, analyticsInfo);
    }

    public static void trackExternal(String analyticsInfo) {
        track(EXTERNAL_PREFIX, analyticsInfo);
    }

    /**
     * The data map is built from the path before the prefix is added, so its entries carry no
     * prefix. For example, path "home/settings/" with label "save" gives section "home",
     * subsection "home/settings" and tracked name "action:home/settings/save".
     */
    private static void track(String prefix, String analyticsInfo) {
        String path = getPath(analyticsInfo);

        HashMap<String, Object> data = additionalData(prefix, path);
        path = mergePrefixPath(prefix, path);

        trackAnalytics(prefix, data, path);
    }

    ///////////////////////
    // Helpful Functions //
    ///////////////////////

    private static String getPath(String analyticsInfo) {
        String path = AppImmersionTrackingHelper.getPath();

        if (!TextUtils.isEmpty(analyticsInfo)) {
            path += analyticsInfo;
        }
        return path;
    }

    private static String mergePrefixPath(String prefix, String path) {
        return prefix + ":" + path;
    }

    private static HashMap<String, Object> additionalData(String prefix, String path) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("platform", "Android");
        data.put("language", AppHolder.getLanguage());
        data.put("appName", AppHolder.getAppName());
        data.put("appVersion", AppHolder.getAppVersion());
        data.put("requesttype", prefix);

        fillPathData(data, path);
        fillUserData(data);

        return data;
    }

    private static void fillUserData(HashMap<String, Object> data) {
        String username = app.getUsername();
        if (!TextUtils.isEmpty(username)) {
            // Only an MD5 hash of the username is sent; a null or empty username leaves the key
            // out.
            data.put("userHash", HashUtils.md5(username));
        }
    }

    private static void fillPathData(HashMap<String, Object> data, String path) {
        data.put("path", path);
        // The path's levels are joined by the separator. A path of one level gives a single part,
        // so the whole path becomes the section and no subsection is set.
        String[] pathTab = path.split(String.valueOf(AppImmersionTrackingHelper.SEPARATOR));
        // split drops trailing empty parts, so a path made only of separators, such as "/", gives
        // no parts and sets no section.
        if (pathTab.length > 0) {
            data.put("section", pathTab[0]);
        }
        if (pathTab.length > 1) {
            data.put("subsection", pathTab[0] + AppImmersionTrackingHelper.SEPARATOR + pathTab[1]);
        }
    }


    private static void trackAnalytics(String prefix, HashMap<String, Object> data, String path) {
        // Only the "view" prefix goes to trackState; both "action" and "external" go to
        // trackAction.
        if (prefix.equals(TRACK_PREFIX)) {
            Analytics.trackState(path, data);
        } else {
            Analytics.trackAction(path, data);
        }
        // Logs every tracked name and data map under the "ANALYTICS" tag.
        Log.d("ANALYTICS", "PATH: " + path + "\nDATA: " + data);
    }

}
