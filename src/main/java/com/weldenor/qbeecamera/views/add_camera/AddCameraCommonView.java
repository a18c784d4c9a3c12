/*
 * Base class for the add-camera step views. Each subclass is a RelativeLayout built from XML.
 * ButterKnife binds its annotated child fields and click handlers once inflation finishes, and
 * every button action reaches the hosting context through getListener. Both constructors pass
 * straight to RelativeLayout's XML constructors.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public abstract class AddCameraCommonView extends RelativeLayout {
    public AddCameraCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddCameraCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so this is the first point where their ids resolve;
        // subclasses call super before touching bound fields.
        ButterKnife.bind(this);
    }

    /** Returns the hosting context as a listener, or null if it does not implement it. */
    protected CameraSettingsListener getListener() {
        CameraSettingsListener listener = null;
        try {
            // If the context is not a CameraSettingsListener the cast throws and the catch
            // discards the exception; each caller's null check then turns the click into a no-op.
            listener = (CameraSettingsListener) getContext();
        } catch (Throwable e) {
        }
        return listener;
    }
}
