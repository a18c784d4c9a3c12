/*
 * Hosts the camera settings screens in one container and routes each setting change either
 * straight to the camera controller or into a pending copy. In add-camera mode, or when a change
 * is marked immediate, it is sent at once. Otherwise it is stored in pendingSettings, and
 * beginEdit later sends the motion, recording, sensitivity and notification values that differ
 * from savedSettings, which initSettings builds from the camera's current state.
 * loadCameraSettings caches the device's full settings; changeCameraName edits that cache and
 * sends it back whole, so a rename does nothing until a load has finished. CameraLoadTask polls
 * until the camera and its settings are available, then shows the settings view.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tasks.KillableRunnableOnUI;
import com.weldenor.commonutilityandroid.utils.FontUtils;
import com.weldenor.commonutilityandroid.view.ViewStack;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.model.CameraConfig;
import com.weldenor.qbeecamera.model.CameraSettings;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.views.add_camera.CameraSettingsListener;
import com.weldenor.qbeecamera.views.add_camera.CameraSettingsView;
import com.weldenor.qbeecamera.views.device_settings.AddCameraSettingsView;

import java.util.Date;

import lombok.Data;

/**
 * Subclasses pick the mode through getSettingsMode, and getCamera finds the camera by
 * selectedCameraId in add-camera mode and by cameraDbId otherwise, so every camera-dependent
 * method does nothing while the field for the current mode is unset.
 */
public abstract class QBeeCommonSettingsCameraActivity extends BaseQBeeCameraPreviewActivity implements CameraSettingsListener
{
    @BindView(R.id.container) protected ViewGroup container;

    protected CameraSettingsView cameraSettingsView;
    protected AddCameraSettingsView addCameraSettingsView;
    /**
     * Holds the layout ids of earlier screens: showView pushes the outgoing layout when asked, and
     * pushView pushes a given id directly.
     */
    protected ViewStack<Integer> viewStack;

    protected String selectedCameraId;
    protected int cameraDbId;
    protected int currentLayoutId;
    protected boolean backExitsFromActivity;

    /**
     * Edits made in full settings mode that have not been sent yet; as in savedSettings, a field
     * of -1 means no value.
     */
    private ChangeSettings pendingSettings;
    /**
     * The camera's values as of the last initSettings call, which isSettingChanged compares
     * pending values against.
     */
    private ChangeSettings savedSettings;

