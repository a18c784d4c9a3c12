/*
 * Holds one camera cell in a grid. It turns off both privacy actions, registers the listener for
 * frame attach and detach events, and sends a tap on the frame to the listener to open that camera
 * fullscreen. The constructor prepares the surface and then refreshes the view, in that order,
 * because setView uses the surface.
 */
package com.weldenor.commonutilityandroid.view.camera;

import android.view.View;

import butterknife.OnClick;

public class CameraGridItemViewHolder extends CameraViewHolder {

    protected CameraGridItemViewHolderInterface listener;

    public interface CameraGridItemViewHolderInterface extends View.OnAttachStateChangeListener {
        void openFullscreen(CameraInterface camera);
    }

    public CameraGridItemViewHolder(CameraInterface camera, View layout, CameraGridItemViewHolderInterface listener) {
        super(camera, layout);
        this.listener = listener;
        // prepareView must come first: it creates surfaceView, which refreshCamera's setView
        // dereferences.
        prepareView();
        refreshCamera();
    }

    @Override
    public boolean isPrivacyTurnOffEnabled() {
        return false;
    }

    @Override
    public boolean isPrivacyTurnOnEnabled() {
        return false;
    }

    @Override
    protected void setListeners() {
        // The listener is also a View.OnAttachStateChangeListener, so it hears when the frame is
        // attached to or detached from a window.
        frameLayout.addOnAttachStateChangeListener(listener);
    }

    @Override
    public boolean isGridItem() {
        return true;
    }

    @OnClick
    protected void onLayoutClick() {
        listener.openFullscreen(camera);
    }
}
