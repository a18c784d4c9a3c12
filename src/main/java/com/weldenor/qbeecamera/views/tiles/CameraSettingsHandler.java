/*
 * Opens a camera's settings when a tile is dragged while the host is in drag mode.
 */
package com.weldenor.qbeecamera.views.tiles;

public class CameraSettingsHandler extends TileLongPressHandler {

    public CameraSettingsHandler(SettingsListener host) {
        super(host);
    }

    @Override
    public void onTileDragged(CustomTile tile, String id) {
        // Nothing happens when the host reference yields null or drag mode is off. The tile is
        // cast to CameraTile, so only camera tiles may reach this handler.
        SettingsListener host = (SettingsListener) this.host.get();
        if (host != null && host.isDragMode()) {
            host.openCameraSettings(((CameraTile) tile).getCameraId());
        }
    }

    public interface SettingsListener extends TileDragHost {

        void openCameraSettings(int cameraId);

    }

}
