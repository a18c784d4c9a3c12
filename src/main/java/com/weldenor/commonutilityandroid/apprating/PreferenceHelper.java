/*
 * Static, package-private wrapper around one private SharedPreferences file that stores app-rating
 * prompt state. That state covers install date, launch and event counts, last remind time, whether
 * showing the dialog is allowed, and the last seen version code. Each setter opens its own editor
 * and writes through commitOrApply. checkNewVersion compares the installed version code with the
 * stored one. When it rose, it erases the install date and launch count, so isFirstLaunch becomes
 * true again and counting restarts.
 */
package com.weldenor.commonutilityandroid.apprating;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.weldenor.commonutilityandroid.log.Log;

import java.util.Date;

/**
 * A helper class used to interact with {@link SharedPreferences}. This class is used to retrieve and
 * store launch information.
 */
final class PreferenceHelper {

    /**
     * Constants representing the list of sharedPreferences keys
     */
    private static final String TAG = "AppRate";
    /**
     * A separate file from the app's default preferences, opened in MODE_PRIVATE by
     * getPreferences.
     */
    private static final String PREF_FILE_NAME = "com.weldenor.apprating.prefs";
    private static final String PREF_KEY_INSTALL_DATE = "apprating_install_date";
    private static final String PREF_KEY_LAUNCH_TIMES = "apprating_launch_times";
    private static final String PREF_KEY_EVENT_TIMES = "apprating_event_times";
    private static final String PREF_KEY_REMIND_INTERVAL = "apprating_remind_interval";
    private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "apprating_is_agree_show_dialog";
    private static final String PREF_KEY_APP_VERSION = "apprating_app_version";

    private PreferenceHelper() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Leaves event count, remind time and the agree flag in place.
     */
    private static void clearSharedPreferences(Context context) {
        final SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.remove(PREF_KEY_INSTALL_DATE);
        editor.remove(PREF_KEY_LAUNCH_TIMES);
        commitOrApply(editor);
    }

    static void setAgreeShowDialog(Context context, boolean isAgree) {
        final SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, isAgree);
        commitOrApply(editor);
    }

    static boolean getIsAgreeShowDialog(Context context) {
        // Defaults to true, so the dialog is allowed until false is stored.
        return getPreferences(context).getBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, true);
    }

    /**
     * Stores the current time in epoch milliseconds, not a duration.
     */
    static void setRemindInterval(Context context) {
        final SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.remove(PREF_KEY_REMIND_INTERVAL);
        editor.putLong(PREF_KEY_REMIND_INTERVAL, new Date().getTime());
        commitOrApply(editor);
    }

    static long getRemindInterval(Context context) {
        // Returns 0 when no remind time was ever stored.
        return getPreferences(context).getLong(PREF_KEY_REMIND_INTERVAL, 0);
    }

    static void setInstallDate(Context context) {
        final SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putLong(PREF_KEY_INSTALL_DATE, new Date().getTime());
        commitOrApply(editor);
    }

    static long getInstallDate(Context context) {
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0);
    }

    static void setLaunchTimes(Context context, int times) {
        final SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt(PREF_KEY_LAUNCH_TIMES, times);
        commitOrApply(editor);
    }

    static int getLaunchTimes(Context context) {
        return getPreferences(context).getInt(PREF_KEY_LAUNCH_TIMES, 0);
    }

    /**
     * True while the install date is unset, either never stored or removed by checkNewVersion.
     */
    static boolean isFirstLaunch(Context context) {
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0) == 0L;
    }

    static int getEventTimes(Context context) {
        return getPreferences(context).getInt(PREF_KEY_EVENT_TIMES, 0);
    }

    static void setEventTimes(Context context, int times) {
        final SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt(PREF_KEY_EVENT_TIMES, times);
        commitOrApply(editor);
    }

    private static int getAppVersion(Context context) {
        return getPreferences(context).getInt(PREF_KEY_APP_VERSION, 0);
    }

    private static void setAppVersion(Context context, int appVersion) {
        final SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt(PREF_KEY_APP_VERSION, appVersion);
        commitOrApply(editor);
    }

    /**
     * Example: a first run has stored 0 and installed versionCode 5. Since 5 > 0, the keys are
     * cleared and 5 is stored; the next call sees 5 > 5 as false and changes nothing. A lower code
     * after a downgrade also leaves everything as is. A failed package lookup is only logged.
     */
    static void checkNewVersion(Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            final int appVersion = packageInfo.versionCode;
            if (appVersion > getAppVersion(context)) {
                // clear preference for new version
                clearSharedPreferences(context);
                setAppVersion(context, appVersion);
            }
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Exception " + e.getMessage());
        }
    }

    /**
     * apply writes asynchronously and exists from API 9 (Gingerbread); older versions fall back to
     * the synchronous commit.
     */
    private static void commitOrApply(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
