/*
 * Adds an action menu to the camera view holder. A tap on a menu button reaches startCameraAction,
 * which reads the CameraCommand in the tapped view's tag and first stops a talk or siren action
 * that conflicts with it. It then toggles the matching feature on the camera, and refreshCamera
 * re-syncs each button's selected state from the camera. Privacy permissions, local mode, the
 * checked talk/listen start and settings are handed to the client interface given at construction.
 * Subclasses decide how the menu is shown through setMenuVisibility.
 */
package com.weldenor.commonutilityandroid.view.camera;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.utils.AnimationUtils;
import com.weldenor.commonutilityandroid.view.MenuAnimation;

public abstract class CameraWithMenuViewHolder extends CameraViewHolder {

    /**
     * Current menu state, which prepareMenu, setView and the privacy action pass back into
     * setMenuVisibility.
     */
    protected boolean menuVisible;
    protected MenuAnimation menuAnimation;

    //Menu
    @BindView(R.id.menu_image_wrapper)
    protected LinearLayout menuImageWrapper;
    //Menu actions
    @BindView(R.id.rec_image)
    protected View recordView;
    @BindView(R.id.talk_image)
    protected View talkView;
    @BindView(R.id.listen_image)
    protected View listenView;
    @BindView(R.id.siren_image)
    protected View sirenView;
    @BindView(R.id.privacy_image)
    protected View privacyView;
    @BindView(R.id.snapshot_image)
    protected View snapshotView;

    @BindView(R.id.flash)
    protected View flash;

    /**
     * Answers the privacy permission and local mode queries and runs the checked talk/listen
     * start. Every method that delegates to it dereferences it directly.
     */
    private CameraWithMenuViewHolderClientInterface listener;

    /**
     * startCameraAction casts a tapped view's tag to this type and dispatches on the result.
     */
    public enum CameraCommand {
        LISTEN, TALK, SIREN, RECORD, SNAPSHOT, PRIVACY
    }

    public CameraWithMenuViewHolder(CameraInterface cameraInterface, View layout, CameraWithMenuViewHolderClientInterface clientInterface) {
        super(cameraInterface, layout);
        this.listener = clientInterface;
    }

    /**
     * The views are prepared before refreshCamera, so button states are synced onto a layout that
     * is already built.
     */
    protected void init() {
        prepareView();
        refreshCamera();
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        prepareMenu();
    }

    protected void prepareMenu() {
        // Re-applies the stored state without a main-layout request, so a re-prepared view keeps
        // its current menu state.
        setMenuVisibility(menuVisible, false);
    }

    @Override
    public boolean isPrivacyTurnOnEnabled() {
        return listener.isPrivacyTurnOnEnabled();
    }

    @Override
    public boolean isPrivacyTurnOffEnabled() {
        return listener.isPrivacyTurnOffEnabled();
    }

    protected void updateRemoteActions() {
        boolean isLocalMode = listener.isLocalMode();
        // In local mode, record and snapshot are disabled and dimmed to half opacity. Otherwise
        // they are enabled at full opacity.
        float alpha = isLocalMode ? 0.5f : 1.0f;

        recordView.setEnabled(!isLocalMode);
        snapshotView.setEnabled(!isLocalMode);

        recordView.setAlpha(alpha);
        snapshotView.setAlpha(alpha);
    }

    @Override
    protected void setView() {
        super.setView();
        // Outside the video view an open menu is closed. The argument !menuVisible is always false
        // here, because this branch needs menuVisible to be true.
        if (!isVideoView() && menuVisible) {
            setMenuVisibility(!menuVisible, false);
        }
    }

    @Override
    public void refreshCamera() {
        // Button states are set from the camera before the base refresh runs.
        setActionsBtns();
        super.refreshCamera();
    }

    //Menu buttons (exclude Grid btn)
    //Menu
    private void setActionsBtns() {
        updateLitenTalkActionBtns();

        recordView.setSelected(camera.isRecording());
        sirenView.setSelected(camera.isSirenOn());

        // Privacy selection is synced only when the client allows turning privacy on or off.
        // Otherwise the button keeps its earlier selected state.
        if (isPrivacyTurnOnEnabled() || isPrivacyTurnOffEnabled()) {
            privacyView.setSelected(camera.isPrivacyOn());
        }
    }

