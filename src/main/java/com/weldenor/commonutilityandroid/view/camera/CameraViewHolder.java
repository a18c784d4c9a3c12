/*
 * Base for the holders that show one camera stream inside a FrameLayout and expose its state to
 * data binding. Its flow is prepareView, which creates the SurfaceView, then
 * onResume/createRenderer, which re-inserts the surface, builds a renderer and starts streaming
 * when the camera is online without privacy and ready. onPause/destroyPreview stops the stream and
 * falls back to the last snapshot, and onPostRender removes that snapshot once frames arrive. The
 * online and privacy flags decide which of the video, privacy or offline states applies, and each
 * state change is pushed to the UI via refreshCamera and notifyPropertyChanged.
 */
package com.weldenor.commonutilityandroid.view.camera;

import android.content.Context;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldenor.core.model.Resolution;
import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.camera.CameraStreamHelper;
import com.weldenor.commonutilityandroid.camera.CameraStreamRenderer;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.utils.LayoutUtils;
import com.weldenor.commonutilityandroid.view.RecordIndicatorView;

/**
 * Base class for view holding class
 * to control data in related layouts
 * starts/pauses preview etc.
 */
public abstract class CameraViewHolder extends BaseObservable implements CameraStreamRenderer.RendererCallback {

    /**
     * Used as the view id for the surface so changeSurface can find and remove an earlier copy
     * inside frameLayout.
     */
    private static final int SURFACE_ID = R.style.Theme_AppCompat_DayNight_Dialog_Alert;

    /**
     * Camera operations the holders read and trigger; it extends the streaming helper's camera
     * contract with status, control and sensor data.
     */
    public interface CameraInterface extends CameraStreamHelper.CameraInterface {
        boolean isOnline();

        boolean isRecording();

        void toggleRecord();

        void toggleSnapshot();

        void togglePrivacy();

        void toggleSirenAlarm();

        boolean isSirenOn();

        void toggleTalkToCamera();

        void pauseTalkToCamera();

        void resumeTalkToCamera();

        boolean isTalkToCamera();

        boolean isTalkToCameraPaused();

        void pauseListening();

        void resumeListening();

        boolean isListening();

        boolean isListeningPaused();

        void toggleMute();

        Float getTemperature();

        Float getIlumination();

        Float getHumidity();

        String getId();

        String getName();

        Resolution getResolution(boolean lowRes);
    }

    protected final CameraInterface camera;

    /**
     * Passed to getResolution and to the stream helper; subclasses set it before the renderer is
     * created.
     */
    protected boolean lowResolution = false;

    public boolean isFullscreen() {
        return false;
    }

    public boolean isGridItem() {
        return false;
    }

    public boolean isBigTile() {
        return true;
    }

    public boolean isSecondMenuPartVisible() {
        return false;
    }

    public abstract boolean isPrivacyTurnOffEnabled();

    public abstract boolean isPrivacyTurnOnEnabled();

    public boolean isMultipleCameras() {
        return false;
    }

    public boolean isBlocked() {
        return false;
    }

    @BindView(R.id.frameLayout)
    protected FrameLayout frameLayout;
    @BindView(R.id.label)
    protected View label;
    @BindView(R.id.bottomLabel)
    protected View bottomLabel;
    @BindView(R.id.privacy)
    protected View privacy;
    @BindView(R.id.offline)
    protected View offline;
    @BindView(R.id.record_indicator)
    protected RecordIndicatorView recordIndicator;
    @BindView(R.id.progressBar)
    protected ProgressBar progress;
    protected CameraStreamRenderer cameraStreamRenderer;
    protected SurfaceView surfaceView;

    public CameraViewHolder(CameraInterface camera, View layout) {
        this.camera = camera;
        ButterKnife.bind(this, layout);
    }

    public void onResume() {
        createRenderer();
    }

    public void onPause() {
        destroyPreview();
    }

    protected abstract void setListeners();

    /**
     * Subclass constructors must call this before setView or createRenderer, because both use
     * surfaceView.
     */
    protected void prepareView() {
        setListeners();
        createSurface();
    }

    protected void createSurface() {
        surfaceView = new SurfaceView(frameLayout.getContext());
        surfaceView.setId(SURFACE_ID);
    }

