/*
 * Application-level helpers that work through AppHolder. They parse one numeric part of a dotted
 * version string, check a permission for the app or its caller, tell the media scanner about a new
 * picture, and restart the app by scheduling its launch intent and then ending the process.
 */
package com.weldenor.commonutilityandroid.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.weldenor.commonutilityandroid.app.AppHolder;

import java.io.File;

public final class AppUtils {
    
    /**
     * Splits on literal dots and parses the zero-based part; e.g. "2.10.3" with part 1 gives 10,
     * while a null version or a part outside 0..2 gives 0. A non-numeric part such as "3b" makes
     * parseInt throw NumberFormatException.
     */
    public static int getVersionPart(String version, int part) {
        int result = 0;
        if (version != null) {
            String[] parts = version.split("\\.");
            if (part >= 0 && part < parts.length) {
                result = Integer.parseInt(parts[part]);
            }
        }
        return result;
    }

    public static boolean checkPermission(final String permission) {
        final int res = AppHolder.getApp().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public static void broadcastPictureAdded(File path) {
        Application application = AppHolder.getApp();
        MediaScannerConnection.scanFile(application, new String[]{path.toString()}, null, null);

        String sdcardPath = path.getParent();
        Intent notifyIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sdcardPath));
        application.sendBroadcast(notifyIntent);
    }

    public static void restart() {
        Activity activity = AppHolder.getCurrentActivity();
        Intent intent = activity.getPackageManager()
                                .getLaunchIntentForPackage(activity.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
                                                                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The alarm must be set before the process exits, since it is what relaunches the app 100
        // ms later; FLAG_CANCEL_CURRENT replaces any earlier pending restart. A current activity
        // is required.
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        activity.finishAffinity();
        Runtime.getRuntime().exit(0);
    }

}
