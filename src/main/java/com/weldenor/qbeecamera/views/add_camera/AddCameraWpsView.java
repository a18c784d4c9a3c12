/*
 * Two-step WPS instruction screen driven by state. The first Next moves from WPS_BOX to
 * WPS_QBEE_CAMERA and asks the host to push this layout. The second asks for the search-or-found
 * screen and resets the view stack. updateViews picks the text and image for the current state
 * after inflation and again on each state change.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldenor.commonutilityandroid.view.CustomTextView;
import com.weldenor.qbeecamera.R;

public class AddCameraWpsView extends AddCameraCommonView {
    public AddCameraWpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddCameraWpsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(R.id.textView)
    protected CustomTextView textView;

    @BindView(R.id.wpsImage)
    protected ImageView imageView;

    /**
     * Each inflated instance starts on WPS_BOX; nextButton only moves the state forward, never
     * back.
     */
    private WpsState state = WpsState.WPS_BOX;

    public enum WpsState {
        WPS_BOX,
        WPS_QBEE_CAMERA
    }

    @OnClick
    protected void nextButton() {
        switch (state) {
            // The first Next switches the step and redraws, even without a listener. It then
            // pushes this view's own layout onto the view stack.
            case WPS_BOX:
                state = WpsState.WPS_QBEE_CAMERA;
                updateViews();

                CameraSettingsListener listenerBox = getListener();
                if (listenerBox != null) {
                    listenerBox.pushView(R.layout.qbee_add_camera_wps_view, false);
                }
                break;
            // The second Next leaves the state unchanged. It calls showSearchOrFoundView(false)
            // and makes qbee_add_camera_view the only entry of the view stack.
            case WPS_QBEE_CAMERA:
                CameraSettingsListener listenerQbeeCamera = getListener();
                if (listenerQbeeCamera != null) {
                    listenerQbeeCamera.showSearchOrFoundView(false);
                    listenerQbeeCamera.pushView(R.layout.qbee_add_camera_view, true);
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the binding in super so textView and imageView are set; on first show it
        // paints the WPS_BOX text and image.
        updateViews();
    }

    private void updateViews() {
        switch (state) {
            // Both enum values have a case, so every state sets both the text and the image.
            case WPS_QBEE_CAMERA:
                textView.setText(R.string.PlugQbeeCameraAndWPS);
                imageView.setImageResource(R.drawable.qbee_device);
                break;
            case WPS_BOX:
                textView.setText(R.string.PressPlusOnIBplus);
                imageView.setImageResource(R.drawable.add_camera_stargate);
                break;
        }
    }
}