    protected CameraLoadTask cameraLoadTask = new CameraLoadTask();
    /**
     * Null until the first getCameraSettings response arrives; changeCameraName does nothing while
     * it is null, and CameraLoadTask waits for it.
     */
    private CameraSettings cameraSettings;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Until initSettings runs, both copies hold only -1 values, so isSettingChanged reports no
        // change and beginEdit sends nothing.
        viewStack = new ViewStack<Integer>();
        pendingSettings = new ChangeSettings();
        savedSettings = new ChangeSettings();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // The scheduler may have saved new periods, which a rename must not write back.
        loadCameraSettings();
    }

    /**
     * Replaces the container's content with the inflated layout. The previous layout id is pushed
     * only when addToViewStack is set and the layout actually changes, so showing the same screen
     * again adds no duplicate; if nothing was shown before, currentLayoutId is still 0 and that 0
     * is what gets pushed.
     */
    void showView(int layoutId, boolean backExitsFromActivity, boolean addToViewStack)
    {
        container.removeAllViews();
        layoutInflater.inflate(layoutId, container);
        this.backExitsFromActivity = backExitsFromActivity;
        FontUtils.overrideFontsForDefaultView(this);

        if(addToViewStack && currentLayoutId != layoutId)
        {
            viewStack.pushView(currentLayoutId);
        }
        currentLayoutId = layoutId;
        updateActionBarTitle();
    }

    @Override
    public void closeSettings()
    {
        finish();
    }

    /**
     * Skips the search screen and goes straight to the found screen when the controller is already
     * connected.
     */
    @Override
    public void showSearchOrFoundView(boolean addToViewStack)
    {
        if(cameraController.isConnected())
        {
            showFoundView(addToViewStack);
        }
        else
        {
            showView(R.layout.qbee_add_camera_search_view, false, addToViewStack);
        }
    }

    public void showFoundView(boolean addToViewStack)
    {
        showView(R.layout.qbee_add_camera_found_view, false, addToViewStack);
    }

    public void showNotFoundView(boolean addToViewStack)
    {
        showView(R.layout.qbee_add_camera_not_found_view, false, addToViewStack);
    }

    @Override
    public void showWpsView(boolean addToViewStack)
    {
        showView(R.layout.qbee_add_camera_wps_view, false, addToViewStack);
    }

    /**
     * The two settings views are exclusive: showing one clears the reference to the other, so code
     * that checks cameraSettingsView for null, such as the notification refresh, only reaches a
     * view that is on screen. Back exits the activity only in add-camera mode.
     */
    public void showAddCameraSettings(boolean addToViewStack)
    {
        showView(R.layout.qbee_add_camera_settings_view, isAddCameraMode(), addToViewStack);
        addCameraSettingsView = ButterKnife.findById(this, R.id.qbee_add_camera_settings_view);
        cameraSettingsView = null;
    }

    /**
     * Mirror of showAddCameraSettings for the full settings layout; after this,
     * addCameraSettingsView is null.
     */
    public void showCameraSettings(boolean addToViewStack)
    {
        showView(R.layout.qbee_camera_settings_view, isAddCameraMode(), addToViewStack);
        cameraSettingsView = ButterKnife.findById(this, R.id.qbee_camera_settings_view);
        addCameraSettingsView = null;
    }

    @Override
    public void pushView(int layoutId, boolean forceAdd)
    {
        // forceAdd clears the stack first, so the given layout becomes its only entry.
        if(forceAdd)
        {
            viewStack.clear();
        }

        viewStack.pushView(layoutId);
    }

    public ChangeSettings getPendingSettings()
    {
        return pendingSettings;
    }

    @Override
    public void endEdit()
    {
        // Rebuilds both savedSettings and pendingSettings from the camera's current state, which
        // discards any pending edits that were never sent.
        initSettings(getCamera());
    }

    @Override
    public void startAddingCamera()
    {
    }

    /**
     * Asks for confirmation first; with no current camera nothing is shown or sent.
     */
    @Override
    public void removeCamera()
    {
        final Camera camera = getCamera();
        if (camera != null) {
            String warningText = getString(R.string.removeCameraConfirmationQuestion) + " " +
                    getString(R.string.camera_factory_reset_may_be_needed_warning);
            DialogUtils.showDialog(DialogUtils.createDialogWithButtons(getString(R.string.Confirm),
                    warningText, new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                                    dialog.dismiss();
                                    showLoading();
                                    Log.d(this, "Remove camera: "
                                            + camera.getCameraId() + " gcId " + camera.getGatewayClientId());
                                    // The camera leaves the local cache only after the gateway
                                    // confirms removal. The activity is then finished through
                                    // closeSettings.
                                    cameraController.removeCameraFromAccount(camera.getGatewayClientId(),
                                            new WeakResponseHandler<Void>(QBeeCommonSettingsCameraActivity.this) {
                                                @Override
                                                public void handleResult(Void cmdResult) {
                                                    pauseCameraPreview();
                                                    cameraController.removeCamera(camera.getCameraId());
                                                    closeSettings();
                                                }
                                            });

                                }
                            }, R.string.Remove, R.string.Cancel));
        }
    }

    /**
     * Fetches the device's full settings asynchronously. The response replaces the cached
     * cameraSettings and copies its "iphone_notification" flag into the camera's push notification
     * state. With no camera this does nothing and the old cache stays.
     */
    protected void loadCameraSettings()
    {
        final Camera camera = getCamera();
        if(camera != null)
        {
            cameraController.getCameraSettings(camera.getCameraId(), new WeakResponseHandler<CameraSettings>(this)
            {
                @Override
                public void handleResult(CameraSettings cameraSettings)
                {
                    QBeeCommonSettingsCameraActivity.this.cameraSettings = cameraSettings;
                    camera.setPushNotificationEnabled(QBeeCommonSettingsCameraActivity.this.cameraSettings.isCameraParamOn("iphone_notification"));

                }
            });
        }
    }

    /**
     * Writes the new name into the cached full settings and sends the whole object, which is why
     * other changes reload that cache after they succeed. The local camera name, the tiles and the
     * options menu change only when the request succeeds.
     */
    private void changeCameraName(String newName)
    {
        final Camera camera = getCamera();
        if(camera != null && cameraSettings != null)
        {
            showLoading();
            cameraSettings.setName(newName);
            cameraController.updateDeviceSettings(camera.getCameraId(), cameraSettings, new WeakResponseHandler<Void>(this)
            {
                @Override
                public void handleResult(Void cmdResult)
                {
                    Log.d(this, "Success set camera name");
                    camera.setName(newName);
                    cameraController.updateTiles();
                    invalidateOptionsMenu();
                    hideProgress();
                }
            });
        }
    }

    /**
     * Sends one named parameter; the local camera copy is updated only after the controller
     * reports success.
     */
    private void changeCameraParam(final String param, final String value)
    {
        final Camera camera = getCamera();
        if(camera != null)
        {
            cameraController.updateSingleSetting(camera.getCameraId(), param, value, new WeakResponseHandler<Void>(this)
            {
                @Override
                public void handleResult(Void cmdResult)
                {
                    Log.i(this, "Change camera setting: " + param + "=" + value);
                    updateCameraParam(param, value);
                    // A rename sends the whole loaded settings, so they must hold this change.
                    loadCameraSettings();
                }
            });
        }
    }

    /**
     * Works through the device port; a port of 0 skips the request and leaves the local config
     * unchanged.
     */
    private void changePrivacyButton(final boolean enable)
    {
        final Camera camera = getCamera();
        if(camera != null)
        {
            final int port = camera.getDevicePort();
            if(port != 0)
            {
                cameraController.setPrivacyButtonEnabled(port, enable, new WeakResponseHandler<Void>(null){
                    @Override
                    public void handleResult(Void cmdResult)
                    {
                        Log.d(this, "changeCameraPrivacyButtonSetting success");
                        CameraConfig cameraConfig = camera.getCameraConfig();
                        // The config may be absent; then only the device changes and the local
                        // copy is not touched.
                        if(cameraConfig != null)
                        {
                            cameraConfig.setPrivacyButton(enable);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same path as changePrivacyButton for the status LED: nothing is sent when the port is 0, and
     * the local config is updated only on success.
     */
    private void changeLedSetting(final Boolean value)
    {
        final Camera camera = getCamera();
        if(camera != null)
        {
            final int port = camera.getDevicePort();
            if(port != 0)
            {
                cameraController.setStatusLedEnabled(port, value, new WeakResponseHandler<Void>(null){
                    @Override
                    public void handleResult(Void cmdResult)
                    {
                        Log.d(this, "changeCameraLedSetting success");
                        CameraConfig cameraConfig = camera.getCameraConfig();
                        if(cameraConfig != null)
                        {
                            cameraConfig.setStatusLed(value);
                        }
                    }
                });
            }
        }
    }

    /**
     * Notification changes go through NotificationUpdateTask, which first waits for a push token
     * before sending.
     */
    private void changeNotification(final Boolean notificationValue)
    {
        final Camera camera = getCamera();
        if(camera != null)
        {
            new NotificationUpdateTask(camera, notificationValue).resetAndRun();
        }

    }

    /**
     * Sends the sensitivity level through the device port; nothing is sent when the port is 0, and
     * the local config keeps its old level unless the request succeeds.
     */
    public void changeMotionSensitivity(final int detectSensivityValue)
    {
        final Camera camera = getCamera();
        if(camera != null)
        {
            int port = camera.getDevicePort();
            if(port != 0)
            {
                cameraController.setMotionSensitivity(port, detectSensivityValue, new WeakResponseHandler<Void>(this)
                {
                    @Override
                    public void handleResult(Void cmdResult)
                    {
                        Log.i(this, "Change camera motion value setting");
                        CameraConfig cameraConfig = camera.getCameraConfig();
                        if(cameraConfig != null)
                        {
                            cameraConfig.setMotionDetectionSensLevel(detectSensivityValue);
                        }
                    }
                });
            }
        }
    }

    // In full settings mode changes are only kept as pending unless applied immediately
    @Override
    public void onSettingChanged(SettingType type, Object rawValue, Boolean applyImmediately)
    {
        if(isAddCameraMode() || applyImmediately)
        {
            applySettingToCamera(type, rawValue);
        }
        else
        {
            applySettingToView(type, rawValue);
        }
    }

    /**
     * Stores boolean settings as 1 or 0 and the name and sensitivity as given. Privacy and LED are
     * not stored, so in full settings mode a non-immediate change to them goes nowhere.
     */
    private void applySettingToView(SettingType type, Object rawValue)
    {
        switch(type)
        {
            case PRIVACY_SETTING:
            case LED_SETTING:
                break;
            case NOTIFICATION_SETTING:
                // rawValue must be a non-null Boolean here; a null would fail when unboxed.
                getPendingSettings().setChangeNotification((Boolean) rawValue ? 1 : 0);
                break;
            case MOTION_DETECTION_SETTING:
                getPendingSettings().setChangeMotionDetection((Boolean) rawValue ? 1 : 0);
                break;
            case NAME_SETTING:
                getPendingSettings().setCameraName((String) rawValue);
                break;
            case START_RECORDING_SETTING:
                getPendingSettings().setChangeStartRecording((Boolean) rawValue ? 1 : 0);
                break;
            case SENSIVITY_SETTING:
                getPendingSettings().setChangeDetectSensivity((Integer) rawValue);
                break;
        }
    }

    /**
     * Motion detection and recording both go through changeCameraParam as PARAM_ON or PARAM_OFF;
     * each other type has its own request.
     */
    private void applySettingToCamera(SettingType type, Object rawValue)
    {
        switch(type)
        {
            case PRIVACY_SETTING:
                changePrivacyButton((Boolean) rawValue);
                break;
            case LED_SETTING:
                changeLedSetting((Boolean) rawValue);
                break;
            case NOTIFICATION_SETTING:

                changeNotification((Boolean) rawValue);
                break;
            case MOTION_DETECTION_SETTING:
                changeCameraParam(Camera.PARAM_MOTION_DETECTION, (Boolean) rawValue ? Camera.PARAM_ON : Camera.PARAM_OFF);
                break;
            case NAME_SETTING:
                changeCameraName((String) rawValue);
                break;
            case START_RECORDING_SETTING:
                changeCameraParam(Camera.PARAM_RECORD_VIDEO, (Boolean) rawValue ? Camera.PARAM_ON : Camera.PARAM_OFF);
                break;
            case SENSIVITY_SETTING:
                changeMotionSensitivity((Integer) rawValue);
                break;
        }
    }

    /**
     * Sends each pending value that differs from the saved one, passing applyImmediately as true
     * so it reaches applySettingToCamera. Example: saved motion detection 1, pending 0, gives
     * onSettingChanged(MOTION_DETECTION_SETTING, false, true), then changeCameraParam with
     * PARAM_OFF. Name, LED and privacy are not sent here.
     */
    @Override
    public void beginEdit()
    {
        ChangeSettings settings = getPendingSettings();
        if(isSettingChanged(SettingType.MOTION_DETECTION_SETTING))
        {
            onSettingChanged(SettingType.MOTION_DETECTION_SETTING, settings.getChangeMotionDetection() != 0, true);
        }

        if(isSettingChanged(SettingType.NOTIFICATION_SETTING))
        {
            onSettingChanged(SettingType.NOTIFICATION_SETTING, settings.getChangeNotification() != 0, true);
        }

        if(isSettingChanged(SettingType.START_RECORDING_SETTING))
        {
            onSettingChanged(SettingType.START_RECORDING_SETTING, settings.getChangeStartRecording() != 0, true);
        }

        if(isSettingChanged(SettingType.SENSIVITY_SETTING))
        {
            onSettingChanged(SettingType.SENSIVITY_SETTING, settings.getChangeDetectSensivity(), true);
        }
    }


    /**
     * A pending value of -1 means the user never set it; a setting counts as changed only when it
     * is set and differs from the saved value. Because initSettings saves notification as -1, any
     * pending notification of 0 or 1 counts as changed. Types without a case return false.
     */
    private boolean isSettingChanged(SettingType type)
    {
        ChangeSettings pending = getPendingSettings();

        switch(type)
        {
            case NOTIFICATION_SETTING:
                return pending.getChangeNotification() != -1 && pending.getChangeNotification() != savedSettings.getChangeNotification();
            case MOTION_DETECTION_SETTING:
                return pending.getChangeMotionDetection() != -1 && pending.getChangeMotionDetection() != savedSettings.getChangeMotionDetection();
            case START_RECORDING_SETTING:
                return pending.getChangeStartRecording() != -1 && pending.getChangeStartRecording() != savedSettings.getChangeStartRecording();
            case SENSIVITY_SETTING:
                return pending.getChangeDetectSensivity() != -1 && pending.getChangeDetectSensivity() != savedSettings.getChangeDetectSensivity();
        }

        return false;
    }

    /**
     * Returns null when the identifier for the current mode is unset, that is, a null key or an id
     * of 0.
     */
    @Override
    public Camera getCamera()
    {
        Camera camera;
        if(isAddCameraMode())
        {
            camera = selectedCameraId != null ? getCameraByKey(selectedCameraId) : null;
        }
        else
        {
            camera = cameraDbId != 0 ? getCameraById(cameraDbId) : null;
        }

        return camera;
    }

    public void updateCameraParam(String param, String value)
    {
        Camera camera = getCamera();
        if(camera != null)
        {
            camera.updateCameraParam(param, value);
        }
    }

    /**
     * Takes a snapshot of the camera's current values. Sensitivity, LED and privacy stay at -1
     * when the camera has no config, and notification is always left at -1.
     */
    protected void initSettings(Camera camera)
    {
        if(camera != null)
        {
            savedSettings = new ChangeSettings();
            String cameraId = String.valueOf(camera.getCameraId());
            CameraConfig cameraConfig = camera.getCameraConfig();

            savedSettings.setCameraName(camera.getName());
            savedSettings.setChangeMotionDetection(camera.isCameraParamOn(Camera.PARAM_MOTION_DETECTION) ? 1 : 0);
            savedSettings.setChangeStartRecording(camera.isCameraParamOn(Camera.PARAM_RECORD_VIDEO) ? 1 : 0);

            if(cameraConfig != null)
            {
                savedSettings.setChangeDetectSensivity(cameraConfig.getMotionDetectionSensLevel());
                savedSettings.setChangeLed(cameraConfig.isStatusLed() ? 1 : 0);
                savedSettings.setChangePrivacyButton(cameraConfig.isPrivacyButton() ? 1 : 0);
            }
            savedSettings.setChangeNotification(-1);

            // Object.clone copies the fields shallowly, but they are ints and an immutable String,
            // so later edits to the pending copy leave savedSettings unchanged.
            pendingSettings = (ChangeSettings) savedSettings.clone();
            pendingSettings.setCameraName(camera.getName());
        }
    }

    /**
     * Callers get the pending copy with the user's unsent edits, not the device settings cached in
     * cameraSettings.
     */
    @Override
    public ChangeSettings getCameraSettings()
    {
        return pendingSettings;
    }

    /**
     * Back always finishes the activity through closeSettings; viewStack is not popped here.
     */
    @Override
    public void onBackPressed()
    {
        closeSettings();
    }

    @Override
    protected final int getLayoutResId()
    {
        return R.layout.activity_container;
    }

    public boolean isAddCameraMode()
    {
        return getSettingsMode() == SettingsMode.ADD_CAMERA_SETTING;
    }

    protected abstract SettingsMode getSettingsMode();

    public enum SettingType
    {
        NAME_SETTING,
        MOTION_DETECTION_SETTING,
        START_RECORDING_SETTING,
        SENSIVITY_SETTING,
        NOTIFICATION_SETTING,
        PRIVACY_SETTING,
        LED_SETTING
    }
    public enum SettingsMode
    {
        ADD_CAMERA_SETTING,
        FULL_CAMERA_SETTINGS;
    }

    @Data
    public class ChangeSettings implements Cloneable
    {
        protected String cameraName = "";
        protected int changeMotionDetection = -1;
        protected int changeStartRecording = -1;
        protected int changeDetectSensivity = -1;
        protected int changeNotification = -1;
        protected int changeLed = -1;
        protected int changePrivacyButton = -1;

        @Override
        public Object clone()
        {
            try
            {
                return super.clone();
            }
            catch(CloneNotSupportedException except)
            {
                return null;
            }
        }
    }

    /**
     * Each run that calls repeat() schedules another run. The first run shows loading. Once a
     * camera is available, it starts one settings load and keeps repeating until cameraSettings is
     * non-null. It then shows the settings view in full settings mode and dismisses the progress
     * in either mode. While getCamera returns null it keeps repeating.
     */
    class CameraLoadTask extends KillableRunnableOnUI
    {
        private boolean refreshed;
        private boolean settingsLoaded;

        public CameraLoadTask()
        {
            super(500);

        }

        @Override
        protected void doWork()
        {
            if (!refreshed) {
                refreshed = true;
                showLoading();
            }

            if (getCamera() != null) {
                if (!settingsLoaded) {
                    settingsLoaded = true;
                    loadCameraSettings();
                    repeat();
                } else if (cameraSettings != null) {
                    if (getSettingsMode() == SettingsMode.FULL_CAMERA_SETTINGS) {
                        showCameraSettings(false);
                    }
                    dismissProgressDialog();
                } else {
                    repeat();
                }
            } else {
                repeat();
            }
        }

        @Override
        public void resetAndRun(long delay)
        {
            // Clearing both flags makes the next run show loading again and start a new settings
            // load.
            refreshed = false;
            settingsLoaded = false;
            super.resetAndRun(delay);
        }
    }

    /**
     * Carries the target camera and the value to send; lastAttempt marks when the current wait for
     * a push token began.
     */
    class NotificationUpdateTask extends KillableRunnableOnUI
    {
        private Camera camera;
        private boolean enabled;
        private Date lastAttempt;

        public NotificationUpdateTask(Camera camera, boolean newValue)
        {
            super(1000);
            this.camera = camera;
            this.enabled = newValue;
        }

        @Override
        public void resetAndRun(long delay)
        {
            lastAttempt = new Date();
            super.resetAndRun(delay);
        }

        // Waits up to 5 seconds for the push token before reporting a registration failure
        @Override
        protected void doWork()
        {
            String key = AppDataManager.getAppDataManager().getPushNotificationsToken();
            if(!TextUtils.isEmpty(key))
            {
                cameraController.setPushForCamera(enabled, camera.getCameraId(), new WeakResponseHandler<Void>(QBeeCommonSettingsCameraActivity.this)
                {
                    @Override
                    public void handleResult(Void result)
                    {
                        Log.i(this, "Change camera notification setting");
                    }

                    // Refreshes the view only while the full settings view is on screen, since
                    // cameraSettingsView is null otherwise.
                    @Override
                    public void notifyListener(String cameraId, String value)
                    {
                        if(cameraSettingsView != null)
                        {
                            cameraSettingsView.refreshSettings();
                        }
                    }
                });
            }
            else
            {
                // Example: with no token, a run 3000 ms after lastAttempt repeats, while one at
                // 5200 ms shows the registration failure message and stops.
                if((new Date().getTime() - lastAttempt.getTime()) < 5000)
                {
                    repeat();
                }
                else
                {
                    DialogUtils.showMessage(getString(R.string.GCMRegistrationFailed));
                }
            }
        }
    }
}
