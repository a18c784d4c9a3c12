/*
 * Shows a camera's settings as switches, radio groups and a name field. The controls are filled
 * from the listener's pending ChangeSettings, with the camera itself as fallback, and each user
 * change goes to CameraSettingsListener.onSettingChanged with applyImmediately set to true.
 * onFinishInflate fills the controls first and attaches the change listeners afterwards, so the
 * initial fill reports nothing back. The device name is capped at 15 characters while typing and
 * checked again on submit, where commitChanges wraps the save between beginEdit and endEdit. Two
 * rows open other screens, passing the camera id in a Bundle.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.qbee.QBeeCommonSettingsCameraActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeDeviceTechnicalInfoActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeSchedulerActivity;
import com.weldenor.qbeecamera.callbacks.LoadingCallback;
import com.weldenor.qbeecamera.gcm.PushRegistrationHelper;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.utils.NavigationUtils;

public class CameraSettingsView extends AddCameraCommonView {
    @BindView(R.id.motionDetectionSwitch)
    protected Switch motionDetectionSwitch;

    @BindView(R.id.privacySwitch)
    protected Switch privacySwitch;

    @BindView(R.id.ledSwitch)
    protected Switch ledSwitch;

    @BindView(R.id.motionNotificationSwitch)
    protected Switch motionNotificationSwitch;

    @BindView(R.id.motionRecordSegment)
    protected RadioGroup recordSegment;

    @BindView(R.id.motionSegment)
    protected RadioGroup motionDetectionSegment;

    @BindView(R.id.deviceNameTextEdit)
    protected EditText deviceNameTextEdit;

    @BindView(R.id.removeFromAccount)
    Button removeFromAccount;

    @BindView(R.id.technicalDetailsLayout)
    protected LinearLayout technicalDetailsLayout;

    @BindView(R.id.movementScheduleLayout)
    protected LinearLayout movementScheduleLayout;

    /**
     * Kept in a field rather than inline so that setProgressVisible can detach and reattach this
     * same instance. The checked value is forwarded only from the hideProgress callback given to
     * PushRegistrationHelper.askForPushPermission, while any setProgressVisible call flips the
     * switch back.
     */
    CompoundButton.OnCheckedChangeListener motionNotificationListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

            PushRegistrationHelper.askForPushPermission(new LoadingCallback() {

                @Override
                public void hideProgress() {
                    CameraSettingsListener listener = getListener();
                    if (listener != null) {
                        listener.onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.NOTIFICATION_SETTING, isChecked, true);
                    }
                }

                @Override
                public void setProgressVisible(boolean visible) {
                    // Revert the switch without triggering this listener again
                    motionNotificationSwitch.setOnCheckedChangeListener(null);
                    // isChecked is the new state, so its negation restores what was shown before
                    // the tap.
                    motionNotificationSwitch.setChecked(!isChecked);
                    motionNotificationSwitch.setOnCheckedChangeListener(motionNotificationListener);
                }

            });
        }
    };

    public CameraSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    //========================================
    //           OVERRIDED METHODS
    //========================================

    @Override
    protected void onFinishInflate() {
        // Every call below dereferences the bound controls, so they must be non-null by this
        // point.
        super.onFinishInflate();

        // Filling runs before any listener is attached below, so the setChecked and check calls
        // inside it do not reach onSettingChanged. Moving this line after the listeners would
        // report every loaded value back as a user change.
        refreshSettings();

        // Each switch reports its new boolean under its own SettingType; with a null listener the
        // change is dropped silently.
        motionDetectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettingsListener listener = getListener();
                if (listener != null) {
                    listener.onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.MOTION_DETECTION_SETTING, isChecked, true);
                }
            }
        });

        ledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettingsListener listener = getListener();
                if (listener != null) {
                    listener.onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.LED_SETTING, isChecked, true);
                }
            }
        });

        privacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettingsListener listener = getListener();
                if (listener != null) {
                    listener.onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.PRIVACY_SETTING, isChecked, true);
                }
            }
        });

        motionNotificationSwitch.setOnCheckedChangeListener(motionNotificationListener);

        // Photo maps to false and video to true for START_RECORDING_SETTING. refreshSettings reads
        // the value back and selects video only when getChangeStartRecording is 1. Any other
        // checked id is ignored.
        recordSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                CameraSettingsListener listener = getListener();
                switch (checkedId) {
                    case R.id.photoRecordingSegment: {
                        if (listener != null) {
                            listener.onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.START_RECORDING_SETTING, false, true);
                        }
                        break;
                    }
                    case R.id.videoRecordingSegment: {
                        if (listener != null) {
                            listener.onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.START_RECORDING_SETTING, true, true);
                        }
                        break;
                    }
                }
            }
        });

        // Sensitivity is sent as an Integer (low 0, medium 1, high 2), the same codes
        // refreshSettings maps back onto the segments.
        motionDetectionSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                CameraSettingsListener listener = getListener();
                switch (checkedId) {
                    case R.id.lowSegment: {
                        if (listener != null) {
                            listener.onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.SENSIVITY_SETTING, 0, true);
                        }
                        break;
                    }
                    case R.id.mediumSegment: {
                        if (listener != null) {
                            listener.onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.SENSIVITY_SETTING, 1, true);
                        }
                        break;
                    }
                    case R.id.heighSegment: {
                        if (listener != null) {
                            listener.onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.SENSIVITY_SETTING, 2, true);
                        }
                        break;
                    }
                }
            }
        });

        // Enforces the 15-character cap while the user types; saveDeviceName checks the length
        // again on submit.
        deviceNameTextEdit.addTextChangedListener(new DeviceNameWatcher());

        // Only IME_ACTION_DONE submits the name and consumes the event; other actions return false
        // so the keyboard's default handling still runs.
        deviceNameTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitDeviceName();
                    handled = true;
                }
                return handled;
            }
        });

        // Removal is fully delegated to the listener, and nothing happens without one.
        removeFromAccount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CameraSettingsListener listener = getListener();
                if (listener != null) {
                    listener.removeCamera();
                }
            }

        });

        // Opens the technical info screen with the camera id under the key camera_id; nothing
        // happens if either the listener or its camera is null.
        technicalDetailsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CameraSettingsListener listener = getListener();
                if (listener != null) {
                    Camera camera = listener.getCamera();
                    if (camera != null) {
                        Bundle data = new Bundle();
                        data.putInt("camera_id", camera.getCameraId());
                        NavigationUtils.changeActivity(QBeeDeviceTechnicalInfoActivity.class, data);
                    }
                }
            }

        });

        // Same pattern as the technical details row, but opens the scheduler screen.
        movementScheduleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CameraSettingsListener listener = getListener();
                if (listener != null) {
                    Camera camera = listener.getCamera();
                    if (camera != null) {
                        Bundle data = new Bundle();
                        data.putInt("camera_id", camera.getCameraId());
                        NavigationUtils.changeActivity(QBeeSchedulerActivity.class, data);
                    }
                }
            }

        });

    }

    /**
     * Refreshes all settings controls from the listener's camera settings.
     */
    public void refreshSettings() {
        // The call in onFinishInflate runs before the change listeners exist, but later calls run
        // with them attached. On those later calls, each switch or segment whose state actually
        // changes also fires onSettingChanged. Nothing is touched when the listener or its
        // settings is null.
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            QBeeCommonSettingsCameraActivity.ChangeSettings settings = listener.getCameraSettings();
            if (settings != null) {
                int motionDetection = settings.getChangeMotionDetection();
                // Motion detection shows as on only when the code is exactly 1.
                motionDetectionSwitch.setChecked(motionDetection == 1);
                int sensitivity = settings.getChangeDetectSensivity();
                // Any value other than 1 or 2, for example 0 or -1, selects the low segment.
                if (sensitivity == 1) {
                    motionDetectionSegment.check(R.id.mediumSegment);
                } else if (sensitivity == 2) {
                    motionDetectionSegment.check(R.id.heighSegment);
                } else {
                    motionDetectionSegment.check(R.id.lowSegment);
                }

                // -1 means the notification setting has no pending change, so the camera's own
                // push flag is shown instead. If the camera is also null, the switch keeps its
                // current state.
                if (settings.getChangeNotification() == -1) {
                    Camera camera = listener.getCamera();
                    if (camera != null) {
                        motionNotificationSwitch.setChecked(camera.isPushNotificationEnabled());
                    }
                } else {
                    motionNotificationSwitch.setChecked(settings.getChangeNotification() == 1);
                }

                // An empty or null pending name falls back to the camera's stored name.
                if (TextUtils.isEmpty(settings.getCameraName())) {
                    Camera camera = listener.getCamera();
                    if (camera != null) {
                        deviceNameTextEdit.setText(camera.getName());
                    }
                } else {
                    deviceNameTextEdit.setText(settings.getCameraName());
                }
                boolean startRecoding = settings.getChangeStartRecording() == 1;
                if (startRecoding) {
                    recordSegment.check(R.id.videoRecordingSegment);
                } else {
                    recordSegment.check(R.id.photoRecordingSegment);
                }
                // Privacy and LED, like recording, count as on only for code 1.
                boolean privacyOn = settings.getChangePrivacyButton() == 1;

                privacySwitch.setChecked(privacyOn);

                boolean ledOn = settings.getChangeLed() == 1;
                ledSwitch.setChecked(ledOn);
            }
        }
    }

    /**
     * An empty name shows the no-name dialog, and any other name goes to commitChanges. Both
     * branches do nothing when there is no listener.
     */
    public void submitDeviceName() {
        final String name = deviceNameTextEdit.getText().toString();
        final CameraSettingsListener listener = getListener();
        if (TextUtils.isEmpty(name)) {
            if (listener != null) {
                String noName = AppHolder.getString(R.string.NoName);
                String defineName = AppHolder.getString(R.string.DefineDeviceName);
                DialogUtils.showMessageWithCallback(noName, defineName, null);
            }
        } else {
            if (listener != null) {
                commitChanges();
            }
        }
    }

    private void commitChanges() {
        final CameraSettingsListener listener = getListener();
        if (listener != null) {
            // endEdit below runs whether or not the name differed and whether or not
            // saveDeviceName accepted it.
            listener.beginEdit();
            String newName = deviceNameTextEdit.getText().toString();
            Camera camera = listener.getCamera();
            // A null camera counts as a changed name, so the name is saved. For example,
            // re-entering the camera's current name skips saveDeviceName entirely.
            boolean newNameEqualOldName = camera != null && newName.equals(camera.getName());
            if (!newNameEqualOldName) {
                saveDeviceName(true);
            }
            listener.endEdit();
        }
    }

    /**
     * 15 max length of devicename
     */
    private boolean saveDeviceName(boolean saveOnChanged) {
        // Returns false after showing a dialog when the name is longer than 15 characters or
        // empty. Otherwise it returns true, including when there is no listener and nothing is
        // saved.
        String cameraName = deviceNameTextEdit.getText().toString();
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            // A 16-character name is rejected here even though the watcher normally truncates
            // typed text to 15.
            if (cameraName.length() > 15) {
                DialogUtils.showMessageWithCallback("", AppHolder.getString(R.string.MaxLengthOfDevName), null);
                return false;
            }

            if (TextUtils.isEmpty(cameraName)) {
                String noName = AppHolder.getString(R.string.NoName);
                String defineName = AppHolder.getString(R.string.DefineDeviceName);
                DialogUtils.showMessageWithCallback(noName, defineName, null);
                return false;
            }
            ((Activity) listener).invalidateOptionsMenu();
            // With saveOnChanged false, only the options menu is refreshed and no NAME_SETTING
            // change is sent.
            if (saveOnChanged) {
                getListener().onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.NAME_SETTING, cameraName, true);
            }
        }
        return true;
    }


    class DeviceNameWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // s holds the text before the edit, so the dialog appears only when that text already
            // exceeds 15. For example, on a 20-character paste, the truncating setText in
            // onTextChanged re-enters here with those 20 characters and shows the message.
            String text = s.toString();
            if (text.length() > 15) {
                DialogUtils.showMessageWithCallback("", AppHolder.getString(R.string.MaxLengthOfDevName), null);
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            if (text.length() > 15) {
                // Keeps the first 15 characters. setText re-enters this watcher, and the second
                // pass sees exactly 15 characters, so it stops there.
                String valueStr = text.substring(0, 15);
                deviceNameTextEdit.setText(valueStr);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
