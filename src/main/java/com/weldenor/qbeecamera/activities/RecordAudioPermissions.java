/*
 * Runs the camera talk or mute action only once the RECORD_AUDIO permission is held.
 * requestRecordAudio applies the action at once if the permission is present. Otherwise it stores
 * a PermissionRequest in a static slot and either shows the activity's rationale, which can ask
 * through proceed(), or asks the system directly with request code 1. onRequestPermissionsResult
 * consumes that slot. On a grant it replays the stored action, on a never-ask-again denial it
 * tells the activity, and on either outcome it clears the slot.
 */
package com.weldenor.qbeecamera.activities;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class RecordAudioPermissions {
    private static final String[] audioPermissions = { Manifest.permission.RECORD_AUDIO };

    /**
     * Holds one outstanding request only. A second call before the result arrives replaces it, so
     * only the latest talk or mute choice is replayed.
     */
    private static GrantableRequest pendingRequest;

    static void requestRecordAudio(BaseActivity baseActivity, CameraViewHolder.CameraInterface cameraInterface, boolean on) {
        if(PermissionUtils.hasSelfPermissions(baseActivity, audioPermissions)) {
            baseActivity.applyCameraTalkOrMute(cameraInterface, on);
        } else {
            // The action is captured here so it can be replayed after either path (rationale or
            // direct request) leads to a grant.
            pendingRequest = new PermissionRequest(baseActivity, cameraInterface, on);
            if(PermissionUtils.shouldShowRequestPermissionRationale(baseActivity, audioPermissions)) {
                baseActivity.showMicrophoneRationale(pendingRequest);
            } else {
                // Request code 1 must match the code in PermissionRequest.proceed() and the case in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(baseActivity, audioPermissions, 1);
            }
        }
    }

    /**
     * Codes other than 1 fall through the switch and are ignored, leaving any pending request
     * untouched.
     */
    static void onRequestPermissionsResult(BaseActivity baseActivity, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 1:
                // Before API 23 a missing permission is not reported through the grant results
                if(PermissionUtils.getTargetSdkVersion(baseActivity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(baseActivity, audioPermissions)) {
                    // This early return skips the clearing below, so pendingRequest stays set.
                    return;
                }
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    if(pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(baseActivity, audioPermissions)) {
                    baseActivity.onMicrophoneNeverAskAgain();
                }
                // Cleared after either outcome so a later result cannot replay a stale action.
                pendingRequest = null;
                return;
        }
    }

    private final static class PermissionRequest implements GrantableRequest {
        /**
         * Weak so that the request held in the static slot does not keep a finished activity
         * alive. proceed and grant do nothing once it has been cleared.
         */
        private final WeakReference<BaseActivity> activityRef;
        private final CameraViewHolder.CameraInterface cameraInterface;
        private final boolean startOnGrant;

        private PermissionRequest(BaseActivity baseActivity, CameraViewHolder.CameraInterface cameraInterface, boolean startOnGrant) {
            this.activityRef = new WeakReference<>(baseActivity);
            this.cameraInterface = cameraInterface;
            this.startOnGrant = startOnGrant;
        }

        @Override
        public void proceed() {
            BaseActivity baseActivity = activityRef.get();
            if(baseActivity != null) {
                ActivityCompat.requestPermissions(baseActivity, audioPermissions, 1);
            }
        }

        /**
         * Does nothing, so a cancelled request stays in pendingRequest until the next result or
         * request replaces it.
         */
        @Override
        public void cancel() {

        }

        @Override
        public void grant() {
            BaseActivity baseActivity = activityRef.get();
            if(baseActivity != null) {
                baseActivity.applyCameraTalkOrMute(cameraInterface, startOnGrant);
            }
        }
    }
}
