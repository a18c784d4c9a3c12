/*
 * Controls one camera tile in a multi-camera layout. It adds blocking, swipe gating, a two-part
 * menu and low-resolution streaming to the menu-based holder. Swipe permission is recomputed from
 * the blocked flag, camera state, overlays and the listener each time the view is set or the tile
 * is blocked. Menu changes are ignored during an animated request while a swipe panel is showing.
 * All swipe operations quietly do nothing when the frame is not a SwipeableFrameLayout.
 */
package com.weldenor.commonutilityandroid.view.camera;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.view.MenuAnimation;
import com.weldenor.commonutilityandroid.view.SwipeableFrameLayout;

/**
 * Class controls view of captured camera
 */
public class CameraTileViewHolder extends CameraWithMenuViewHolder {

    private CameraTileViewHolderInterface listener;

    /**
     * Contains whole menu view to enable/change layout
     */
    @Override
    public boolean isSecondMenuPartVisible() {
        // Read by data binding through BR.secondMenuPartVisible, which setSecondMenuPartVisible
        // fires.
        return secondMenuPartVisible;
    }

    @BindView(R.id.layout)
    protected View layout;
    @BindView(R.id.layout_to_swipe)
    protected RelativeLayout layoutToSwipe;
    @BindView(R.id.upgrade_view)
    protected View firmwareUpgradeView;
    @BindView(R.id.settings_overlay)
    protected View settingsOverlay;
    @BindView(R.id.disabled_overlay)
    protected View disabledOverlay;
    /**
     * Only block() writes this flag, so once set it stays set for this holder and shuts off swipe,
     * menu and tile clicks.
     */
    private boolean blocked;
    private boolean secondMenuPartVisible;

    /**
     * Whether this tile is blocked
     */
    @Override
    public boolean isBlocked() {
        return blocked;
    }

    public interface CameraTileViewHolderInterface extends CameraWithMenuViewHolderClientInterface {
        void turnOnCameraFullscreen();

        boolean isBigTile();

        boolean isEnabled();
    }

    public CameraTileViewHolder(CameraInterface camera, View layout, CameraTileViewHolderInterface listener) {
        super(camera, layout, listener);
        this.listener = listener;
        // Tiles stream the low-resolution variant; this must be set before init() so that the
        // renderer and surface size use it.
        this.lowResolution = true;

        // create menu animation
        menuAnimation = new MenuAnimation(frameLayout, new View[]{label, menuImageWrapper}, new MenuAnimation.Side[]{MenuAnimation.Side.TOP, MenuAnimation.Side.BOTTOM});
        init();
    }

    @Override
    protected void setView() {
        super.setView();
        // Swipe permission depends on state that setView may just have changed, such as privacy or
        // online status.
        updateSwipeEnabled();
    }

    @Override
    protected void setListeners() {
    }

    @Override
    public boolean isBigTile() {
        return listener.isBigTile();
    }

    @Optional
    @OnClick
    void changeSize() {
        listener.turnOnCameraFullscreen();
    }

    public void setCameraTileSize() {
        // Makes bound layouts re-read isBigTile, which asks the listener.
        notifyPropertyChanged(BR.bigTile);
    }

    /**
     * hide menu and reset swipe on tile resize
     */
    public void refreshOnResize() {
        // Hides the menu without animation and resets the swipe container width, then re-stacks
        // the overlays.
        hideMenu();
        resetSwipe();
        bringToFront();
    }

    @Override
    public void destroyPreview() {
        super.destroyPreview();
    }

    /**
     * Blocks this tile, hides menu and disables swipe on it
     */
    public void block() {
        blocked = true;
        hideMenu();
        // Recomputes swipe permission so that the new blocked flag disables it right away.
        updateSwipeEnabled();
    }

    public void hideMenu() {
        // Skips the call when the menu is already hidden, so no animation or remote-action update
        // runs.
        if (menuVisible) {
            setMenuVisibility(false, false);
        }
    }

    @Override
    protected void setMenuVisibility(boolean menuVisible, boolean animate) {
        // Here && binds tighter than ||, so a non-animated request always applies, while an
        // animated one applies only for a video view with no swipe panel showing. For example, a
        // tap while a swipe panel is open is ignored.
        if (!animate || isVideoView() && !isSwipeVisible()) {

            // menu can only be shown for the video view
            this.menuVisible = menuVisible && isVideoView();

            Log.d(this, "menu onClick " + this.menuVisible);

            updateRemoteActions();

            menuAnimation.start(animate, this.menuVisible);
            // This tests the requested value, not the field, so a show request on a non-video
            // camera still re-stacks the views.
            if (menuVisible) {
                bringToFront();
            }
        }
    }

    @Override
    protected void bringToFront() {
        // The base layout is raised first, then the shared views, then the overlays, and the swipe
        // layer goes last so it ends up on top.
        layout.bringToFront();
        super.bringToFront();
        settingsOverlay.bringToFront();
        disabledOverlay.bringToFront();
        firmwareUpgradeView.bringToFront();
        layoutToSwipe.bringToFront();
    }

    private boolean isSwipeEnabled() {
        // Because && binds tighter than ||, privacy on allows swiping only when both privacy
        // actions are enabled. Example: online, privacy on, turn-off disabled gives false; privacy
        // off, settings overlay GONE, listener enabled and not blocked gives true.
        return !blocked && camera.isOnline() && (!camera.isPrivacyOn() ||
                isPrivacyTurnOnEnabled() && isPrivacyTurnOffEnabled()) && settingsOverlay.getVisibility() == View.GONE && listener.isEnabled();
    }

    private boolean isSwipeVisible() {
        SwipeableFrameLayout swipeableFrameLayout = getSwipeLayout();
        return swipeableFrameLayout != null && swipeableFrameLayout.isSwipeVisible();
    }

    public void updateSwipeEnabled() {
        SwipeableFrameLayout swipeableFrameLayout = getSwipeLayout();
        if (swipeableFrameLayout != null) {
            swipeableFrameLayout.setSwipeEnabled(isSwipeEnabled());
        }
    }

    public SwipeableFrameLayout getSwipeLayout() {
        if (frameLayout instanceof SwipeableFrameLayout) {
            return (SwipeableFrameLayout) frameLayout;
        } else {
            return null;
        }
    }

    public void resetSwipe() {
        SwipeableFrameLayout swipeableFrameLayout = getSwipeLayout();
        if (swipeableFrameLayout != null) {
            swipeableFrameLayout.resetContainerWidth();
        }
    }

    @Override
    public void onLayoutClick() {
        // A blocked tile ignores taps that would otherwise open or toggle the menu.
        if (!blocked) {
            super.onLayoutClick();
        }
    }

    public void setSecondMenuPartVisible(boolean visible) {
        this.secondMenuPartVisible = visible;
        notifyPropertyChanged(BR.secondMenuPartVisible);
    }

    @Override
    public void onMenuMoreClick(View v) {
        // Toggles between the two menu parts and notifies data binding.
        setSecondMenuPartVisible(!secondMenuPartVisible);
    }
}