    private FrameLayout.LayoutParams createSurfaceParams() {
        // A null max width, the default, leaves the surface at MATCH_PARENT width and WRAP_CONTENT
        // height; otherwise both sides come from the resolution that scaleToWidth returns for that
        // width.
        Integer maxWidth = getMaxWidth();
        Resolution resolution = null;
        if (maxWidth != null) {
            // for fullscreen max windth is width of display
            resolution = camera.getResolution(lowResolution).scaleToWidth(maxWidth);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(resolution != null ? resolution.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT, resolution != null ? resolution.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);

        // Centers the surface when it is smaller than the frame on either axis.
        layoutParams.gravity = Gravity.CENTER;

        return layoutParams;
    }

    protected Integer getMaxWidth() {
        return null;
    }

    /**
     * Removes the previous surface and inserts it again
     * with fresh layout params
     */
    protected void changeSurface() {
        View view = frameLayout.findViewById(SURFACE_ID);
        if (view != null) {
            Log.i(this, "Will call removeView...");
            // Tries removal through WindowManager first; if that throws, it falls back to removing
            // the surface from frameLayout.
            try {
                final WindowManager windowManager = (WindowManager) frameLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeViewImmediate(view);
                Log.i(this, "used removeViewImmediate()");
            } catch (Exception e) {
                frameLayout.removeView(surfaceView);
                Log.i(this, "used removeView()");
            }
        }
        // addView throws when the child already has a parent, so the surface is detached before it
        // is re-added.
        LayoutUtils.removeViewParent(surfaceView);

        surfaceView.setLayoutParams(createSurfaceParams());

        /**
         * Insert into layout behind label and other views
         * and render behind label
         */
        frameLayout.addView(surfaceView, 0);
    }

    public void createRenderer() {
        // The surface must be back in the layout with fresh params before the renderer wraps it.
        changeSurface();

        bringToFront();

        cameraStreamRenderer = new CameraStreamRenderer(surfaceView, this);

        // when camera ready -> start streaming with this view as renderer callback
        if (isVideoView()) {
            // The last snapshot covers the surface until onPostRender reports the first rendered
            // frame.
            showSnapshot(true);
            // A camera that is not ready gets no stream here, and a later updateCamera call is
            // left to start it.
            if (camera.isReady()) {
                CameraStreamHelper.startStreaming(cameraStreamRenderer, camera, lowResolution);
            }
        }
        setProgress();
    }

    public void refreshCamera() {
        setView();

        // For a video view the progress bar is left as createRenderer set it, so a refresh does
        // not bring the spinner back.
        if (!isVideoView()) {
            setProgress();
        }

        setRecordIndicator();
    }

    protected void setView() {
        surfaceView.setVisibility(isVideoView() ? View.VISIBLE : View.INVISIBLE);

        // Exactly one of offline, privacy or video holds for any pair of online and privacy flags,
        // so at most one of these covers is shown.
        offline.setVisibility(isOfflineView() ? View.VISIBLE : View.GONE);
        // set visibility state of cover
        privacy.setVisibility(this.isPrivacyView() ? View.VISIBLE : View.GONE);

        updateView();
    }

    private void updateView() {
        notifyPropertyChanged(BR.videoView);
        notifyPropertyChanged(BR.offlineView);
    }

    private void setRecordIndicator() {
        // The indicator is shown only during live video, so offline or privacy tiles never show
        // recording.
        if (isVideoView() && camera.isRecording()) {
            recordIndicator.bringToFront();
            recordIndicator.show();
        } else {
            recordIndicator.hide();
        }
    }

    private void setProgress() {
        if (isVideoView()) {
            // show loading progress bar
            progress.setVisibility(View.VISIBLE);
            progress.bringToFront();
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    private void showSnapshot(boolean snapshot) {
        if (snapshot) {
            // show last snapshot of camera as background of the surface
            Bitmap bitmap = camera.getLastImage();
            if (bitmap != null) {
                BitmapDrawable background = new BitmapDrawable(null, bitmap);
                // Bounds come from the surface's layout params; without params the drawable keeps
                // its default bounds.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                if (params != null) {
                    background.setBounds(0, 0, params.width, params.height);
                }
                surfaceView.setBackground(background);
            }
        } else if (surfaceView.getBackground() != null) {
            // Resource 0 clears the background, so live frames are no longer covered.
            surfaceView.setBackgroundResource(0);
        }
    }

    public boolean isOfflineView() {
        return !camera.isOnline();
    }

    public boolean isPrivacyView() {
        return camera.isOnline() && camera.isPrivacyOn();
    }

    public boolean isVideoView() {
        return camera.isOnline() && !camera.isPrivacyOn();
    }

    public void updateCamera() {
        // Passes the current id and resolution choice to the stream helper, then redraws the
        // covers for the new state.
        CameraStreamHelper.updateCamera(cameraStreamRenderer, camera, getCameraId(), lowResolution);
        refreshCamera();
    }

    protected void destroyPreview() {
        // Streaming is stopped and the spinner hidden, and the snapshot comes back so the paused
        // tile is not blank.
        CameraStreamHelper.stopStreaming(cameraStreamRenderer, camera, true);
        recordIndicator.hide();
        progress.setVisibility(View.GONE);

        showSnapshot(true);
    }

    @Override
    public void onPostRender() {
        showSnapshot(false);
        bringToFront();
    }

    protected void bringToFront() {
        // bring views to top of layout
        offline.bringToFront();

        privacy.bringToFront();

        label.bringToFront();

        // bottomLabel is bound optionally and may be absent from a layout.
        if (bottomLabel != null) {
            bottomLabel.bringToFront();
        }

        recordIndicator.bringToFront();
    }

    public int getCameraId() {
        return camera.getCameraId();
    }

    public String getDeviceId() {
        return camera.getId();
    }

    public void updateCameraName() {
        notifyPropertyChanged(BR.cameraName);
    }

    public String getCameraName() {
        return camera.getName();
    }

    public void updateEnviroment() {
        notifyPropertyChanged(BR.temperature);
        notifyPropertyChanged(BR.ilumination);
        notifyPropertyChanged(BR.humidity);
    }

    private String prepareEnviromentValue(Float fl) {
        // Math.round turns the Float into a whole number, for example 21.5 gives 22 and 21.4 gives
        // 21; a null reading shows as N/A.
        return fl != null ? String.valueOf(Math.round(fl)) : "N/A";
    }

    public String getTemperature() {
        return prepareEnviromentValue(camera.getTemperature());
    }

    public String getIlumination() {
        return prepareEnviromentValue(camera.getIlumination());
    }

    public String getHumidity() {
        return prepareEnviromentValue(camera.getHumidity());
    }
}
