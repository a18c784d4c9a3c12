/*
 * Turns a push message into a system notification saying a named camera detected motion, but only
 * while the user is not in the app. onMessageReceived builds the text and a per-camera tag from
 * the bundle's "cameraName" and checks the application's current activity and background flag. It
 * then hands off to showNotification, which builds a notification that opens the main activity and
 * posts it through the application's notification manager.
 */
package com.weldenor.qbeecamera.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.ActivityUtils;
import com.weldenor.qbeecamera.utils.AppAccessor;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Called when message is received.
     *
     * @param from      SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     *                  For Set of keys use bundle.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
	Log.d(this, "From: " + from);
	// If the bundle has no "cameraName", cameraName is null and both the text and the tag contain
	// "null"; string concatenation does not throw.
	String cameraName = bundle.getString("cameraName");
	String message = getString(R.string.MotionDetectedBy) + " " + cameraName;
	// Camera "Hall" gives tag "NOTIFICATION_Hall"; with the fixed id passed to notify, a new alert
	// from one camera replaces its older one, while different cameras keep separate notifications.
	String tag = "NOTIFICATION_" + cameraName;

	Log.d(this, "Message: " + message);

	if (from.startsWith("/topics/")) {
	    // message received from some topic.
	}

	QBeeCameraApplication application = (QBeeCameraApplication) getApplication();
	Activity currentActivity = null;
	if (application != null) {
	    currentActivity = application.getCurrentContext();
	}
	// If application is null, currentActivity stays null, so the first test is true and
	// isMovedToBackground is never called on null; when an active activity is in front, nothing is
	// posted.
	if (currentActivity == null || application.isMovedToBackground()
                || ActivityUtils.isActivityInactive(currentActivity)) {
	    showNotification(message, tag);
	}
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void showNotification(String message, String tag) {
	Intent intent = new Intent(this, AppAccessor.getApp()
		.getMainActivityClass());
	// If the main activity is already in the task, the activities above it are closed instead of
	// another copy being stacked.
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
		PendingIntent.FLAG_ONE_SHOT);

	Uri defaultSoundUri = RingtoneManager
		.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	// "default" is the channel id; auto-cancel removes the notification once it is tapped.
	NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default")
		.setSmallIcon(R.drawable.notif_icon).setContentTitle(getString(R.string.app_name))
		.setContentText(message).setAutoCancel(true).setSound(defaultSoundUri)
		.setContentIntent(pendingIntent);

	NotificationManager notificationManager = null;
	QBeeCameraApplication application = (QBeeCameraApplication) getApplication();
	if (application != null) {
	    notificationManager = application.getNotificationManager();
	}
	// If the application or its manager is null, the notification is dropped without any log.
	if (notificationManager != null) {
	    notificationManager.notify(tag,
		    76280218, notificationBuilder.build());
	}
    }
}
