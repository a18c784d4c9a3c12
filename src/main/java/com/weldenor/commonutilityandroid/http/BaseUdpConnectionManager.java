/*
 * Drives discovery over a BaseUdpConnection made by the subclass. runUdpThread stops any running
 * task, stores the remote and dialog flags, and restarts the single UdpConnectionTask, which
 * starts the receiver and, on the gateway port only, broadcasts discovery messages until the
 * subclass reports the connection initialized. In remote mode it also calls
 * tryInitRemoteConnection each round, gives up after 60 s or when the device is inactive, and
 * after success keeps resending every 10 s. Failures reach udpConnectionError only when the dialog
 * flag is set.
 */
package com.weldenor.commonutilityandroid.http;

import com.weldenor.commonutilityandroid.enums.ConnectionError;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tasks.KillableRunnable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUdpConnectionManager {

    protected static final int GW_MULTICAST_PORT = 4002;
    protected static final int CAMERA_MULTICAST_PORT = 4005;
    private static final int INIT_REMOTE_TIMEOUT = 60000;

    protected boolean remote;
    protected BaseUdpConnection udpConnection;
    private boolean showDialog;

    private KillableRunnable udpConnectionTask = new UdpConnectionTask();

    /**
     * Stops any earlier attempt first, then reruns the same task object with the new flags.
     */
    private void runUdpThread(boolean remote, boolean showErrorDialog) {
        stopTryInitUdpConnection();
        this.remote = remote;
        this.showDialog = showErrorDialog;
        udpConnectionTask.resetAndRun();
    }

    public void stopTryInitUdpConnection() {
        Log.d(this, "stopTryInitUdpConnection");
        udpConnectionTask.kill();
    }


    public void runUdpThread(boolean showErrorDialog) {
        runUdpThread(false, showErrorDialog);
    }

    public void runUdpRemoteThread(boolean showErrorDialog) {
        runUdpThread(true, showErrorDialog);
    }

    class UdpConnectionTask extends KillableRunnable {

        @Override
        protected void doWork() {
            try {
                Log.d(this, "start udp connection remote: " + remote);
                udpConnection = createUdpConnection();
                udpConnection.startMessageReceiver();
                // Only the gateway port gets discovery broadcasts; a connection on another port,
                // such as the camera one, only listens.
                if (udpConnection.getPort() == GW_MULTICAST_PORT) {
                    detectGateway();
                }
            } catch (Exception e) {
                // Reached when creating the connection or building the message fails, or when a
                // sleep is interrupted.
                Log.e(this, "Exception " + e.getMessage());
                if (showDialog) {
                    udpConnectionError(ConnectionError.DISCOVER_GW_FAILED);
                }
            }
        }

        private void detectGateway() throws JSONException, InterruptedException {
            JSONObject data = createMessage();
            long start = new Date().getTime();
            // Each round sends one broadcast and waits 3 s, so the 60 s remote limit allows about
            // 20 rounds.
            while (shouldContinue() && !isConnectionInitialized()) {
                udpConnection.sendMessage(data.toString());
                Thread.sleep(3000);
                Log.d(this, "try init remote connection");
                // A remote round whose tryInitRemoteConnection succeeds skips the timeout check; a
                // local run never times out here and loops until initialized or stopped.
                if (remote && !tryInitRemoteConnection()) {
                    if (isDeviceInactive() || new Date().getTime() - start >= INIT_REMOTE_TIMEOUT) {
                        Log.d(this, "init remote connection timeout");
                        udpConnection.stopReceiveMessages();
                        if (showDialog){
                            udpConnectionError(ConnectionError.INIT_REMOTE_GW_TIMEOUT);
                        }
                        return;
                    }
                }
            }

            // Once initialized remotely, the receiver is restarted with adding off, so each
            // receive waits 3 s, and discovery is resent every 10 s until the receiver is
            // cancelled or the task killed.
            if (remote && shouldContinue() && isConnectionInitialized()) {
                udpConnection.setAdding(false);
                udpConnection.startMessageReceiver();
                while (!isKilled() && !udpConnection.isCancelled()) {
                    Log.d(this, "Retry connect by udp");
                    udpConnection.sendMessage(data.toString());
                    Thread.sleep(BaseUdpConnection.CHECK_UDP_ON_REMOTE_TIMEOUT);
                }
            }
        }

        @Override
        public void kill() {
            if (udpConnection != null){
                udpConnection.stopReceiveMessages();
            }

            super.kill();
        }
    }

    /**
     * Reads udpConnection, so it needs the connection that the task creates first.
     */
    protected boolean shouldContinue() {
        return !udpConnectionTask.isKilled() && !udpConnection.isCancelled();
    }

    protected abstract BaseUdpConnection createUdpConnection();

    protected abstract JSONObject createMessage() throws JSONException;


    protected abstract boolean isConnectionInitialized();

    protected abstract boolean tryInitRemoteConnection();

    protected abstract boolean isDeviceInactive();

    public abstract void udpConnectionError(ConnectionError connectionError);
}
