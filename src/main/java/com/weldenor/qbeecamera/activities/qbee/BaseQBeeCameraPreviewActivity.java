/*
 * Shows one small preview tile for the camera a subclass returns from getCamera, adding it to a
 * given layout at the cached tile size. The tile's preview follows the activity: it is resumed in
 * onResume and right after attaching, and paused in onPause. Status and privacy broadcasts for the
 * tile's camera id call updateCamera on it, and recording changes call refreshCamera; other ids
 * are ignored.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;
import android.view.ViewGroup;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.views.add_camera.CameraSettingsListener;
import com.weldenor.qbeecamera.views.tiles.CameraTile;
import com.weldenor.qbeecamera.views.tiles.CustomTile;
import com.weldenor.qbeecamera.views.tiles.TileCatalog;

public abstract class BaseQBeeCameraPreviewActivity extends BaseQBeeActivity implements CameraSettingsListener {

    /**
     * Stays null when getCamera returns null, and every method here skips its work in that case.
     */
    protected CameraTile cameraTile;

    final String logTag = "BaseQBeeCameraPreviewActivity";

    public BaseQBeeCameraPreviewActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, whereas the base sets receiverActions before its creation
        // call.
        cameraReceiverActions = new String[]{"com.weldenor.qbeecamera.cameraStatus", "com.weldenor.qbeecamera.cameraPrivacy",
                "com.weldenor.qbeecamera.activity.recording", "com.weldenor.qbeecamera.qbeeDevicesLoaded"};
    }

    @Override
    public abstract Camera getCamera();

    @Override
    public void attachView(ViewGroup layout) {
        Camera camera = getCamera();
        if (camera != null) {
            Log.d(this,"createCameraTile");
            cameraTile = createCameraTile(camera, null, null, TileCatalog.SMALL_TILE);

            // Edits the tile root's existing layout params in place, so the tile takes the cached
            // tile width and height.
            ViewGroup.LayoutParams params = cameraTile.getRootView().getLayoutParams();
            params.width = CustomTile.getCachedWidth();
            params.height = CustomTile.getCachedHeight();

            cameraTile.block();
            layout.addView(cameraTile.getRootView());
            // If onResume ran before this tile existed, it found no tile to resume, so the preview
            // is resumed here.
            resumeCameraPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("CameraStream","resume");
        resumeCameraPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("CameraStream","pause");
        // The tile preview is paused after super.onPause.
        pauseCameraPreview();
    }

    public void resumeCameraPreview() {
        if (cameraTile != null) {
            Log.d("CameraStream","resumeCameraTilePreview");
            cameraTile.onResume();
        }
    }

    public void pauseCameraPreview() {
        if (cameraTile != null) {
            Log.d("CameraStream","pauseCameraTilePreview");
            cameraTile.onPause();
        }
    }

    @Override
    protected void onCameraStatusChanged(int cameraId) {
        super.onCameraStatusChanged(cameraId);
        updateTileForCamera(cameraId);
    }

    @Override
    protected void onCameraPrivacyChanged(int cameraId) {
        // Unlike the status handler, this one doesn't call super first.
        updateTileForCamera(cameraId);
    }

    @Override
    protected void onCameraRecordingChanged(int cameraId) {
        if (cameraTile != null && cameraTile.getCameraId() == cameraId) {
            cameraTile.refreshCamera();
        }
    }

    /**
     * Only refreshes the tile's cached size for a matching id.
     */
    private void updateTileForCamera(int cameraId) {
        if (cameraTile != null && cameraTile.getCameraId() == cameraId) {
            cameraTile.updateCamera();
        }
    }

}
