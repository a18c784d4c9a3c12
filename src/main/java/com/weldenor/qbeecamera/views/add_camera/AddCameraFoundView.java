/*
 * Add-camera step shown when a camera is found, run as a two-state machine over the same two
 * buttons. In FOUND_CAMERA, apply starts adding the camera and cancel moves to
 * NO_ADD_FOUND_CAMERA, which shows a confirmation text. In that state, apply returns to
 * FOUND_CAMERA and cancel closes the settings. updateText sets textView's string to match the
 * state after inflation and after each change.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldenor.commonutilityandroid.view.CustomTextView;
import com.weldenor.qbeecamera.R;

public class AddCameraFoundView extends AddCameraCommonView {
    public AddCameraFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddCameraFoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(R.id.textView)
    protected CustomTextView textView;

    /**
     * Each newly inflated instance begins on the found prompt.
     */
    private FoundState state = FoundState.FOUND_CAMERA;

    public enum FoundState {
        FOUND_CAMERA,
        NO_ADD_FOUND_CAMERA
    }

    @OnClick
    protected void applyButton() {
        // Fetched before the branch but used only in the FOUND_CAMERA case.
        CameraSettingsListener listener = getListener();
        if (state == FoundState.FOUND_CAMERA) {
            if (listener != null) {
                listener.startAddingCamera();
            }
        } else if (state == FoundState.NO_ADD_FOUND_CAMERA) {
            state = FoundState.FOUND_CAMERA;
            updateText();
        }
    }

    @OnClick
    protected void cancelButton() {
        CameraSettingsListener listener = getListener();
        if (state == FoundState.FOUND_CAMERA) {
            state = FoundState.NO_ADD_FOUND_CAMERA;
            updateText();
        } else if (state == FoundState.NO_ADD_FOUND_CAMERA) {
            if (listener != null) {
                listener.closeSettings();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after super.onFinishInflate because textView is only assigned by the binding done
        // there.
        updateText();
    }

    private void updateText() {
        if (state == FoundState.NO_ADD_FOUND_CAMERA) {
            textView.setText(R.string.CancelCameraAddingConfirmation);
        } else if (state == FoundState.FOUND_CAMERA) {
            textView.setText(R.string.NewCameraFound);
        }
    }
}