    /**
     * Shared with onResume and destroyPreview, which change only the audio state and so refresh
     * only these two buttons.
     */
    private void updateLitenTalkActionBtns() {
        listenView.setSelected(camera.isListening());
        talkView.setSelected(camera.isTalkToCamera());
    }

    @Override
    protected void bringToFront() {
        super.bringToFront();

        // Raised after the base views so the menu stays on top, along with the flash overlay when
        // the layout has one.
        menuImageWrapper.bringToFront();
        if (flash != null) {
            flash.bringToFront();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening is resumed first, so the listen and talk buttons then reflect the restored
        // audio state.
        camera.resumeListening();
        updateLitenTalkActionBtns();
    }

    @Override
    protected void destroyPreview() {
        // Audio is switched off before the preview is torn down, so neither listening nor talking
        // outlives it. toggleMute is the call that ends listening here.
        if (camera.isListening()) {
            camera.toggleMute();
        }
        if (camera.isTalkToCamera()) {
            camera.toggleTalkToCamera();
        }
        updateLitenTalkActionBtns();
        super.destroyPreview();
    }

    public void togglePrivacy() {
        startCameraAction(privacyView);
    }

    @OnClick
    @Optional
    public void startCameraAction(View view) {
        // A view with no CameraCommand tag is ignored, and no refresh follows.
        CameraCommand command = (CameraCommand) view.getTag();
        if (command != null) {
            // An unselected view means the action is being started, so any conflicting action is
            // stopped first. For example, tapping an unselected talk button while the siren is on
            // turns the siren off before talk starts.
            if (!view.isSelected()) {
                stopCameraAction(command);
            }

            switch (command) {
                case LISTEN:
                    cameraTalkListen(camera, false);
                    break;
                case TALK:
                    cameraTalkListen(camera, true);
                    break;
                case SIREN:
                    camera.toggleSirenAlarm();
                    break;
                case PRIVACY:
                    camera.togglePrivacy();
                    // Re-applies the current menu state after privacy changes, without a
                    // main-layout request.
                    setMenuVisibility(menuVisible, false);
                    break;
                case SNAPSHOT:
                    if (flash != null) {
                        AnimationUtils.flashEffect(flash);
                    }
                    camera.toggleSnapshot();
                    break;
                case RECORD:
                    camera.toggleRecord();
                    break;
            }
            // Re-reads every button's state from the camera after the toggle.
            refreshCamera();
        }
    }

    /**
     * Talk and siren exclude each other: starting one turns the other off if it is running. Every
     * other command does nothing here.
     */
    public void stopCameraAction(CameraCommand command) {
        if (command == CameraCommand.TALK && camera.isSirenOn()) {
            camera.toggleSirenAlarm();
        } else if (command == CameraCommand.SIREN && camera.isTalkToCamera()) {
            camera.toggleTalkToCamera();
        }
    }

    public void cameraTalkListen(CameraInterface camera, boolean talk) {
        // Starting talk or listen goes through the client, which decides whether it may proceed.
        listener.cameraTalkListenWithCheck(camera, talk);
    }

    @OnClick
    @Optional
    public void openSettings(View view) {
        listener.openSettings();
    }

    @OnClick
    @Optional
    public void onMenuMoreClick(View view) {

    }

    @OnClick
    public void switchToGridView(View view) {

    }

    @OnClick
    public void nextCamera(View view) {

    }

    @OnClick
    public void prevCamera(View view) {

    }

    //Show/hide full menu
    @OnClick
    protected void onLayoutClick() {
        // While privacy is on and the client forbids turning it off, a tap shows a warning instead
        // of toggling the menu. A permitted toggle is marked as a main-layout request.
        if (camera.isPrivacyOn() && !isPrivacyTurnOffEnabled()) {
            listener.showPrivacyChangeDisabledWarning();
        } else {
            setMenuVisibility(!menuVisible, true);
        }
    }

    /**
     * Implemented by subclasses. In this class mainLayoutRequest is true only for taps on the main
     * layout.
     */
    protected abstract void setMenuVisibility(boolean visible, boolean mainLayoutRequest);

    public interface CameraWithMenuViewHolderClientInterface {
        void openSettings();

        boolean isPrivacyTurnOnEnabled();

        boolean isPrivacyTurnOffEnabled();

        boolean isLocalMode();

        void cameraTalkListenWithCheck(CameraInterface camera, boolean talk);

        void showPrivacyChangeDisabledWarning();
    }
}
