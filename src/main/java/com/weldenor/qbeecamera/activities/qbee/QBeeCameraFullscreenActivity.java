/*
 * Shows a single camera full screen and reacts to camera broadcasts about it. onCreate reads the
 * "camera_id" extra, looks the camera up and binds one CameraFullscreenViewHolder to the layout.
 * Later status, privacy, environment and recording events reach that holder only when their id
 * matches its camera. The holder calls back through the client interface to switch camera, leave
 * full screen, open the grid or open settings, and each of these closes or leaves this activity.
 * The holder also follows the activity through onResume and onPause.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.utils.AndroidUtils;
import com.weldenor.commonutilityandroid.view.camera.CameraFullscreenViewHolder;
import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;
import com.weldenor.core.util.MapUtils;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.binding.CameraFullscreenBinding;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.utils.NavigationUtils;
import com.weldenor.qbeecamera.utils.OrientationDetector;
import com.weldenor.qbeecamera.model.retrofit.Camera;

import java.util.Map;

/**
 * Activity used for full screen preview of the camera
 *
 */

public class QBeeCameraFullscreenActivity extends BaseQBeeActivity implements CameraFullscreenViewHolder.CameraFullscreenViewHolderClientInterface{

    /**
     * Set only in bindCamera, so it stays null when the requested camera was not found.
     */
    private CameraFullscreenViewHolder cameraViewHolder;

    @Override
    protected void onCameraStatusChanged(int id) {
        super.onCameraStatusChanged(id);
        // Status and privacy changes both end in updateCamera, which ignores ids of other cameras.
        updateCamera(id);
    }

    @Override
    protected void onCameraPrivacyChanged(int id) {
        updateCamera(id);
    }

    @Override
    protected void onCameraEnvironmentChanged(int id) {
        if (this.cameraViewHolder.getCameraId() == id) {
            this.cameraViewHolder.updateEnviroment();
        }
    }

    @Override
    protected void onCameraRecordingChanged(int id) {
        if (this.cameraViewHolder.getCameraId() == id) {
            this.cameraViewHolder.refreshCamera();
        }
    }

    private void updateCamera(int id){
        if (this.cameraViewHolder.getCameraId() == id) {
            this.cameraViewHolder.updateCamera();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.camera_fullscreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The broadcast actions and the phone orientation are set before super.onCreate runs. This
        // list includes the environment action, which the grid activity's list leaves out.
        this.cameraReceiverActions = new String[]{"com.weldenor.qbeecamera.cameraStatus", "com.weldenor.qbeecamera.cameraPrivacy",
                "com.weldenor.qbeecamera.activity.recording", "com.weldenor.qbeecamera.cameraEnviroment"};

        // Only non-tablets are fixed to landscape here.
        if(!AndroidUtils.isTablet()){
            orientationSettings = OrientationDetector.ScreenOrientation.LANDSCAPE;
        }

        super.onCreate(savedInstanceState);
        // A missing extra yields id 0.
        int cameraId = getIntent().getIntExtra("camera_id", 0);
        Log.d(this ,"cameraId: "  + cameraId);
        Camera camera = cameraController.getCameraById(cameraId);
        Log.d(this ,"camera: "  + camera);

        if (camera != null) {
            bindCamera((CameraFullscreenBinding) dataBinding, camera);
        } else {
            // With no camera nothing is bound, and the flag is left for the base class to act on.
            finishOnAuthFailure = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The holder is resumed only when no authorisation is pending.
        if (!needsAuthorisation) {
            this.cameraViewHolder.onResume();
        }
    }

    private void bindCamera(CameraFullscreenBinding binding, Camera camera) {
        // One holder is shared by the root binding and each sub-view binding (name, bottom name,
        // menu, offline, privacy and record), so they all show the same camera state.
        this.cameraViewHolder = new CameraFullscreenViewHolder(camera, binding.getRoot(), this);
        binding.setViewHolder(this.cameraViewHolder);
        binding.name.setViewHolder(this.cameraViewHolder);
        binding.nameBottom.setViewHolder(this.cameraViewHolder);
        binding.menu.setMenuHolder(this.cameraViewHolder);

        binding.offline.setViewHolder(this.cameraViewHolder);
        binding.privacy.setViewHolder(this.cameraViewHolder);
        binding.record.setViewHolder(this.cameraViewHolder);

        // Refreshes the bindings now that the holder is set.
        binding.notifyChange();
    }

    @Override
    protected void onPause() {
        // Null when onCreate found no camera.
        if(this.cameraViewHolder != null) {
            this.cameraViewHolder.onPause();
        }
        super.onPause();
    }

    @Override
    public boolean isOrientationLocked() {
        // Any call closes this screen and reports the orientation as locked.
        Log.d(this ,"finish");
        this.finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        //ignore back button
    }

    @Override
    public void turnOffCameraFullscreen() {
        finish();
    }

    @Override
    public void changeCamera(CameraViewHolder.CameraInterface c, boolean next) {
        Map<Integer, Camera> cameras = this.getCameras();
        // A result of -1 means the camera passed in is not in the current map.
        int currentCameraPosition = MapUtils.getValueIndex(cameras, (Camera) c);
        int newCameraPosition = 0;

        if (currentCameraPosition != -1) {
            int step = next ? 1: -1;
            int itemsNr = cameras.size();
            // Adding itemsNr keeps the left operand non-negative, so Java's % cannot give -1. With
            // 3 cameras, stepping back from 0 gives (-1+0+3)%3 = 2, and stepping forward from 2
            // gives (1+2+3)%3 = 0.
            newCameraPosition = (step + currentCameraPosition + itemsNr) % itemsNr;

            // With a single camera the result equals the current index, e.g. (1+0+1)%1 = 0, so
            // nothing changes.
            if (newCameraPosition == currentCameraPosition) {
                return;
            }
        }

        // When the current camera was not found, the first camera, at index 0, is opened.
        Camera newCameraData = MapUtils.getValueByIndex(cameras, newCameraPosition);

        if (newCameraData != null) {
            // A new full screen activity for the chosen camera is started and this one is closed,
            // instead of rebinding the holder in place.
            openFullscreen(newCameraData.getCameraId());
            finish();
        }
    }

    @Override
    public void startCameraGridView() {
        // Clearing the preference first makes the grid the default view from now on; the grid then
        // replaces this activity.
        AppDataManager.getAppDataManager().setFullscreenAsDefault(false);
        NavigationUtils.changeActivityAndFinish(QBeeCameraGridActivity.class);
    }

    @Override
    protected boolean isLandscapeAllowed() {
        return true;
    }

    @Override
    public void openSettings() {
        Bundle bundle = new Bundle();
        // Passed under the same "camera_id" key that QBeeCameraSettingsActivity reads.
        bundle.putInt("camera_id", this.cameraViewHolder.getCameraId());
        NavigationUtils.changeActivity(QBeeCameraSettingsActivity.class, bundle);
    }

    @Override
    public void showPrivacyChangeDisabledWarning() {
        DialogUtils.showMessage(getString(R.string.PrivacyDisableOnlyPhisicallyWarning));
    }
}
