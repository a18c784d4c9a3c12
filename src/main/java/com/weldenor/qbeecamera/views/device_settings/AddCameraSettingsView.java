/*
 * Provides the camera-name step of the add-camera settings screen: an editable name field, a Next
 * button and a container that the host fills with tiles. Every action reaches the host through
 * getListener(), which casts the hosting Context to CameraSettingsListener, and each step is
 * skipped when that cast fails. Typed text is capped at 15 characters and copied into the host's
 * ChangeSettings on every edit. The Done key compares the text with the stored Camera name and,
 * when it differs, reports a NAME_SETTING change and closes the settings. On inflation and on
 * refreshView() the tiles are reattached and the field is refilled, preferring the pending name
 * over the camera's saved one.
 */
package com.weldenor.qbeecamera.views.device_settings;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.qbee.QBeeCommonSettingsCameraActivity;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.views.add_camera.CameraSettingsListener;

public class AddCameraSettingsView extends DeviceSettingsCommonView {

    @BindView(R.id.deviceNameTextEdit)
    protected EditText deviceNameTextEdit;
    @BindView(R.id.nextButton)
    protected ImageButton nextButton;
    @BindView(R.id.tile_wrapper)
    protected ViewGroup tileWrapper;

    public AddCameraSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddCameraSettingsView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Must run first: the base class binds the @BindView fields here, and every later step
        // dereferences them.
        super.onFinishInflate();
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            listener.getCameraSettings();
        }

        // Next only calls closeSettings. It neither validates nor saves the typed name.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraSettingsListener listener = getListener();
                if (listener != null) {
                    listener.closeSettings();
                }
            }
        });

        // Attached before loadDeviceName fills the field, so that initial setText also fires the
        // watcher and copies the loaded name into the host's ChangeSettings.
        deviceNameTextEdit.addTextChangedListener(new DeviceNameWatcher());
        deviceNameTextEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId,
                                                  KeyEvent event) {
                        // Only the Done action is consumed; other actions return false and are
                        // left to the editor's default handling.
                        boolean isDone = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            onDeviceNameSubmit();
                            isDone = true;
                        }
                        return isDone;
                    }
                });
        updateTiles();

        loadDeviceName();
    }

    /**
     * Empty text only shows the "define a name" dialog, and non-empty text goes on to
     * saveNameIfChanged. Both branches do nothing when the Context is not a
     * CameraSettingsListener.
     */
    public void onDeviceNameSubmit() {
        String name = deviceNameTextEdit.getText().toString();
        CameraSettingsListener listener = getListener();
        if (TextUtils.isEmpty(name)) {
            if (listener != null) {
                DialogUtils.showMessageWithCallback(AppHolder.getString(R.string.NoName), AppHolder.getString(R.string.DefineDeviceName), null);
            }
        } else {
            if (listener != null) {
                saveNameIfChanged();
            }
        }
    }

    /**
     * Compares with the camera's saved name, not with the pending ChangeSettings name. For
     * example, saved "Porch" and typed "Porch" skips validation and only ends the edit, while
     * typed "Garage" is validated first. endEdit runs whether or not validateAndSave accepted the
     * name, and nothing runs when getCamera() returns null.
     */
    private void saveNameIfChanged() {
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            String name = deviceNameTextEdit.getText().toString();
            Camera camera = listener.getCamera();
            if (camera != null) {
                if (!camera.getName().equals(name)) {
                    validateAndSave(true);
                }
                listener.endEdit();
            }
        }
    }

    /**
     * Length is checked before emptiness, so a 16-character name gets the max-length message and
     * returns false. For a valid name the options menu is invalidated. With silence true the name
     * is also reported as NAME_SETTING and the settings are closed. Returns true when there is no
     * listener, because then no check runs.
     */
    private boolean validateAndSave(boolean silence) {
        String name = deviceNameTextEdit.getText().toString();
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            if (name.length() > 15) {
                DialogUtils.showMessageWithCallback("", AppHolder.getString(R.string.MaxLengthOfDevName), null);
                return false;
            } else if (TextUtils.isEmpty(name)) {
                DialogUtils.showMessageWithCallback(AppHolder.getString(R.string.NoName), AppHolder.getString(R.string.DefineDeviceName), null);
                return false;
            } else {
                ((Activity) listener).invalidateOptionsMenu();
                if (silence) {
                    listener.onSettingChanged(QBeeCommonSettingsCameraActivity.SettingType.NAME_SETTING, name, true);
                    listener.closeSettings();
                }
            }
        }
        return true;
    }

    /**
     * Repeats the last two steps of onFinishInflate, so it needs the bound fields and a reachable
     * listener to have any effect.
     */
    public void refreshView() {
        updateTiles();
        loadDeviceName();
    }

    private void updateTiles() {
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            listener.attachView(tileWrapper);
        }
    }

    /**
     * A non-empty pending name in ChangeSettings wins over the camera's stored name, so edits made
     * before a refresh survive it. When the pending name is empty and there is no camera, the
     * field keeps its current text.
     */
    private void loadDeviceName() {
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            QBeeCommonSettingsCameraActivity.ChangeSettings deviceSettings = listener.getCameraSettings();
            if (TextUtils.isEmpty(deviceSettings.getCameraName())) {
                Camera camera = listener.getCamera();
                if (camera != null) {
                    deviceNameTextEdit.setText(camera.getName());
                }
            } else {
                deviceNameTextEdit.setText(deviceSettings.getCameraName());
            }
        }
    }

    /**
     * Empty text is never written, so clearing the field leaves the last non-empty name in
     * ChangeSettings.
     */
    private void storeDeviceName() {
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            QBeeCommonSettingsCameraActivity.ChangeSettings deviceSettings = listener.getCameraSettings();
            if (!TextUtils.isEmpty(deviceNameTextEdit.getText().toString())) {
                deviceSettings.setCameraName(deviceNameTextEdit.getText().toString());
            }
        }
    }

    /**
     * Keeps the field within 15 characters and keeps ChangeSettings in step with every edit.
     */
    class DeviceNameWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            storeDeviceName();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start,
                int count, int after) {
            // Looks at the text as it was before this edit, so the message appears when a field
            // already longer than 15 characters is edited again.
            if (charSequence.toString().length() > 15) {
                DialogUtils.showMessageWithCallback("", AppHolder.getString(R.string.MaxLengthOfDevName), null);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int count) {
            String str = charSequence.toString();
            // A 17-character paste keeps characters 0 to 14. setText re-enters this watcher with
            // exactly 15 characters, which fails the check, so the re-entry stops after one level.
            if (str.length() > 15) {
                str = str.substring(0, 15);
                deviceNameTextEdit.setText(str);
                storeDeviceName();
            }
        }
    }
}
