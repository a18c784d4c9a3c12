/*
 * Add-camera step shown when no camera was found, with two exits through the host listener: close
 * ends the settings and refresh goes back to the search-or-found screen. It keeps no state.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.OnClick;

public class AddCameraNotFoundView extends AddCameraCommonView {
    public AddCameraNotFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddCameraNotFoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @OnClick
    protected void closeButton() {
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            listener.closeSettings();
        }
    }

    /**
     * Refresh calls showSearchOrFoundView(true). Close calls closeSettings.
     */
    @OnClick
    protected void refreshButton() {
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            // Passes true, as AddCameraView's apply does, whereas the second WPS step passes
            // false.
            listener.showSearchOrFoundView(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
