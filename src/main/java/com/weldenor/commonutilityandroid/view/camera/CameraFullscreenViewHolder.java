/*
 * Drives the fullscreen camera screen. It builds a four-view menu animation that includes
 * previous/next arrows, reports itself as fullscreen, and passes camera switching, grid and shrink
 * actions to the client listener. The listener is kept here as well as in the superclass so the
 * extra interface methods can be reached. The menu is marked visible before init() runs, and each
 * request to show it re-stacks the label, arrows and privacy button above the video surface.
 */
package com.weldenor.commonutilityandroid.view.camera;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.view.MenuAnimation;

/**
 * Class for fullscreen camera
 */
public class CameraFullscreenViewHolder extends CameraWithMenuViewHolder {

    private CameraFullscreenViewHolderClientInterface listener;

    @BindView(R.id.action_next)
    protected View nextView;
    @BindView(R.id.action_prev)
    protected View prevView;
    @BindView(R.id.grid_image)
    protected View gridView;
    @BindView(R.id.privacy_button)
    protected View privacyButton;

    /**
     * Callbacks needed beyond the menu ones; changeCamera gets the shown camera and true for the
     * next one, false for the previous one.
     */
    public interface CameraFullscreenViewHolderClientInterface extends CameraWithMenuViewHolderClientInterface {
        void changeCamera(CameraInterface correspondingCamera, boolean next);

        void startCameraGridView();

        void turnOffCameraFullscreen();

        boolean isMultipleCameras();
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean isMultipleCameras() {
        return listener.isMultipleCameras();
    }

    /**
     * The view and side arrays are paired by index: the label goes with TOP, and the menu wrapper
     * and both arrows go with BOTTOM, so the two arrays must stay the same length and order.
     */
    public CameraFullscreenViewHolder(CameraInterface camera, View layout, CameraFullscreenViewHolderClientInterface listener) {
        super(camera, layout, listener);
        this.listener = listener;

        // create menu animation
        menuAnimation = new MenuAnimation(frameLayout,
                new View[]{label, menuImageWrapper, prevView, nextView},
                new MenuAnimation.Side[]{MenuAnimation.Side.TOP, MenuAnimation.Side.BOTTOM, MenuAnimation.Side.BOTTOM, MenuAnimation.Side.BOTTOM});
        // Set before init() so the fullscreen menu counts as shown from the start.
        menuVisible = true;
        init();
    }

    @Override
    protected void setListeners() {
    }

    /**
     * Reached only through the optional change_size_click_area view.
     */
    @Optional
    @OnClick
    void changeSize() {
        listener.turnOffCameraFullscreen();
    }

    @Override
    protected Integer getMaxWidth() {
        // Sizes the surface to the display width in pixels, so createSurfaceParams scales the
        // stream resolution to it instead of using MATCH_PARENT.
        return AppHolder.getDisplayMetrics().widthPixels;
    }

    @Override
    protected void bringToFront() {
        // A later bringToFront call ends on top within its parent, so the arrows are raised after
        // the base views to sit above the label and overlays.
        super.bringToFront();
        prevView.bringToFront();
        nextView.bringToFront();
        if (isPrivacyTurnOffEnabled()) {
            privacyButton.bringToFront();
        }
    }

    @Override
    protected void setMenuVisibility(boolean menuVisible, boolean animate) {
        this.menuVisible = menuVisible;
        // The animation gets two flags: the menu part applies only to a live video view, and
        // navigation applies only when the listener reports several cameras.
        boolean menu = isVideoView();
        boolean nav = listener.isMultipleCameras();

        updateRemoteActions();

        Log.d(this, "visible " + this.menuVisible + " menu " + menu + " nav " + nav + " anim " + animate);

        menuAnimation.start(animate, this.menuVisible, menu, nav);
        if (menuVisible) {
            bringToFront();
        }

    }

    @Override
    public void nextCamera(View v) {
        listener.changeCamera(camera, true);
    }

    @Override
    public void prevCamera(View v) {
        listener.changeCamera(camera, false);
    }

    @Override
    public void switchToGridView(View v) {
        listener.startCameraGridView();
    }

    @Override
    protected void setView() {
        super.setView();
        if (isPrivacyTurnOffEnabled()) {
            // Shown only while the camera is online with privacy on; when turning privacy off is
            // not allowed, the button's visibility is left as the layout set it.
            privacyButton.setVisibility(this.isPrivacyView() ? View.VISIBLE : View.GONE);
        }
    }
}
