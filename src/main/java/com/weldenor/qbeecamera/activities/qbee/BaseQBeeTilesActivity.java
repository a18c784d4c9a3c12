/*
 * Does the same setup as BaseQBeeActivity for a tiles screen: the layout and title come from the
 * subclass, the session controller is taken from the app, and it is marked busy on each start and
 * on each camera status change. Logout here is not bound to a view. A subclass calls
 * showLogoutDialog, and confirming logs out and then clears the stack to the welcome screen.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.BaseTilesActivity;
import com.weldenor.qbeecamera.callbacks.LoadingCallback;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.utils.NavigationUtils;

public abstract class BaseQBeeTilesActivity extends BaseTilesActivity {

    protected QBeeDeviceController cameraController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        receiverActions = new String[]{"com.weldenor.qbeecamera.killQBee"};
        // Same order as the base: receiverActions is set first, and cameraController only after
        // createWithLayout returns, so it is null inside that call.
        super.createWithLayout(savedInstanceState, getLayoutResId());
        setTitle(getTitleResId());
        cameraController = app.getSessionController();
    }

    @Override
    protected void onStart() {
        super.onStart();
        cameraController.setBusy(true);
    }

    protected abstract int getLayoutResId();

    protected int getTitleResId() {
        return R.string.QBeeCamera;
    }

    @Override
    protected void onCameraStatusChanged(int cameraId) {
        super.onCameraStatusChanged(cameraId);
        cameraController.setBusy(true);
    }

    protected void showLogoutDialog() {
        DialogUtils.showDialog(DialogUtils.createDialogWithButtonIds(R.string.Confirm, R.string.ConfirmLogout, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                materialDialog.cancel();
                showLoading();
                cameraController.logout(new LoadingCallback() {
                    // Only hideProgress is acted on; visibility changes are ignored.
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
