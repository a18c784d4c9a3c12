/*
 * Listens for UDP replies whose JSON holds a non-empty "id" and passes that id to
 * UdpResponseManager.handleUdpResponse. It never sends anything of its own.
 */
package com.weldenor.qbeecamera.http;

import android.text.TextUtils;

import com.weldenor.commonutilityandroid.http.BaseUdpConnection;
import com.weldenor.qbeecamera.receivers.NetworkChangeReceiver;

import org.json.JSONObject;

public class IdResponseConnection extends BaseUdpConnection {

    private UdpResponseManager manager;

    public IdResponseConnection(UdpResponseManager manager, int port, boolean adding) throws IllegalArgumentException {
        super(port, adding);
        this.manager = manager;
    }

    @Override
    public boolean isCancelled() {
        // Any one of these ends receiving: messages were stopped, a connection is flagged, or
        // NetworkChangeReceiver reports no network.
        return stopReceiveMessages || connected || !NetworkChangeReceiver.isNetworkAvailable();
    }

    @Override
    protected boolean isCorrectResponse(JSONObject object) {
        String mac = object.optString("id");
        // optString returns an empty string for a missing key, so a reply with no id or an empty
        // id is rejected.
        return !TextUtils.isEmpty(mac);
    }

    @Override
    public boolean sendMessage(String ip) throws IllegalArgumentException {
        // Returns false without sending, because this connection only listens.
        return false;
    }

    @Override
    protected void parseResponse(JSONObject object) {
        String mac = object.optString("id");
        manager.handleUdpResponse(mac);
    }

    @Override
    protected void handleTimeout() {

    }

    @Override
    protected boolean checkConnection() {
        return NetworkChangeReceiver.isNetworkAvailable();
    }

    @Override
    protected void aquireLock() {
        // mcLock may be null, and then both acquiring and releasing are skipped.
        if (mcLock != null) {
            mcLock.acquire();
        }
    }

    @Override
    protected void releaseLock() {
        if (mcLock != null) {
            mcLock.release();
        }
    }
}
