/*
 * Represents one camera as a tile whose display and behavior live in a CameraTileViewHolder built
 * from the camera and the tile's root view. The constructor uses the camera id as the tile id,
 * supplies layout params when none exist and hands one shared view holder to each bound child
 * view. Most tile operations forward to that holder. Callbacks from the holder, such as
 * fullscreen, settings and talk/listen, go to the activity captured by ActivityTile and are
 * dropped once that activity is gone.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.view.ViewGroup;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.tiles.TileSize;
import com.weldenor.commonutilityandroid.view.SwipeableFrameLayout;
import com.weldenor.commonutilityandroid.view.camera.CameraTileViewHolder;
import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.BaseActivity;
import com.weldenor.qbeecamera.activities.BaseTilesActivity;
import com.weldenor.qbeecamera.binding.CameraTileBinding;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.DialogUtils;

public class CameraTile extends ActivityTile implements CameraTileViewHolder.CameraTileViewHolderInterface {
    private Camera camera;
    /**
     * Created once in bindViewHolder and shared by every child binding; the forwarding methods
     * depend on the constructor having set it.
     */
    private CameraTileViewHolder viewHolder;

    public CameraTile(CameraTileBinding rootView, TileModel model,
                      TileSize size, TileTouchListener listener, boolean hidden,
                      Camera camera) {
        // The tile id is the camera id as text, so camera 42 gets id "42". The base constructor
        // binds views and sets listeners before the rest of this constructor runs.
        super(rootView.getRoot(), model, size, listener, hidden,
                String.valueOf(camera.getCameraId()));
        this.camera = camera;
        // Used only when no params were set, so params from an inflating parent are kept. With
        // these defaults CustomTile.updateCachedSize computes a width of -1 and a height of -2 and
        // leaves the shared cache unchanged.
        if (this.rootView.getLayoutParams() == null) {
            this.rootView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bindViewHolder(rootView);
    }

    /**
     * Every child binding gets the same holder, so they all show one camera state. notifyChange
     * then makes the binding re-read all of its bound values.
     */
    private void bindViewHolder(CameraTileBinding rootView) {

        viewHolder = new CameraTileViewHolder(camera, this.rootView, this);

        rootView.setViewHolder(viewHolder);

        rootView.cameraPrivacy.setViewHolder(viewHolder);

        rootView.cameraMenu.setMenuHolder(viewHolder);

        rootView.cameraSwipe.setTileViewHolder(viewHolder);

        rootView.cameraRecord.setViewHolder(viewHolder);

        rootView.cameraNameBottom.setViewHolder(viewHolder);

        rootView.cameraOffline.setViewHolder(viewHolder);

        rootView.cameraName.setViewHolder(viewHolder);

        rootView.notifyChange();
    }

    @Override
    protected void refreshAvailability() {
        // The name is refreshed before the base class recomputes the overlay, the ribbon and the
        // size cache.
        viewHolder.updateCameraName();
        super.refreshAvailability();
    }

    public void updateCamera() {
        viewHolder.updateCamera();
    }

    public void refreshCamera() {
        viewHolder.refreshCamera();
    }

    public void updateEnvironment() {
        viewHolder.updateEnviroment();
    }

    public void onResume() {
        viewHolder.onResume();
    }

    public void onPause() {
        viewHolder.onPause();
    }

    public int getCameraId() {
        return camera.getCameraId();
    }

    public void block() {
        viewHolder.block();
    }

    @Override
    public void setSwipeEnabled(boolean swipeEnabled) {
        // A blocked camera keeps swiping off: setSwipeEnabled(true) on a blocked tile passes false
        // to the base.
        super.setSwipeEnabled(swipeEnabled && !viewHolder.isBlocked());
    }

    public boolean isPrivacyLocked() {
        return false;
    }

    /**
     * Camera tiles show no ribbon, although the base calls this on every availability refresh.
     */
    @Override
    protected void updateRibbon() {
    }

    @Override
    public void turnOnCameraFullscreen() {
        // The captured activity is cast to BaseTilesActivity; when it has been collected, the
        // request is dropped.
        BaseTilesActivity activity = (BaseTilesActivity) getActivity();
        if (activity != null) {
            activity.openFullscreen(viewHolder.getCameraId());
        }
    }

    @Override
    public void openSettings() {
        BaseTilesActivity activity = (BaseTilesActivity) getActivity();
        if (activity != null) {
            activity.openCameraSettings(viewHolder.getCameraId());
        }
    }

    @Override
    public void cameraTalkListenWithCheck(CameraViewHolder.CameraInterface camera, boolean bIgnoreActivation) {
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.cameraTalkListenWithCheck(camera, bIgnoreActivation);
        }
    }

    @Override
    public void setSize(TileSize size) {
        // Replaces the base handling: the field is stored first and the holder then resizes the
        // camera view.
        this.size = size;
        viewHolder.setCameraTileSize();
    }

    public void setSwipeListener(SwipeableFrameLayout.SwipeListener swipeListener) {
        // Auto swipe-out is turned off together with setting the listener; nothing happens when
        // the holder has no swipe layout.
        SwipeableFrameLayout swipeLayout = getSwipeLayout();
        if (swipeLayout != null) {
            swipeLayout.setSwipeListener(swipeListener);
            swipeLayout.setAutoSwipeOutDisabled(true);
        }
    }

    @Override
    public SwipeableFrameLayout getSwipeLayout() {
        return viewHolder.getSwipeLayout();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public void hideMenu() {
        viewHolder.hideMenu();
    }

    public void onLayoutClick() {
        viewHolder.onLayoutClick();
    }

    @Override
    public void showPrivacyChangeDisabledWarning() {
        DialogUtils.showMessage(AppHolder.getString(R.string.PrivacyDisableOnlyPhisicallyWarning));
    }
}
