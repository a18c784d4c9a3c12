/*
 * Closing step of the add-camera flow with one handler, which ends the settings through the host
 * listener. It keeps no state and adds nothing to the base class's inflation handling.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.OnClick;

public class AddCameraSuccessView extends AddCameraCommonView {
    public AddCameraSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddCameraSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Next calls closeSettings. Nothing happens if the host is not a CameraSettingsListener.
     */
    @OnClick
    protected void nextButton() {
        // The listener is looked up on each click rather than stored in a field.
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            listener.closeSettings();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
