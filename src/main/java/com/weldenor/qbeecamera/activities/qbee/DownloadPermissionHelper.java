/*
 * Makes an event download wait for the external-storage write permission. requestDownload either
 * downloads at once, or stores a callback in a static field and then shows the activity's
 * rationale or asks the system. The activity must forward its permission result to
 * onRequestPermissionsResult. That method runs the stored callback's grant on success or reports
 * the denial, then drops the callback. Every request here uses code 0.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.weldenor.qbeecamera.model.retrofit.QBeeEvent;

import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class DownloadPermissionHelper {

    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds one pending request between the request and its result. A second request before a
     * result replaces the first. It is cleared after a code-0 result that passes the SDK or
     * permission check.
     */
    private static permissions.dispatcher.GrantableRequest pendingCallback;

    static void requestDownload(QBeeDownloadActivity activity, QBeeEvent event) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.downloadEvent(event);
        } else {
            pendingCallback = new DownloadPermissionCallback(activity, event);

            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                // The activity gets the callback, so the user's choice can call proceed to ask
                // again or cancel to report an error.
                activity.showStorageRationale(pendingCallback);
            } else {
                ActivityCompat.requestPermissions(activity, storagePermissions, 0);
            }
        }
    }

    static void onRequestPermissionsResult(QBeeDownloadActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // If the target SDK is below M and the permission is still missing, the grant
                // results are not read and the download is reported as failed.
                if (PermissionUtils.getTargetSdkVersion(activity) >= Build.VERSION_CODES.M || PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        if (pendingCallback != null) {
                            pendingCallback.grant();
                        }
                    } else {
                        // If a rationale is still allowed, this was a plain denial. If none is
                        // allowed after a denial, the user chose not to be asked again.
                        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                            activity.reportDownloadError();
                        } else {
                            activity.onStorageNeverAskAgain();
                        }
                    }

                    pendingCallback = null;
                } else {
                    activity.reportDownloadError();
                }
                break;
        }
    }

    private static final class DownloadPermissionCallback implements permissions.dispatcher.GrantableRequest {

        /**
         * Weak, so the callback kept in the static field does not keep a finished activity alive.
         * Each callback method does nothing once the activity is gone.
         */
        private final WeakReference<QBeeDownloadActivity> activityRef;

        private final QBeeEvent event;

        private DownloadPermissionCallback(QBeeDownloadActivity activity, QBeeEvent event) {
            this.activityRef = new WeakReference<>(activity);
            this.event = event;
        }

        // asks for the storage permission again
        @Override
        public void proceed() {
            QBeeDownloadActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, storagePermissions, 0);
            }
        }

        // the request was cancelled
        @Override
        public void cancel() {
            QBeeDownloadActivity activity = activityRef.get();
            if (activity != null) {
                activity.reportDownloadError();
            }
        }

        // the permission was granted, run the download
        @Override
        public void grant() {
            QBeeDownloadActivity activity = activityRef.get();
            if (activity != null) {
                activity.downloadEvent(event);
            }
        }
    }
}
