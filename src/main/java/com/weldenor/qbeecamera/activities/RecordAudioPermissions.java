package com.weldenor.qbeecamera.activities;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;

import d.a.a_2;
import d.a.c_2;

import java.lang.ref.WeakReference;

/**
 * Only one request can wait at a time, because pendingRequest is static; a new request replaces
 * any earlier one.
 */
final class RecordAudioPermissions {
    private static final String[] audioPermissions = { Manifest.permission.RECORD_AUDIO };

    private static a_2 pendingRequest;

    /**
     * Applies talk or mute at once when the check passes. Otherwise it stores the request so it
     * can run after the user answers.
     */
    static void requestRecordAudio(BaseActivity baseActivity, CameraViewHolder.CameraInterface cameraInterface, boolean on) {
        if(c_2.a((Context) baseActivity, audioPermissions)) {
            baseActivity.applyCameraTalkOrMute(cameraInterface, on);
        } else {
            pendingRequest = new PermissionRequest(baseActivity, cameraInterface, on);
            if(c_2.a(baseActivity, audioPermissions)) {
                baseActivity.showMicrophoneRationale(pendingRequest);
            } else {
                // Request code 1 must match the code in PermissionRequest.a() and the case in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(baseActivity, audioPermissions, 1);
            }
        }
    }

    static void onRequestPermissionsResult(BaseActivity baseActivity, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 1:
                // Before API 23 a missing permission is not reported through the grant results
                if(c_2.a(baseActivity) < Build.VERSION_CODES.M && !c_2.a((Context) baseActivity, audioPermissions)) {
                    // Returns without clearing pendingRequest, so it stays in place until the next
                    // result with code 1.
                    return;
                }
                if(c_2.a(grantResults)) {
                    if(pendingRequest != null) {
                        pendingRequest.c();
                    }
                } else if (!c_2.a(baseActivity, audioPermissions)) {
                    baseActivity.dismissMicrophoneRationale();
                }
                // Cleared after a grant or a denial, so a later result with no stored request does
                // nothing.
                pendingRequest = null;
                return;
        }
    }

    /**
     * Holds the activity weakly, so the static pendingRequest does not keep a destroyed activity
     * alive. Every action is skipped once the activity is gone.
     */
    private final static class PermissionRequest implements a_2 {
        private final WeakReference<BaseActivity> activityRef;
        private final CameraViewHolder.CameraInterface cameraInterface;
        private final boolean startOnGrant;

        private PermissionRequest(BaseActivity baseActivity, CameraViewHolder.CameraInterface cameraInterface, boolean startOnGrant) {
            this.activityRef = new WeakReference<>(baseActivity);
            this.cameraInterface = cameraInterface;
            this.startOnGrant = startOnGrant;
        }

        @Override
        public void a() {
            BaseActivity baseActivity = activityRef.get();
            if(baseActivity != null) {
                ActivityCompat.requestPermissions(baseActivity, audioPermissions, 1);
            }
        }

        @Override
        public void b() {

        }

        @Override
        public void c() {
            BaseActivity baseActivity = activityRef.get();
            if(baseActivity != null) {
                // Uses the on/off value that was captured when the permission was first asked for.
                baseActivity.applyCameraTalkOrMute(cameraInterface, startOnGrant);
            }
        }
    }
}
