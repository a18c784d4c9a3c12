/*
 * Runs one signed-in QBee account session: it logs in with a saved remember-me cookie or password,
 * keeps the session, starts the viewer and camera polling when a session is set, and stops them
 * again on logout or auto-logout. Stream and renderer calls from CameraStreamHelper go straight to
 * the CameraManager, and account, camera-setting and event requests go through EmailApi with
 * WeakResponseHandler callbacks. A separate list of camera keys drives isAvailable and the
 * devices-loaded broadcast. GetQBeeDevicesTask polls the server only while the app is in the
 * foreground and the session is valid, and AutoLogoutTask drops the session if the app is still in
 * the background. The call order matters: setSession starts streaming before polling,
 * pauseAndScheduleLogout stops polling and arms the logout, and resumeSession cancels the logout.
 */
package com.weldenor.qbeecamera.controllers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldenor.core.util.MapUtils;
import com.weldenor.commonutilityandroid.camera.CameraStreamHelper;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tasks.KillableRunnable;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.activities.BaseActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeCameraFullscreenActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeCameraGridActivity;
import com.weldenor.qbeecamera.callbacks.LoadingCallback;
import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.http.RequestBodies;
import com.weldenor.qbeecamera.http.UdpResponseManager;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.http.responses.retrofit.EventListsPageResponse;
import com.weldenor.qbeecamera.http.responses.retrofit.UserInfoResponse;
import com.weldenor.qbeecamera.model.CameraConfig;
import com.weldenor.qbeecamera.model.CameraEvent;
import com.weldenor.qbeecamera.model.CameraSettings;
import com.weldenor.qbeecamera.model.QBeeSession;
import com.weldenor.qbeecamera.model.SavedTileData;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.model.retrofit.QBeeEvent;
import com.weldenor.qbeecamera.utils.NavigationUtils;
import com.weldenor.qbeecamera.views.tiles.TileCatalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QBeeDeviceController extends ConnectionManager implements CameraStreamHelper.CameraStreamController {
    /**
     * LAN search that startUdpSearch starts and resetUdpSearch stops.
     */
    private UdpResponseManager udpManager;
    /**
     * Keys without duplicates, since addCameraKey checks contains first. An empty list makes
     * isAvailable false, and a devices-loaded broadcast goes out when the list turns from empty to
     * non-empty or back.
     */
    private List<String> cameraKeys = new ArrayList();
    private CameraManager cameraManager;
    /**
     * Created once and reused: kill stops it and resetAndRun starts it again, so there is never a
     * second polling task.
     */
    private GetQBeeDevicesTask devicesTask = new GetQBeeDevicesTask();
    /**
     * Armed by pauseAndScheduleLogout and killed by resumeSession.
     */
    private QBeeDeviceController.AutoLogoutTask logoutTask = new QBeeDeviceController.AutoLogoutTask();
    /**
     * Null while logged out. isSessionValid also needs a session id, so a session without an id
     * does not count.
     */
    private QBeeSession session;
    /**
     * Cached by fetchUserInfo so that getAccount can answer without a request.
     */
    private UserInfoResponse account;
    private List<EventListsPageResponse> eventPages = new ArrayList();

    public QBeeSession getSession() {
        return this.session;
    }

    /**
     * Registers this object with CameraStreamHelper so stream and renderer calls reach
     * cameraManager. Nothing is started here; streaming and polling wait for setSession.
     */
    public QBeeDeviceController(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        this.udpManager = new UdpResponseManager();
        CameraStreamHelper.init(this);
    }

    /**
     * Clears the cameras before it stops the viewer and nulls the session. Once the session is
     * null, GetQBeeDevicesTask skips its work and does not repeat on its next run. Saved
     * credentials are kept, so connect or tryAutoLogin can log in again; only logout also calls
     * clearSession.
     */
    public void dropSession(LoadingCallback callback) {
        this.cameraManager.clearCameras();
        this.stopStreaming();
        this.session = null;
        this.reset();
        // The session has ended: every QBee screen finishes on this broadcast.
        this.app.sendKillBroadcast();
    }

    /**
     * Stops the LAN search and kills the server poll, and clears the collected keys.
     */
    private void stopPolling() {
        this.resetUdpSearch();
        this.devicesTask.kill();
    }

    private void startPolling() {
        // Keys found by an earlier UDP search are cleared and the LAN search thread is started
        // again, so new cameras are found while the server is polled; stopPolling stops both.
        this.startUdpSearch();
        this.devicesTask.resetAndRun();
    }

    /**
     * Every teardown step waits until disableAllCameras reports done through hideProgress. That
     * happens at once when there is no push token or no camera. callback may be null, and progress
     * changes are passed on to it.
     */
    public void logout(final LoadingCallback callback) {
        this.disableAllCameras(new LoadingCallback() {
            @Override
            public void hideProgress() {
                QBeeDeviceController.this.stopPolling();
                QBeeDeviceController.this.dropSession(null);
                AppDataManager.getAppDataManager().clearSession();
                if(callback != null) {
                    callback.hideProgress();
                }

            }

            @Override
            public void setProgressVisible(boolean visible) {
                if(callback != null) {
                    callback.setProgressVisible(visible);
                }

            }
        });
    }

    /**
     * True if either a remember-me cookie or a password is stored. The user name is not checked.
     */
    public boolean hasSavedCredentials() {
        return !TextUtils.isEmpty(AppDataManager.getAppDataManager().getRememberMeCookie()) || !TextUtils.isEmpty(AppDataManager.getAppDataManager().getPassword());
    }

    @Override
    public boolean isSessionReady() {
        return this.isSessionValid();
    }

    /**
     * Three cases: without credentials a communication error is reported; with credentials but no
     * valid session an auto-login starts; with a valid session nothing happens.
     */
    @Override
    protected void connect() {
        if(!this.hasSavedCredentials()) {
            this.reportCommunicationError();
        } else if(!this.isSessionValid()) {
            this.tryAutoLogin(null);
        }

    }

    /**
     * The cookie is preferred over the password. setConnected(true) marks the attempt as running,
     * and LoginResponseListener sets it back to false on a result or a failure. Without
     * credentials nothing is sent and listener is never called.
     */
    public void tryAutoLogin(WeakResponseHandler listener) {
        if(this.hasSavedCredentials()) {
            this.setConnected(true);
            Log.d(this, "QBee tryAutologin attempt");
            String rememberMeCookie = AppDataManager.getAppDataManager().getRememberMeCookie();
            if(!TextUtils.isEmpty(rememberMeCookie)) {
                this.loginWithToken(rememberMeCookie, listener);
            } else {
                this.login(AppDataManager.getAppDataManager().getUser(), AppDataManager.getAppDataManager().getPassword(), listener);
            }
        }

    }

    /**
     * password is final so the reply handler can save it after the request returns.
     */
    public void login(String user, final String password, WeakResponseHandler listener) {
        EmailApi.login(RequestBodies.loginBody(user, password), new QBeeDeviceController.LoginResponseListener(listener) {
            @Override
            public void handleResult(Void result) {
                // Without a remember-me cookie the password is what the next automatic login uses.
                if (isSessionValid() && TextUtils.isEmpty(AppDataManager.getAppDataManager().getRememberMeCookie())) {
                    AppDataManager.getAppDataManager().savePassword(password);
                }
                super.handleResult(result);
            }
        });
        Log.d(this, "QBee login attempt");
    }

    public void loginWithToken(String cookie, WeakResponseHandler listener) {
        // Uses the same LoginResponseListener as the password login, but never saves a password.
        EmailApi.loginWithCookie(RequestBodies.rememberMeCookieBody(cookie), new QBeeDeviceController.LoginResponseListener(listener));
        Log.d(this, "QBee login attempt");
    }

    public void removeAccount(WeakResponseHandler listener) {
        EmailApi.removeAccount(listener);
    }

    public void changePassword(String userName, String oldPassword, String newPassword, WeakResponseHandler listener) {
        EmailApi.changePassword(RequestBodies.changePasswordBody(userName, oldPassword, newPassword), listener);
    }

    /**
     * Streaming starts only if the session has an id. Polling starts either way, but without a
     * valid session the polling task does nothing and stops.
     */
    public void setSession(QBeeSession session) {
        this.session = session;
        this.startStreaming();
        this.startPolling();
    }

    public boolean isSessionValid() {
        // Required by polling, by isSessionReady and by resumeSession.
        return this.session != null && this.session.hasSessionId();
    }

    @Override
    public boolean isLocalConnection() {
        return true;
    }

    @Override
    public boolean isLocalMode() {
        return false;
    }

    /**
     * Mutes every camera while busy and unmutes them all afterwards.
     */
    public void setBusy(boolean isBusy) {
        if(isBusy) {
            this.cameraManager.muteAll();
        } else {
            this.cameraManager.unmuteAll();
        }

    }

    @Override
    public Activity getCurrentContext() {
        return this.app.getCurrentContext();
    }

    public void startStreaming() {
        // Without a session id the viewer is not started.
        if(this.session != null && this.session.hasSessionId()) {
            this.cameraManager.startViewer(this.session.getSessionId());
        }

    }

    public void stopStreaming() {
        this.cameraManager.stopViewer();
    }

    @Override
    public void sendNextFrameBroadcast(int cameraId) {
        this.cameraManager.sendNextFrameBroadcast(cameraId);
    }

    @Override
    public void stopVideo(int cameraId) {
        this.cameraManager.stopVideo(cameraId);
    }

    @Override
    public int startVideoLocal(String uri) {
        return this.cameraManager.startLocalVideo(uri);
    }

    @Override
    public void startVideo(int cameraId, boolean quality) {
        this.cameraManager.startVideo(cameraId, quality);
    }

    @Override
    public boolean initRenderer(CameraStreamHelper.RendererType type, int rendererId, int width, int height, boolean useSurface) {
        return this.cameraManager.initRenderer(type, rendererId, height, width, useSurface);
    }

    @Override
    public int requestRenderer(CameraStreamHelper.RendererType type, int cameraId) {
        return this.cameraManager.requestRenderer(type, cameraId);
    }

    @Override
    public boolean render(CameraStreamHelper.RendererType type, int rendererId) {
        return this.cameraManager.renderFrame(type, rendererId);
    }

    @Override
    public void stopRenderer(CameraStreamHelper.RendererType type, int rendererId) {
        this.cameraManager.stopRenderer(type, rendererId);
    }

    @Override
    public void lockOpenGLMutex() {
        this.cameraManager.lockRenderMutex();
    }

    @Override
    public void unlockOpenGLMutex() {
        this.cameraManager.unlockRenderMutex();
    }

    /**
     * Old keys are cleared before the search thread runs, so every key comes from this search.
     */
    public void startUdpSearch() {
        this.cameraKeys.clear();
        this.udpManager.runUdpThread(false);
    }

    /**
     * Stops the search first, then clears the keys, so the stopped search adds nothing afterwards.
     */
    public void resetUdpSearch() {
        this.udpManager.stopTryInitUdpConnection();
        this.cameraKeys.clear();
    }

    /**
     * Example: keys empty, add "A" sends the broadcast; add "B" sends none; add "A" again changes
     * nothing.
     */
    public void addCameraKey(String key) {
        if(!this.cameraKeys.contains(key)) {
            boolean wasEmpty = this.cameraKeys.isEmpty();
            this.cameraKeys.add(key);
            if(wasEmpty) {
                this.sendDevicesLoadedBroadcast();
            }
        }

    }

    public void addCamera(String key, WeakResponseHandler listener) {
        EmailApi.addCamera(RequestBodies.cameraDeviceBody(key), listener);
    }

    public void removeCameraFromAccount(int gatewayClientId, WeakResponseHandler listener) {
        EmailApi.removeCamera(gatewayClientId, listener);
    }

    public void getCameraSettings(int cameraId, WeakResponseHandler listener) {
        EmailApi.getCameraSettings(cameraId, AppDataManager.getAppDataManager().getPushNotificationsToken(), listener);
    }

    public void updateDeviceSettings(int cameraId, CameraSettings settings, WeakResponseHandler listener) {
        EmailApi.updateDeviceSettings(cameraId, settings, listener);
    }

    public void updateSingleSetting(int cameraId, String paramName, String paramValue, WeakResponseHandler listener) {
        EmailApi.updateSingleSetting(cameraId, paramName, paramValue, listener);
    }

    public void getTechnicalDetails(int port, WeakResponseHandler listener) {
        EmailApi.getTechnicalDetails(port, listener);
    }

    public void setMotionSensitivity(int port, int sensitivityIndex, WeakResponseHandler listener) {
        EmailApi.updateCameraSetting(port, RequestBodies.motionSensitivityBody(sensitivityIndex), listener);
    }

    public void getDeviceConfig(int port, WeakResponseHandler listener) {
        EmailApi.getDeviceConfig(port, listener);
    }

    public void getDeviceEnvironment(int port, WeakResponseHandler listener) {
        EmailApi.getDeviceEnvironment(port, listener);
    }

    public void removeEvents(List<QBeeEvent> events, WeakResponseHandler listener) {
        EmailApi.removeEvents(RequestBodies.eventIdsBody(events), listener);
    }

    /**
     * listener must not be null, because its own listener is read here to build the wrapper.
     */
    public void fetchUserInfo(final WeakResponseHandler<UserInfoResponse> listener) {
        // The answer is kept for getAccount; failures go to the caller's listener.
        EmailApi.fetchUserInfo(new WeakResponseHandler<UserInfoResponse>(listener.getListener()) {
            @Override
            public void handleResult(UserInfoResponse result) {
                QBeeDeviceController.this.account = result;
                listener.handleResult(result);
            }
        });
    }

    /**
     * The account from the last fetchUserInfo answer, or null before one arrives.
     */
    public UserInfoResponse getAccount() {
        return this.account;
    }

    public void setSirenEnabled(int port, boolean enabled) {
        // Fire-and-forget: only success is logged, and the caller gets no result.
        EmailApi.updateCameraSetting(port, RequestBodies.sirenBody(enabled), new WeakResponseHandler<Void>(null) {
            @Override
            public void handleResult(Void result) {
                Log.d(this, "changeCameraSirenSetting success");
            }
        });
    }

    public void setPrivacyEnabled(int port, boolean enabled) {
        EmailApi.updateCameraSetting(port, RequestBodies.privacyBody(enabled), new WeakResponseHandler<Void>(null) {
            @Override
            public void handleResult(Void result) {
                Log.d(this, "changeCameraPrivacySetting success");
            }
        });
    }

    public void setStatusLedEnabled(int port, boolean enabled, WeakResponseHandler listener) {
        EmailApi.updateCameraSetting(port, RequestBodies.statusLedBody(enabled), listener);
    }

    public void setPrivacyButtonEnabled(int port, boolean enabled, WeakResponseHandler listener) {
        EmailApi.updateCameraSetting(port, RequestBodies.privacyButtonBody(enabled), listener);
    }

    public void takeSnapshot(int cameraId) {
        EmailApi.takeSnapshot(cameraId, new WeakResponseHandler<Void>(null) {
            @Override
            public void handleResult(Void result) {
                Log.d(this, "cameraShaphot success");
            }
        });
    }

    /**
     * On success the camera's pending recording change is cleared, so the polling task may update
     * its recording state again.
     */
    public void updateCameraRecording(final Camera camera, boolean enabled) {
        EmailApi.updateCameraRecording(camera.getCameraId(), enabled, new WeakResponseHandler<Void>(null) {
            @Override
            public void handleResult(Void result) {
                camera.setRecordingChange(false);
                Log.d(this, "updateCameraRecording success");
            }
        });
    }

    public void setPushForCamera(boolean enabled, int cameraId, WeakResponseHandler<Void> listener) {
        EmailApi.setPushForCamera(enabled, cameraId, RequestBodies.gcmTokenBody(AppDataManager.getAppDataManager().getPushNotificationsToken()), listener);
    }

    // Turns off account recording for every known camera; the callback fires once all of them have answered.
    public void disableAllCameras(final LoadingCallback callback) {
        // Both early returns call hideProgress synchronously, so callback must not be null.
        Map<Integer, Camera> cameras = this.getCameras();
        if(TextUtils.isEmpty(AppDataManager.getAppDataManager().getPushNotificationsToken()) || cameras.isEmpty()) {
            callback.hideProgress();
            return;
        }

        // The ids are copied into a separate list that counts down. Example: cameras 3 and 7 give
        // [3, 7]; the reply for 7 leaves [3], and the reply for 3 empties the list and calls
        // hideProgress.
        List ids = new LinkedList();
        Iterator iterator = cameras.keySet().iterator();

        while(iterator.hasNext()) {
            Integer id = (Integer)iterator.next();
            ids.add(id.intValue());
        }

        iterator = ids.iterator();

        while(iterator.hasNext()) {
            final Integer cameraId = (Integer)iterator.next();
            // Each handler is tied to the current activity, which must be a BaseActivity for this
            // cast to succeed.
            this.setPushForCamera(false, cameraId.intValue(), new WeakResponseHandler<Void>((BaseActivity) this.app.getCurrentContext()) {
                @Override
                public void handleResult(Void result) {
                    // The list holds boxed Integers, so remove(cameraId) removes that camera id by
                    // value, not the element at index cameraId. Each reply removes its own id, and
                    // hideProgress fires only when the last one is gone.
                    ids.remove(cameraId);
                    if(ids.isEmpty()) {
                        callback.hideProgress();
                    }

                }

                @Override
                public void notifyListener(String status, String errorCode) {
                    // A NOTIFICATION_NOT_FOUND failure counts as done for that camera, so a camera
                    // with nothing to disable still lets the countdown reach zero. Any other
                    // failure goes to the default handling first and then counts as done too, so
                    // logout still completes.
                    if(QBeeDeviceController.this.isNotificationNotFound(status, errorCode)) {
                        this.handleResult(null);
                    } else {
                        super.notifyListener(status, errorCode);
                        this.handleResult(null);
                    }

                }

                @Override
                public void notifyListenerCleared() {
                    // A request that got no answer counts as done as well.
                    this.handleResult(null);
                }
            });
        }

    }

    public void getEventListsPage(int page, int size, String trigger, String from, String to, List<String> cameraIds, final WeakResponseHandler<EventListsPageResponse> listener) {
        // Only a non-null result and the cleared signal reach listener. A status failure gets the
        // default handling of this inner handler, which was created with no listener.
        EmailApi.getEventListsPage(page, size, trigger, from, to, cameraIds, new WeakResponseHandler<EventListsPageResponse>(null) {
            @Override
            public void handleResult(EventListsPageResponse result) {
                if(result != null && listener != null) {
                    listener.handleResult(result);
                }

            }

            @Override
            public void notifyListenerCleared() {
                if(listener != null) {
                    listener.notifyListenerCleared();
                }
            }
        });
    }

    /**
     * Polling restarts at once and the device list is refreshed before the key is removed. The
     * devices-loaded broadcast goes out only when the last key is gone. An unknown key changes
     * nothing.
     */
    public void removeCameraKey(String key) {
        if(this.cameraKeys.contains(key)) {
            this.devicesTask.resetAndRun();
            this.notifyCamerasChanged();
            this.cameraKeys.remove(key);
            if(this.cameraKeys.isEmpty()) {
                this.sendDevicesLoadedBroadcast();
            }
        }

    }

    public void removeCamera(int cameraId) {
        // After the camera is removed, keys that still match a camera are pruned and the list is
        // refreshed.
        this.cameraManager.removeCamera(cameraId);
        this.pruneCameraKeys();
    }

    /**
     * Tiles are keyed by the camera id as a string in the "QBeeTiles" category. A new tile is
     * added with index 0, and an existing tile is left as it is.
     */
    public void addCameraTile(Camera camera) {
        int id = camera.getCameraId();
        Map tiles = TileCatalog.getCategory("QBeeTiles");
        String key = String.valueOf(id);
        if(!tiles.containsKey(key)) {
            MapUtils.add(tiles, 0, key, new SavedTileData(key, SavedTileData.TileType.QBEE));
        }

    }

    public void fetchCameraConfig(final Camera camera) {
        int port = camera.getDevicePort();
        // Port 0 means no request is sent, and the skip is only logged.
        if(port != 0) {
            this.getDeviceConfig(port, new WeakResponseHandler<CameraConfig>(null) {
                @Override
                public void handleResult(CameraConfig result) {
                    if(result != null) {
                        camera.setCameraConfig(result);
                        // When the values differ, privacy becomes true, since one side must be
                        // true. Example: camera false and config true gives true; camera true and
                        // config false stays true, but the privacy broadcast is still sent.
                        if(camera.isPrivacyOn() != result.isPrivacy()) {
                            camera.setPrivacyOn(camera.isPrivacyOn() || result.isPrivacy());
                            QBeeDeviceController.this.cameraManager.broadcastPrivacyChange(camera.getCameraId());
                        }
                    }

                }
            });
        } else {
            Log.d(this, "config/get not send - port 0");
        }

    }

    public void fetchCameraEvent(final Camera camera) {
        int port = camera.getDevicePort();
        if(port != 0) {
            // Port 0 skips the request without logging.
            this.getDeviceEnvironment(port, new WeakResponseHandler<CameraEvent>(null) {
                @Override
                public void handleResult(CameraEvent result) {
                    // Acts only when the environment differs from the stored one by equals. Unlike
                    // fetchCameraConfig, the environment's privacy value replaces the camera's
                    // either way.
                    if(result != null && !result.equals(camera.getCameraEvent())) {
                        camera.setCameraEvent(result);
                        QBeeDeviceController.this.cameraManager.broadcastEnvironmentChange(camera.getCameraId());
                        if(result.isPrivacy() != camera.isPrivacyOn()) {
                            camera.setPrivacyOn(result.isPrivacy());
                            QBeeDeviceController.this.cameraManager.broadcastPrivacyChange(camera.getCameraId());
                        }
                    }

                }
            });
        }

    }

    public void fetchCameraSnapshot(final Camera camera) {
        // Uses the LAN device id, not the port, so this runs even for a camera with port 0.
        EmailApi.getSnapshot(camera.getLanDeviceId(), new WeakResponseHandler<Bitmap>(null) {
            @Override
            public void handleResult(Bitmap result) {
                if(result != null) {
                    camera.setLastImage(result);
                    Log.i(this, "got snapshot");
                }

            }
        });
    }

    /**
     * Keys that already match a camera by MAC are removed. The broadcast and the list refresh run
     * even when nothing was removed.
     */
    public void pruneCameraKeys() {
        Iterator<String> it = this.cameraKeys.iterator();

        while(it.hasNext()) {
            if(this.getCameraByKey(it.next()) != null) {
                it.remove();
            }
        }

        this.sendDevicesLoadedBroadcast();
        this.notifyCamerasChanged();
    }

    public boolean hasCameraKeys() {
        return !this.cameraKeys.isEmpty();
    }

    public int getCameraKeyCount() {
        return this.cameraKeys.size();
    }

    /**
     * An index above the end is clamped to the last key: with 3 keys, index 5 returns key 2. An
     * empty list returns null. A negative index is not clamped, so List.get throws.
     */
    public String getCameraKeyAt(int index) {
        String key = null;
        if(!this.cameraKeys.isEmpty()) {
            int lastPosition = this.cameraKeys.size() - 1;
            if(index > lastPosition) {
                index = lastPosition;
            }

            key = this.cameraKeys.get(index);
        }

        return key;
    }

    public Map<Integer, Camera> getCameras() {
        return this.cameraManager.getCameras();
    }

    public void setCameras(List<Camera> cameras) {
        this.cameraManager.updateCameras(cameras);
    }

    public Camera getCameraByKey(String mac) {
        return this.cameraManager.findCameraByMac(mac);
    }

    public Camera getCameraById(int id) {
        return this.cameraManager.getCamera(id);
    }

    public void notifyCamerasChanged() {
        this.cameraManager.refreshDeviceList();
    }

    public void updateTiles() {
        this.app.refreshTiles();
    }

    /**
     * An empty list returns false and opens nothing. One id, or a fullscreen default, opens the
     * first id fullscreen: [4, 9] with fullscreen default opens camera 4. Otherwise the grid
     * opens.
     */
    public boolean openCameras(List<Integer> cameraIds) {
        boolean isAction = false;
        if(!cameraIds.isEmpty()) {
            if(cameraIds.size() != 1 && !AppDataManager.getAppDataManager().isFullscreenAsDefault()) {
                this.openGrid();
            } else {
                this.openFullscreen(cameraIds.get(0).intValue());
            }

            isAction = true;
        }

        return isAction;
    }

    public void openFullscreen(int cameraId) {
        // The fullscreen activity receives the camera id under "camera_id".
        Bundle parameters = new Bundle();
        parameters.putInt("camera_id", cameraId);
        NavigationUtils.changeActivity(QBeeCameraFullscreenActivity.class, parameters);
    }

    public void openGrid() {
        NavigationUtils.changeActivity(QBeeCameraGridActivity.class);
    }

    @Override
    public boolean isAvailable() {
        // Depends only on the collected camera keys, not on the session.
        return !this.cameraKeys.isEmpty();
    }

    /**
     * Polling stops at once, and the logout task is armed with 300000L, which is five minutes if
     * read as milliseconds.
     */
    public void pauseAndScheduleLogout() {
        this.stopPolling();
        this.logoutTask.resetAndRun(300000L);
    }

    /**
     * Killing the logout task first keeps a pending logout from dropping the resumed session. With
     * credentials and a valid session polling restarts; otherwise connectIfIdle takes over.
     */
    public void resumeSession() {
        this.logoutTask.kill();
        if(this.hasSavedCredentials() && this.isSessionValid()) {
            this.startPolling();
        } else {
            this.connectIfIdle();
        }

    }

    private void sendDevicesLoadedBroadcast() {
        this.app.sendBroadcastAction("com.weldenor.qbeecamera.qbeeDevicesLoaded");
    }

    public boolean isGatewayDisconnected(String status, String errorCode) {
        // Both strings must match; a null status or error code gives false.
        return "FAILURE".equals(status) && "GATEWAY_DISCONNECTED".equals(errorCode);
    }

    public boolean isNotificationNotFound(String status, String errorCode) {
        return "FAILURE".equals(status) && "NOTIFICATION_NOT_FOUND".equals(errorCode);
    }

    // Drops the session if the app is still in the background when the task fires.
    class AutoLogoutTask extends KillableRunnable {
        @Override
        protected void doWork() {
            if(QBeeDeviceController.this.app.isMovedToBackground()) {
                QBeeDeviceController.this.dropSession(null);
            }

        }
    }

    // Periodically refreshes the camera list, their config, environment, snapshot and recording state.
    class GetQBeeDevicesTask extends KillableRunnable {
        public GetQBeeDevicesTask() {
            super(10000L);
        }

        @Override
        protected void doWork() {
            // When the app is in the background or the session is invalid, nothing is sent and
            // repeat is skipped. Polling then stays stopped until startPolling or removeCameraKey
            // calls resetAndRun.
            if(!QBeeDeviceController.this.app.isMovedToBackground() && QBeeDeviceController.this.isSessionValid()) {
                Log.d(this, "GetQBeeDevicesTask run");
                EmailApi.getCameraList(new WeakResponseHandler<List<Camera>>(null) {
                    @Override
                    public void handleResult(List<Camera> result) {
                        if(result != null) {
                            // The manager's cameras are updated before they are walked, so cameras
                            // that just appeared also get their config and environment. A snapshot
                            // is fetched only while a camera has no last image.
                            QBeeDeviceController.this.setCameras(result);
                            Iterator<Camera> it = QBeeDeviceController.this.getCameras().values().iterator();

                            while(it.hasNext()) {
                                Camera camera = it.next();
                                QBeeDeviceController.this.fetchCameraConfig(camera);
                                QBeeDeviceController.this.fetchCameraEvent(camera);
                                if(camera.getLastImage() == null) {
                                    QBeeDeviceController.this.fetchCameraSnapshot(camera);
                                }
                            }
                        }

                    }
                });
                EmailApi.getRecordingStates(new WeakResponseHandler<Map<Integer, Boolean>>(null) {
                    @Override
                    public void handleResult(Map<Integer, Boolean> result) {
                        // Recording states are keyed by camera id. An empty or null map changes
                        // nothing.
                        if(result != null && !result.isEmpty()) {
                            Iterator<Camera> iterator = QBeeDeviceController.this.getCameras().values().iterator();

                            while(iterator.hasNext()) {
                                Camera camera = iterator.next();
                                int id = camera.getCameraId();
                                Boolean isRec = result.get(Integer.valueOf(id));
                                // Cameras whose recording change is still pending are skipped, so
                                // a poll cannot overwrite a toggle that is in flight; ids missing
                                // from the map are skipped too. A broadcast goes out only when the
                                // state really changes.
                                if(!camera.isRecordingChange() && isRec != null && !isRec.equals(camera.isRecording())) {
                                    camera.setRecording(isRec.booleanValue());
                                    QBeeDeviceController.this.cameraManager.broadcastRecording(id);
                                }
                            }
                        }

                    }
                });
                // The next run is scheduled right after the requests are sent, without waiting for
                // their replies.
                this.repeat();
            }
        }
    }

    // Updates the connection state after a login attempt and forwards the outcome to the caller's listener.
    class LoginResponseListener extends WeakResponseHandler<Void> {
        /**
         * May be null; every forward checks for it first.
         */
        private WeakResponseHandler responseListener;

        public LoginResponseListener(WeakResponseHandler listener) {
            // The base handler gets no listener; the caller's listener is held here and called by
            // hand.
            super(null);
            this.responseListener = listener;
        }

        @Override
        public void handleResult(Void result) {
            // A reply ends the attempt that tryAutoLogin marked as connected.
            QBeeDeviceController.this.setConnected(false);
            if(this.responseListener != null) {
                this.responseListener.handleResult(result);
            }

        }

        @Override
        public void notifyListenerCleared() {
            super.notifyListenerCleared();
            Log.d(this, "LoginResponseListener onError " + this.responseListener);
            // A request that got no answer is reported as a communication error. Unlike the other
            // two paths, setConnected is not reset here.
            QBeeDeviceController.this.reportCommunicationError();
            if(this.responseListener != null) {
                this.responseListener.notifyListenerCleared();
            }

        }

        @Override
        public void notifyListener(String status, String errorCode) {
            // The default failure handling runs first; then the connected flag is cleared and the
            // status is passed on.
            super.notifyListener(status, errorCode);
            Log.d(this, "LoginResponseListener onFailed " + this.responseListener);
            QBeeDeviceController.this.setConnected(false);
            if(this.responseListener != null) {
                this.responseListener.notifyListener(status, errorCode);
            }

        }
    }
}
