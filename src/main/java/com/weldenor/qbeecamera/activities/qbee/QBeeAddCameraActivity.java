/*
 * Adds the camera whose key sits at the position passed in the intent, among the controller's
 * camera keys. A checker asks the controller to add it. On success the key is dropped, the camera
 * load task restarts, and a fresh camera list is fetched and shown. While the error says the
 * gateway is disconnected, the checker retries every 10 seconds until 60 seconds have passed since
 * the check began, then offers Try again or Cancel. Cancelling, or a cleared listener, closes the
 * settings.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.content.DialogInterface;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.commonutilityandroid.tasks.KillableRunnable;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.views.add_camera.CameraSettingsListener;

import java.util.Date;
import java.util.List;

/**
 * selectedCameraId, cameraLoadTask and addCameraSettingsView are inherited fields shared with the
 * settings base class.
 */
public class QBeeAddCameraActivity extends QBeeCommonSettingsCameraActivity implements CameraSettingsListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This starts the connection check for the camera to add.
        showAddCameraSettings(true);
        startAddingCamera();
    }

    @Override
    public void startAddingCamera() {
        // With no new_camera_position extra, position 0 is used; a null key at that position shows
        // the not-found view and starts no check.
        selectedCameraId = cameraController.getCameraKeyAt(getIntent().getIntExtra("new_camera_position", 0));
        if (selectedCameraId != null) {
            showLoading();
            // Each call makes a new checker, and its resetAndRun sets the start time.
            new CameraConnectionChecker().resetAndRun();
        } else {
            showNotFoundView(true);
        }
    }

    class CameraConnectionChecker extends KillableRunnable {
        private Date startTime;

        @Override
        public void resetAndRun() {
            // startTime is taken when a check starts (first run or Try again); the delayed
            // retries keep it, so they end 60000 ms after the start.
            startTime = new Date();
            super.resetAndRun();
        }

        @Override
        protected void doWork() {
            cameraController.addCamera(selectedCameraId, new WeakResponseHandler<Void>(QBeeAddCameraActivity.this) {
                @Override
                public void handleResult(Void response) {
                    // Drops the added camera's key from the controller before reloading.
                    cameraController.removeCameraKey(selectedCameraId);
                    cameraLoadTask.resetAndRun();
                    EmailApi.fetchCameraList(new WeakResponseHandler<List<Camera>>(null) {
                        @Override
                        public void handleResult(List<Camera> result) {
                            // A null list skips every step here, including dismissing the progress
                            // dialog.
                            if (result != null) {
                                dismissProgressDialog();
                                cameraController.setCameras(result);
                                // The settings view may not exist, so it is refreshed only when
                                // set.
                                if (addCameraSettingsView != null) {
                                    addCameraSettingsView.refreshView();
                                }
                            }
                        }

                        // A failed list fetch still ends loading and refreshes the view with the
                        // cameras already held.
                        @Override
                        public void notifyListener(String errorType, String message) {
                            dismissProgressDialog();
                            if (addCameraSettingsView != null) {
                                addCameraSettingsView.refreshView();
                            }
                        }
                    });
                }

                @Override
                public void notifyListener(String errorType, String message) {
                    // Milliseconds since the check began. Example: failures at 0, 10, 20, 30, 40
                    // and 50 s each schedule a retry, but a failure arriving at 60 s or later
                    // falls through to the dialog.
                    long passed = new Date().getTime() - startTime.getTime();
                    if (cameraController.isGatewayDisconnected(errorType, message) && passed < 60000L) {
                        // Just throttle to retry after certain period
                        CameraConnectionChecker.this.resetAndRun(10 * 1000);
                    } else {
                        dismissProgressDialog();
                        // TryAgain shows loading and restarts the check. Cancel and
                        // cancelling the dialog both finish through closeSettings.
                        DialogUtils.showDialog(DialogUtils.createDialog("", getString(R.string.AddCameraNotConnectedYet), new MaterialDialog.ButtonCallback() {
                                                                                    @Override
                                                                                    public void onPositive(MaterialDialog materialDialog) {
                                                                                        showLoading();
                                                                                        // The no-delay resetAndRun takes a new start time,
                                                                                        // so Try again gets a fresh 60 s window.
                                                                                        CameraConnectionChecker.this.resetAndRun();
                                                                                    }

                                                                                    @Override
                                                                                    public void onNegative(MaterialDialog materialDialog) {
                                                                                        closeSettings();
                                                                                    }
                                                                                }, R.string.TryAgain,
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        closeSettings();
                                    }
                                }, R.string.Cancel
                        ));
                    }
                }

                @Override
                public void notifyListenerCleared() {
                    // A cleared listener also abandons adding the camera (closeSettings finishes).
                    closeSettings();
                }
            });
        }
    }

    @Override
    public SettingsMode getSettingsMode() {
        // Tells the shared settings base that this screen is in add mode.
        return SettingsMode.ADD_CAMERA_SETTING;
    }

    @Override
    protected int getTitleResId() {
        return R.string.AddCamera;
    }

    @Override
    protected int getErrorMessageResId(String errorType, String message) {
        // Example: a gateway-disconnected error shows the not-connected-yet text; every other
        // error uses the base mapping.
        if (cameraController.isGatewayDisconnected(errorType, message)) {
            return R.string.AddCameraNotConnectedYet;
        } else {
            return super.getErrorMessageResId(errorType, message);
        }
    }

}
