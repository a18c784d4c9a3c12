package com.weldenor.qbeecamera.http;

import com.weldenor.commonutilityandroid.enums.ConnectionError;
import com.weldenor.commonutilityandroid.http.BaseUdpConnection;
import com.weldenor.commonutilityandroid.http.BaseUdpConnectionManager;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.utils.AppAccessor;
import com.weldenor.qbeecamera.QBeeCameraApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for UDP replies that carry a camera's MAC and registers each new one with the session
 * controller.
 */
public class UdpResponseManager extends BaseUdpConnectionManager {

    @Override
    public void udpConnectionError(ConnectionError error) {
        Log.e(this, "udpConnectionError " + error);
    }

    @Override
    protected BaseUdpConnection createUdpConnection() {
        return new IdResponseConnection(this, CAMERA_MULTICAST_PORT, true);
    }

    @Override
    protected JSONObject createMessage() throws JSONException {
        return new JSONObject();
    }

    @Override
    protected boolean tryInitRemoteConnection() {
        return false;
    }

    @Override
    protected boolean isDeviceInactive() {
        return false;
    }

    @Override
    protected boolean isConnectionInitialized() {
        return false;
    }

    /**
     * IdResponseConnection calls this with each parsed MAC. AppAccessor must already hold the
     * application, because its components are used without a null check.
     */
    public void handleUdpResponse(String mac) {
        Log.d(this, "receiveUdpResponse");
        QBeeCameraApplication application = AppAccessor.getApp();
        // Only pass on ids that are not known yet
        if(application.getCameraManager().findCameraByMac(mac) == null) {
            application.getSessionController().addCameraKey(mac);
        }
    }
}
