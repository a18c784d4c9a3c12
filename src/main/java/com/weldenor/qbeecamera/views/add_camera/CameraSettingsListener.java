/*
 * Callback contract a settings view uses to reach its host. The host supplies the camera and its
 * pending ChangeSettings. The view reports each edited value through onSettingChanged, brackets
 * edits with beginEdit and endEdit, and can request removal, view pushes or closing.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.view.ViewGroup;

import com.weldenor.qbeecamera.activities.qbee.QBeeCommonSettingsCameraActivity;
import com.weldenor.qbeecamera.model.retrofit.Camera;

public interface CameraSettingsListener {

    void attachView(ViewGroup controller);

    void showWpsView(boolean addToViewStack);

    Camera getCamera();

    QBeeCommonSettingsCameraActivity.ChangeSettings getCameraSettings();

    void pushView(int layoutId, boolean forceAdd);

    void endEdit();

    void removeCamera();

    void closeSettings();

    void beginEdit();

    void startAddingCamera();

    void onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType setting, Object value,
    Boolean applyImmediately);

    void showSearchOrFoundView(boolean addToViewStack);
}
