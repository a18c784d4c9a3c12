/*
 * First add-camera step, with two routes out through the host listener: apply goes straight to the
 * search-or-found screen and cancel goes to the WPS steps. It holds no state.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.OnClick;

public class AddCameraView extends AddCameraCommonView {
    public AddCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Apply calls showSearchOrFoundView(true) and cancel calls showWpsView(true).
     */
    @OnClick
    protected void applyButton() {
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            listener.showSearchOrFoundView(true);
        }
    }

    @OnClick
    protected void cancelButton() {
        CameraSettingsListener listener = getListener();
        if (listener != null) {
            listener.showWpsView(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Only the base class's binding runs here, since this view has no bound fields.
        super.onFinishInflate();
    }
}
