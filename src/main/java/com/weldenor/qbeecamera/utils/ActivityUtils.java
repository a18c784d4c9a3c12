package com.weldenor.qbeecamera.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Activity state, connectivity and download location helpers.
 */
public class ActivityUtils {

	/**
	 * True while the activity exists and has not been destroyed.
	 */
	public static boolean isActivityActive(Activity activity) {
		return activity != null && !activity.isDestroyed();
	}

	public static boolean isActivityInactive(Activity activity) {
		return !isActivityActive(activity);
	}

	/**
	 * True when the activity is not the root of its task, so going back returns to another screen.
	 */
	public static boolean hasBackStack(Activity activity) {
		return !activity.isTaskRoot();
	}

	public static boolean hasInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/**
	 * @return the public Downloads directory path, without a trailing slash.
	 */
	public static String getDownloadDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	}
}
