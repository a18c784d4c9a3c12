/*
 * Opens the full camera settings screen for one camera. After the base onCreate, the "camera_id"
 * extra (0 when absent) becomes cameraDbId. A found camera starts its load task, while a missing
 * one only sets finishOnAuthFailure. initSettings runs in both cases, receiving null when no
 * camera was found.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.content.Intent;
import android.os.Bundle;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.views.add_camera.CameraSettingsListener;

public class QBeeCameraSettingsActivity extends QBeeCommonSettingsCameraActivity implements CameraSettingsListener {
    final String logTag2 = "QBeeCameraSettingsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if(intent!=null) {
            this.cameraDbId = intent.getIntExtra("camera_id",0);
        }

        if (getCamera() == null) {
            this.finishOnAuthFailure = true;
        } else {
            this.cameraLoadTask.resetAndRun();
        }

        initSettings(getCamera());
    }

    @Override
    public QBeeCommonSettingsCameraActivity.SettingsMode getSettingsMode() {
        return QBeeCommonSettingsCameraActivity.SettingsMode.FULL_CAMERA_SETTINGS;
    }

    @Override
    protected int getTitleResId() {
        return R.string.CameraSettings;
    }
}
