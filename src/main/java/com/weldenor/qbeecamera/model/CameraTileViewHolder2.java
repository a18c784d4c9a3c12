/*
 * Resizes each camera tile so that four of them fill the screen in a 2×2 grid. It binds a
 * CameraGridItemViewHolder to the tile's child views and passes lifecycle and refresh calls on to
 * it. Opening a tile in fullscreen also saves fullscreen as the default.
 */
package com.weldenor.qbeecamera.model;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.view.camera.CameraGridItemViewHolder;
import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.qbee.BaseQBeeActivity;
import com.weldenor.qbeecamera.binding.CameraGridItemBinding;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.model.retrofit.Camera;

/**
 * Each tile owns one CameraGridItemViewHolder, created in bindCamera. updateCamera,
 * refreshCamera, resume and pause must not run before bindCamera.
 */
public class CameraTileViewHolder2 extends RecyclerView.ViewHolder
        implements View.OnAttachStateChangeListener, CameraGridItemViewHolder.CameraGridItemViewHolderInterface {

    private CameraGridItemViewHolder cameraViewHolder;
    /**
     * Ensures onResume and onPause run only once per change, even when resume or pause is called
     * repeatedly.
     */
    private boolean resumed = false;
    private CameraGridItemBinding binding;

    public CameraTileViewHolder2(ViewDataBinding binding) {
        super(binding.getRoot());
        // Runs in the constructor, so the size is fixed when the holder is created and is not
        // recalculated on rebind.
        resizeItemView();
        this.binding = (CameraGridItemBinding) binding;
    }

    // Sizes the tile so that two columns and two rows fill the screen below the status bar
    private void resizeItemView() {
        DisplayMetrics metrics = getDisplayMetrics();
        int margin = AppHolder.getResources().getDimensionPixelSize(R.dimen.tile_margin);
        // Example: with a width of 1080 pixels and a margin of 8, the width is 540 - 16 = 524.
        // With a height of 1920 and a status bar of 48, the height is 1872 / 2 - 16 = 920.
        int width = (metrics.widthPixels / 2) - (2 * margin);
        int height = ((metrics.heightPixels - getStatusBarHeight()) / 2) - (2 * margin);

        // Changes the existing layout params object in place. This cast only works when the parent
        // is managed by a GridLayoutManager.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) getItemView().getLayoutParams();
        lp.width = width;
        lp.height = height;
    }

    public void bindCamera(Camera camera) {
        // Each bind replaces the previous inner holder with a new one built for this camera.
        cameraViewHolder = new CameraGridItemViewHolder(camera, getItemView(), this);

        binding.setViewHolder(cameraViewHolder);

        binding.name.setViewHolder(cameraViewHolder);
        binding.nameBottom.setViewHolder(cameraViewHolder);
        binding.offline.setViewHolder(cameraViewHolder);
        binding.privacy.setViewHolder(cameraViewHolder);
        binding.record.setViewHolder(cameraViewHolder);

        // Makes the data binding refresh the views with the new holder.
        binding.notifyChange();
    }

    public View getItemView() {
        return this.itemView;
    }

    public void updateCamera() {
        cameraViewHolder.updateCamera();
    }

    public void refreshCamera() {
        cameraViewHolder.refreshCamera();
    }

    public void resume() {
        if(!resumed) {
            resumed = true;
            cameraViewHolder.onResume();
        }
    }

    public void pause() {
        if(resumed) {
            resumed = false;
            cameraViewHolder.onPause();
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }

    @Override
    public void openFullscreen(CameraViewHolder.CameraInterface cameraInterface) {
        // The fullscreen preference is saved even when there is no current activity and nothing
        // opens.
        AppDataManager.getAppDataManager().setFullscreenAsDefault(true);
        // The cast assumes that the current activity is a BaseQBeeActivity.
        BaseQBeeActivity activity = (BaseQBeeActivity) AppHolder.getCurrentActivity();
        if (activity != null) {
            activity.openFullscreen(cameraInterface.getCameraId());
        }
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the metrics of the default display of the current activity context.
        AppHolder.getApp().getCurrentContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // If the platform resource is not found, getIdentifier returns 0 and the status bar height
        // stays 0.
        int resourceId = AppHolder.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = AppHolder.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

}
