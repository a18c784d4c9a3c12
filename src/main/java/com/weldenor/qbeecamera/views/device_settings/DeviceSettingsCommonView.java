/*
 * Base layout for device settings panels: it binds annotated view fields once inflation finishes
 * and finds its host by casting the view's Context.
 */
package com.weldenor.qbeecamera.views.device_settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.weldenor.qbeecamera.views.add_camera.CameraSettingsListener;

public abstract class DeviceSettingsCommonView extends RelativeLayout {
    public DeviceSettingsCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceSettingsCommonView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Returns null instead of throwing when the cast fails, so every caller must null-check the
     * result. Only the direct Context is tried, so a wrapper around the host also yields null.
     */
    protected CameraSettingsListener getListener()  {
        try {
            CameraSettingsListener listener = (CameraSettingsListener) getContext();
            return listener;
        } catch (Throwable ignore) {

        }
        return null;
    }
}
