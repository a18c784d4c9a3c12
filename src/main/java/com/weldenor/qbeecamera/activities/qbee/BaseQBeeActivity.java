/*
 * Gives camera screens a shared setup: it builds the screen from the subclass layout, sets its
 * title, and takes the session controller from the app. Every camera lookup and the logout here
 * are passed to that controller. The controller is marked busy on each start and on each camera
 * status change. Logout asks for confirmation, shows loading, logs out through the controller, and
 * on completion opens the welcome screen with the back stack cleared.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;

import butterknife.OnClick;
import butterknife.Optional;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.BaseActivity;
import com.weldenor.qbeecamera.callbacks.LoadingCallback;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.utils.NavigationUtils;

import java.util.Map;

/**
 * Base for QBee screens. Subclasses give the layout through getLayoutResId and may replace
 * the title through getTitleResId.
 */
public abstract class BaseQBeeActivity extends BaseActivity {

    /**
     * Null until onCreate assigns it, which happens only after createWithLayout has returned, so
     * code run inside that call can't use it.
     */
    protected QBeeDeviceController cameraController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the base creation call, so the value is already in place while that call
        // runs.
        receiverActions = new String[]{"com.weldenor.qbeecamera.killQBee"};
        super.createWithLayout(savedInstanceState, getLayoutResId());
        setTitle(getTitleResId());
        cameraController = app.getSessionController();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not once, so returning to the screen sets busy again.
        cameraController.setBusy(true);
    }

    protected int getTitleResId() {
        return R.string.QBeeCamera;
    }

    protected abstract int getLayoutResId();

    public void openFullscreen(int cameraId) {
        cameraController.openFullscreen(cameraId);
    }

    protected Map<Integer, Camera> getCameras() {
        return cameraController.getCameras();
    }

    protected Camera getCameraByKey(String key) {
        return cameraController.getCameraByKey(key);
    }

    protected Camera getCameraById(int cameraId) {
        return cameraController.getCameraById(cameraId);
    }

    /**
     * Zero or one camera gives false; two or more give true.
     */
    public boolean isMultipleCameras() {
        return getCameras().size() > 1;
    }

    public boolean isLocalMode() {
        return cameraController.isLocalMode();
    }

    /**
     * Fixed answers here: turning privacy on is offered and turning it off is not, unless a
     * subclass overrides these.
     */
    public boolean isPrivacyTurnOnEnabled() {
        return true;
    }

    public boolean isPrivacyTurnOffEnabled() {
        return false;
    }

    @Override
    protected void onCameraStatusChanged(int cameraId) {
        super.onCameraStatusChanged(cameraId);
        cameraController.setBusy(true);
    }

    @OnClick
    @Optional
    protected void logout() {
        DialogUtils.showDialog(DialogUtils.createDialogWithButtonIds(R.string.Confirm, R.string.ConfirmLogout, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                materialDialog.cancel();
                showLoading();
                cameraController.logout(new LoadingCallback() {
                    // Progress changes are ignored; hideProgress marks the end of logout and leads
                    // to the welcome screen.
                    @Override
                    public void setProgressVisible(boolean visible) {
                    }

                    @Override
                    public void hideProgress() {
                        NavigationUtils.changeActivityClearAll(QBeeWelcomeActivity.class);
                    }
                });
            }
        }, R.string.Disconnect, R.string.Cancel));
    }

}
