/*
 * Keeps the camera menu's buttons, labels and panels in step with a CameraWithMenuViewHolder. The
 * holder arrives through setVariable or setMenuHolder, which registers it as the one observed
 * object. Its property changes reach onFieldChange, which maps each change to a dirty bit and lets
 * the base class schedule executeBindings. That pass snapshots and clears the bits under the lock
 * and reads only the holder properties the dirty bits reach. It then sets visibility, enabled
 * state, alpha, command tags and click listeners, where each click listener is a small nested
 * class reused across holders that forwards clicks to a holder method.
 */
package com.weldenor.qbeecamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.utils.AndroidUtils;
import com.weldenor.commonutilityandroid.view.CustomTextView;
import com.weldenor.commonutilityandroid.view.MultiLayerImageButton;
import com.weldenor.commonutilityandroid.view.camera.CameraWithMenuViewHolder;

/**
 * Binds a CameraWithMenuViewHolder to the camera menu views. Bits 0x1 to 0x40 of dirtyFlags record
 * pending changes. executeBindings() sets the higher bits only on its local copy, to record which branch each
 * value took.
 */
public  class CameraMenuBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so mapBindings is given no view ids to place into slots; compare CameraNameBinding,
     * which maps seven.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * The public view fields can be reached directly by other code, while the private ones are
     * touched only by the constructor and executeBindings.
     */
    public final LinearLayout fullscreenHeader;
    public final LinearLayout fullscreenFooter;
    public final LinearLayout multiCameraControls;
    public final LinearLayout privacyPanel;
    private final MultiLayerImageButton sirenButton;
    private final CustomTextView sirenLabel;
    private final MultiLayerImageButton snapshotButton;
    private final CustomTextView snapshotLabel;
    private final MultiLayerImageButton recordButton;
    private final CustomTextView recordLabel;
    private final MultiLayerImageButton menuMoreButton;

    private final MultiLayerImageButton privacyButton;

    private final MultiLayerImageButton menuMoreSecondaryButton;

    private final CustomTextView privacyLabel;
    private final MultiLayerImageButton settingsButton;
    private final CustomTextView settingsLabel;
    private final MultiLayerImageButton gridViewButton;
    private final CustomTextView gridViewLabel;
    private final MultiLayerImageButton prevCameraButton;
    private final MultiLayerImageButton nextCameraButton;
    private final MultiLayerImageButton listenButton;
    private final CustomTextView listenLabel;
    private final MultiLayerImageButton talkButton;
    private final CustomTextView talkLabel;
    public final LinearLayout sirenPanel;
    public final LinearLayout cameraInfoPanel;
    public final LinearLayout zoomPanel;
    public final LinearLayout listenPanel;
    public final CustomTextView statusLabel;
    public final LinearLayout recordPanel;
    public final LinearLayout topPanel;
    public final LinearLayout snapshotPanel;
    public final LinearLayout talkPanel;
    public final LinearLayout privacyToggleRow;

    /**
     * Holder last passed to setMenuHolder, possibly null; with null, executeBindings treats every
     * holder property as false and detaches all click listeners.
     */
    private CameraWithMenuViewHolder menuHolder;

    /**
     * Each listener object is created on the first pass that has a non-null holder and is then
     * reused, with setHolder repointing it at the current holder.
     */
    private CameraMenuBinding.PrevCameraClickListener prevCameraListener;
    private CameraMenuBinding.NextCameraClickListener nextCameraListener;
    private CameraMenuBinding.CameraActionClickListener cameraActionListener;
    private CameraMenuBinding.GridViewClickListener gridViewListener;
    private CameraMenuBinding.SettingsClickListener settingsListener;
    private CameraMenuBinding.MenuMoreClickListener menuMoreListener;

    /**
     * Pending-change bits, read and written only while holding the lock on this. The -1L start
     * value is replaced by 0x40 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    /**
     * roots[0] is the root view, and the binding array has 34 slots, indexes 0 to 33. Every bound
     * view has its tag cleared before invalidateAll runs. The first pass then sets the command tags
     * and all visibility.
     */
    public CameraMenuBinding(android.databinding.DataBindingComponent bindingComponent, View[] roots) {
        // The 1 is the count of observed local fields; slot 0 is the holder that setMenuHolder
        // registers through updateRegistration.
        super(bindingComponent, roots[0], 1);
        // Fills an array of 34 slots from the views under the roots; a slot holding another view
        // type makes the cast below throw ClassCastException, and an empty one makes setTag throw
        // NullPointerException.
        final Object[] bindings =
                mapBindings(bindingComponent, roots, 34, sIncludes, sViewsWithIds);
        this.fullscreenHeader = (LinearLayout) bindings[32];
        this.fullscreenHeader.setTag(null);
        this.fullscreenFooter = (LinearLayout) bindings[30];
        this.fullscreenFooter.setTag(null);
        this.multiCameraControls = (LinearLayout) bindings[28];
        this.multiCameraControls.setTag(null);
        this.privacyPanel = (LinearLayout) bindings[4];
        this.privacyPanel.setTag(null);
        this.sirenButton = (MultiLayerImageButton) bindings[11];
        this.sirenButton.setTag(null);
        this.sirenLabel = (CustomTextView) bindings[12];
        this.sirenLabel.setTag(null);
        this.snapshotButton = (MultiLayerImageButton) bindings[14];
        this.snapshotButton.setTag(null);
        this.snapshotLabel = (CustomTextView) bindings[15];
        this.snapshotLabel.setTag(null);
        this.recordButton = (MultiLayerImageButton) bindings[17];
        this.recordButton.setTag(null);
        this.recordLabel = (CustomTextView) bindings[18];
        this.recordLabel.setTag(null);
        this.menuMoreButton = (MultiLayerImageButton) bindings[2];
        this.menuMoreButton.setTag(null);

        this.privacyButton = (MultiLayerImageButton) bindings[20];
        this.privacyButton.setTag(null);

        this.menuMoreSecondaryButton = (MultiLayerImageButton) bindings[23];
        this.menuMoreSecondaryButton.setTag(null);

        this.privacyLabel = (CustomTextView) bindings[24];
        this.privacyLabel.setTag(null);

        this.settingsButton = (MultiLayerImageButton) bindings[26];
        this.settingsButton.setTag(null);
        this.settingsLabel = (CustomTextView) bindings[27];
        this.settingsLabel.setTag(null);
        this.gridViewButton = (MultiLayerImageButton) bindings[29];
        this.gridViewButton.setTag(null);
        this.gridViewLabel = (CustomTextView) bindings[3];
        this.gridViewLabel.setTag(null);
        this.prevCameraButton = (MultiLayerImageButton) bindings[31];
        this.prevCameraButton.setTag(null);
        this.nextCameraButton = (MultiLayerImageButton) bindings[33];
        this.nextCameraButton.setTag(null);
        this.listenButton = (MultiLayerImageButton) bindings[5];
        this.listenButton.setTag(null);
        this.listenLabel = (CustomTextView) bindings[6];
        this.listenLabel.setTag(null);
        this.talkButton = (MultiLayerImageButton) bindings[8];
        this.talkButton.setTag(null);
        this.talkLabel = (CustomTextView) bindings[9];
        this.talkLabel.setTag(null);
        this.sirenPanel = (LinearLayout) bindings[0];
        this.sirenPanel.setTag(null);
        this.cameraInfoPanel = (LinearLayout) bindings[1];
        this.cameraInfoPanel.setTag(null);
        this.zoomPanel = (LinearLayout) bindings[22];
        this.zoomPanel.setTag(null);
        this.listenPanel = (LinearLayout) bindings[19];
        this.listenPanel.setTag(null);
        this.statusLabel = (CustomTextView) bindings[21];
        this.statusLabel.setTag(null);
        this.recordPanel = (LinearLayout) bindings[16];
        this.recordPanel.setTag(null);
        this.topPanel = (LinearLayout) bindings[25];
        this.topPanel.setTag(null);
        this.snapshotPanel = (LinearLayout) bindings[10];
        this.snapshotPanel.setTag(null);
        this.talkPanel = (LinearLayout) bindings[13];
        this.talkPanel.setTag(null);
        this.privacyToggleRow = (LinearLayout) bindings[7];
        this.privacyToggleRow.setTag(null);

        // Stores this binding on the root views so it can later be found from them.
        setRootTag(roots);
        // Comes after every view field is assigned because the pass it schedules writes to all of
        // them.
        invalidateAll();
    }

    /**
     * This assigns rather than ORs, so any earlier bits are dropped. Nothing is lost, because 0x40
     * is part of every low-bit mask that executeBindings() tests.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x40L;
        }
        // Schedules executeBindings instead of running it now, so changes made before it runs
        // share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Turns false as soon as executeBindings has taken its snapshot, since that pass
            // clears every bit at once.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewHolder is accepted, and null is passed on to setMenuHolder. Any other id
        // returns false and changes nothing, and a value of another type throws
        // ClassCastException.
        switch(variableId) {
            case BR.viewHolder :
                setMenuHolder((CameraWithMenuViewHolder) variable);
                return true;
        }
        return false;
    }


    @Override
    protected boolean onFieldChange(
            int localFieldId, Object object, int fieldId) {
        // Local field 0 is the registered holder. A true return makes the base class request a
        // rebind, while false drops the change.
        switch (localFieldId) {
            case 0 :
                return setDirtyForField((CameraWithMenuViewHolder) object, fieldId);
        }
        return false;
    }

    /**
     * Maps a holder property id to its own dirty bit, so executeBindings() recomputes only the views that depend
     * on it. Field 0 marks 0x1, which is part of every mask.
     */
    private boolean setDirtyForField(
            CameraWithMenuViewHolder viewHolder, int fieldId) {
        // Example: a multipleCameras change sets 0x20, which only the 0x7f and 0x61 masks contain.
        // executeBindings then updates just the enabled state and alpha of the multi-camera
        // controls and the grid button's enabled state. privacyTurnOnEnabled has no bit here, so a
        // change to it is picked up only through BR._all, a new holder or invalidateAll.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.bigTile: {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            case BR.fullscreen: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case BR.gridItem: {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.multipleCameras: {
                synchronized(this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            }
            case BR.secondMenuPartVisible: {
                synchronized(this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        // Any other property id returns false, so its change schedules no pass.
        return false;
    }

    /**
     * Setting 0x1 makes executeBindings() re-read every holder property, since every mask includes 0x1.
     */
    public void setMenuHolder(CameraWithMenuViewHolder ViewHolder) {
        // Swaps the observed object in slot 0. The previous holder stops reporting changes, and
        // the new one, if non-null, starts reaching onFieldChange.
        updateRegistration(0, ViewHolder);
        this.menuHolder = ViewHolder;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the holder changed, then schedules a pass for the
        // 0x1 bit set above.
        notifyPropertyChanged(BR.viewHolder);
        super.requestRebind();
    }



    @Override
    protected void executeBindings() {
        // Takes the pending bits and clears the field in one locked step. A change flagged while
        // this pass runs sets the field again and gets its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean defaultView = false;
        int menuHolderIsFullscreenViewVisibleViewGone = 0;
        int viewHolderIsBigTileViewVisibleViewGone = 0;
        boolean gridItemOrBigTile = false;
        boolean viewHolderIsPrivacyTurnOnEnabled = false;
        boolean notFullscreen = false;
        boolean viewHolderIsBigTile = false;
        // Read once into a local so the whole pass uses one holder. If it is null, every isX()
        // read below is skipped and counts as false.
        CameraWithMenuViewHolder menuHolder = this.menuHolder;
        boolean menuHolderIsFullscreen = false;
        boolean bigTileOrSecondMenuPartVisible = false;
        boolean menuHolderIsSecondMenuPartVisible = false;
        boolean menuHolderIsMultipleCameras = false;
        boolean menuHolderIsGridItem = false;
        boolean privacyTurnOnVisible = false;
        boolean topPanelVisible = false;
        float menuHolderIsMultipleCamerasAlpha = 0.0f;
        int zoomPanelVisibility = 0;
        int cameraInfoPanelVisibility = 0;
        int privacyPanelVisibility = 0;
        int listenPanelVisibility = 0;
        int recordPanelVisibility = 0;
        int topPanelVisibility = 0;
        CameraMenuBinding.CameraActionClickListener menuHolderCameraAction = null;
        CameraMenuBinding.SettingsClickListener menuHolderSettings = null;
        CameraMenuBinding.GridViewClickListener menuHolderGridView = null;
        CameraMenuBinding.MenuMoreClickListener menuHolderMenuMore = null;
        CameraMenuBinding.NextCameraClickListener menuHolderNextCamera = null;
        CameraMenuBinding.PrevCameraClickListener menuHolderPrevCamera = null;

        // Bit 0x800000 marks a phone and 0x1000000 a tablet. Only the phone bit is tested later,
        // since on a tablet the top panel is shown whatever the holder says. 0x5b covers holder,
        // fullscreen, bigTile, secondMenuPartVisible and invalidate, the inputs of the top-panel
        // rule.
        if ((dirtyFlags & 0x5bL) != 0 && (dirtyFlags & 0x5bL) != 0) {
            if (AndroidUtils.isTablet()) {
                dirtyFlags |= 0x1000000L;
            } else {
                dirtyFlags |= 0x800000L;
            }
        }

        // Each inner mask below is the low bits of the properties its value depends on, so a pass
        // reads only what the dirty properties affect.
        if (((dirtyFlags & 0x7fL) != 0)) {
            // Listeners are repointed only on a holder change (0x1) or invalidateAll (0x40). With
            // a null holder the locals stay null, so the matching setOnClickListener calls detach
            // every handler.
            if (((dirtyFlags & 0x41L) != 0) && menuHolder != null) {
                if (menuMoreListener == null) {
                    menuMoreListener = new CameraMenuBinding.MenuMoreClickListener();
                }
                menuHolderMenuMore = menuMoreListener.setHolder(menuHolder);
                if (gridViewListener == null) {
                    gridViewListener = new CameraMenuBinding.GridViewClickListener();
                }
                menuHolderGridView = gridViewListener.setHolder(menuHolder);
                if (prevCameraListener == null) {
                    prevCameraListener = new CameraMenuBinding.PrevCameraClickListener();
                }
                menuHolderPrevCamera = prevCameraListener.setHolder(menuHolder);
                if (nextCameraListener == null) {
                    nextCameraListener = new CameraMenuBinding.NextCameraClickListener();
                }
                menuHolderNextCamera = nextCameraListener.setHolder(menuHolder);
                if (cameraActionListener == null) {
                    cameraActionListener = new CameraMenuBinding.CameraActionClickListener();
                }
                menuHolderCameraAction = cameraActionListener.setHolder(menuHolder);
                if (settingsListener == null) {
                    settingsListener = new CameraMenuBinding.SettingsClickListener();
                }
                menuHolderSettings = settingsListener.setHolder(menuHolder);
            }

            // 0x59 (holder, bigTile, secondMenuPartVisible, invalidate) gates the privacy, listen,
            // record, snapshot and talk panels, which need bigTile and privacyTurnOnEnabled.
            if (((dirtyFlags & 0x59L) != 0)) {
                if (menuHolder != null) {
                    // read viewHolder.privacyTurnOnEnabled
                    viewHolderIsPrivacyTurnOnEnabled = menuHolder.isPrivacyTurnOnEnabled();
                    // read viewHolder.bigTile
                    viewHolderIsBigTile = menuHolder.isBigTile();
                }
                // 0x400, set when privacy turn-on is enabled, makes the block testing 0x8000400
                // read bigTile again.
                if (((dirtyFlags & 0x59L) != 0)) {
                    if (viewHolderIsPrivacyTurnOnEnabled) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if (((dirtyFlags & 0x49L) != 0)) {
                    if (viewHolderIsBigTile) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                // The not-bigTile bit 0x800000000 later allows secondMenuPartVisible to be read,
                // because bigTileOrSecondMenuPartVisible needs it only when bigTile is false.
                if (((dirtyFlags & 0x40059L) != 0)) {
                    if (viewHolderIsBigTile) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                // The not-bigTile bit 0x20000000000 likewise requests secondMenuPartVisible, here
                // for defaultView.
                if (((dirtyFlags & 0x459L) != 0)) {
                    if (viewHolderIsBigTile) {
                        dirtyFlags |= 0x40000000000L;
                    } else {
                        dirtyFlags |= 0x20000000000L;
                    }
                }
                if (((dirtyFlags & 0x49L) != 0)) {
                    // read viewHolder.bigTile ? View.VISIBLE : View.GONE
                    viewHolderIsBigTileViewVisibleViewGone = viewHolderIsBigTile ? View.VISIBLE : View.GONE;
                }
            }
            if (((dirtyFlags & 0x5fL) != 0)) {
                if (menuHolder != null) {
                    // read viewHolder.fullscreen
                    menuHolderIsFullscreen = menuHolder.isFullscreen();
                }
                if (((dirtyFlags & 0x43L) != 0)) {
                    if (menuHolderIsFullscreen) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // 0x8000000, set when not fullscreen, is what later lets gridItem be read. In
                // fullscreen gridItem is never read because the result is forced true.
                if (((dirtyFlags & 0x5fL) != 0)) {
                    if (menuHolderIsFullscreen) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                if (((dirtyFlags & 0x43L) != 0)) {
                    // read viewHolder.fullscreen ? View.VISIBLE : View.GONE
                    menuHolderIsFullscreenViewVisibleViewGone = menuHolderIsFullscreen ? View.VISIBLE : View.GONE;
                }
            }
            if (((dirtyFlags & 0x61L) != 0)) {
                if (menuHolder != null) {
                    // read viewHolder.multipleCameras
                    menuHolderIsMultipleCameras = menuHolder.isMultipleCameras();
                }
                // With a null holder or a single camera this stays false, giving alpha 0.5 and
                // disabled controls.
                if (((dirtyFlags & 0x61L) != 0)) {
                    if (menuHolderIsMultipleCameras) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // read viewHolder.multipleCameras ? 1.0f : 0.5f
                menuHolderIsMultipleCamerasAlpha = menuHolderIsMultipleCameras ? 1.0f : 0.5f;
            }
        }
        // Phone only: the top panel depends on fullscreen, and the not-fullscreen bit 0x40000
        // pulls in the bigTile read that bigTileOrSecondMenuPartVisible needs.
        if (((dirtyFlags & 0x800000L) != 0)) {
            notFullscreen = !menuHolderIsFullscreen;
            if (((dirtyFlags & 0x800000L) != 0)) {
                if (notFullscreen) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
        }

        // 0x8000000 reads gridItem when not fullscreen. 0x400 re-reads bigTile and sets the
        // bigTile branch bits again when privacy turn-on is enabled.
        if (((dirtyFlags & 0x8000400L) != 0)) {
            if (((dirtyFlags & 0x8000000L) != 0)) {
                if (menuHolder != null) {
                    // read viewHolder.gridItem
                    menuHolderIsGridItem = menuHolder.isGridItem();
                }
            }
            if (((dirtyFlags & 0x400L) != 0)) {
                if (menuHolder != null) {
                    // read viewHolder.bigTile
                    viewHolderIsBigTile = menuHolder.isBigTile();
                }
                if (((dirtyFlags & 0x49L) != 0)) {
                    if (viewHolderIsBigTile) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                if (((dirtyFlags & 0x40059L) != 0)) {
                    if (viewHolderIsBigTile) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                if (((dirtyFlags & 0x459L) != 0)) {
                    if (viewHolderIsBigTile) {
                        dirtyFlags |= 0x40000000000L;
                    } else {
                        dirtyFlags |= 0x20000000000L;
                    }
                }

            }
        }
        // Turns menuHolderIsGridItem into fullscreen || gridItem. Example: fullscreen true leaves
        // gridItem unread and forces true, while fullscreen false keeps the value read under
        // 0x8000000. The false branch bit 0x200000 then pulls in the bigTile read.
        if (((dirtyFlags & 0x5fL) != 0)) {
            if (menuHolderIsFullscreen) {
                menuHolderIsGridItem = true;
            }
            if (((dirtyFlags & 0x5fL) != 0)) {
                if (menuHolderIsGridItem) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
        } else {
            menuHolderIsGridItem = false;
        }
        // The mask is 0x200000 (neither fullscreen nor grid item) or 0x40000 (phone, not
        // fullscreen). Both need bigTile, which the 0x59 block skips when only fullscreen or
        // gridItem changed.
        if (((dirtyFlags & 0x240000L) != 0)) {
            if (menuHolder != null) {
                // read viewHolder.bigTile
                viewHolderIsBigTile = menuHolder.isBigTile();
            }
            if (((dirtyFlags & 0x49L) != 0)) {
                if (viewHolderIsBigTile) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            if (((dirtyFlags & 0x40059L) != 0)) {
                if (viewHolderIsBigTile) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
            }
            if (((dirtyFlags & 0x459L) != 0)) {
                if (viewHolderIsBigTile) {
                    dirtyFlags |= 0x40000000000L;
                } else {
                    dirtyFlags |= 0x20000000000L;
                }
            }
        }
        // gridItemOrBigTile is fullscreen || gridItem || bigTile. When it is false, bits
        // 0x20000000 and 0x80000000 request secondMenuPartVisible below.
        if (((dirtyFlags & 0x5fL) != 0)) {
            // read (fullscreen || gridItem) ? true : viewHolder.bigTile
            gridItemOrBigTile = menuHolderIsGridItem ? true : viewHolderIsBigTile;
            if (((dirtyFlags & 0x5fL) != 0)) {
                if (gridItemOrBigTile) {
                    dirtyFlags |= 0x40000000L;
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x20000000L;
                    dirtyFlags |= 0x80000000L;
                }
            }
        }
        // secondMenuPartVisible is read only when a branch needs it: not gridItemOrBigTile
        // (0x20000000, 0x80000000) or not bigTile (0x800000000, 0x20000000000). defaultView, its
        // negation, is set only in the 0x80000000 and 0x20000000000 cases.
        if (((dirtyFlags & 0x208a0000000L) != 0)) {
            if (menuHolder != null) {
                // read viewHolder.secondMenuPartVisible
                menuHolderIsSecondMenuPartVisible = menuHolder.isSecondMenuPartVisible();
            }
            if (((dirtyFlags & 0x20080000000L) != 0)) {
                defaultView = !menuHolderIsSecondMenuPartVisible;
            }
        }
        // zoomPanelHidden is gridItemOrBigTile || secondMenuPartVisible, and cameraInfoPanelHidden
        // is gridItemOrBigTile || !secondMenuPartVisible. Example: with fullscreen, gridItem and
        // bigTile all false, secondMenuPartVisible true hides the zoom panel and shows camera
        // info, and false does the reverse. If any of the three is true, both are hidden.
        if (((dirtyFlags & 0x5fL) != 0)) {
            boolean zoomPanelHidden = gridItemOrBigTile ? true : menuHolderIsSecondMenuPartVisible;
            boolean cameraInfoPanelHidden = gridItemOrBigTile ? true : defaultView;
            if (((dirtyFlags & 0x5fL) != 0)) {
                if (zoomPanelHidden) {
                    dirtyFlags |= 0x400000000L;
                } else {
                    dirtyFlags |= 0x200000000L;
                }
            }
            if (((dirtyFlags & 0x5fL) != 0)) {
                if (cameraInfoPanelHidden) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            zoomPanelVisibility = zoomPanelHidden ? View.GONE : View.VISIBLE;
            cameraInfoPanelVisibility = cameraInfoPanelHidden ? View.GONE : View.VISIBLE;
        }
        // bigTile || secondMenuPartVisible decides the privacy panel and privacy toggle row, and
        // it is kept for the phone top-panel rule below.
        if (((dirtyFlags & 0x40059L) != 0)) {
            // read viewHolder.bigTile ? true : viewHolder.secondMenuPartVisible
            bigTileOrSecondMenuPartVisible = viewHolderIsBigTile ? true : menuHolderIsSecondMenuPartVisible;
            if (((dirtyFlags & 0x59L) != 0)) {
                if (bigTileOrSecondMenuPartVisible) {
                    dirtyFlags |= 0x4000000000L;
                } else {
                    dirtyFlags |= 0x2000000000L;
                }
            }
            if (((dirtyFlags & 0x59L) != 0)) {
                privacyPanelVisibility = bigTileOrSecondMenuPartVisible ? View.VISIBLE : View.GONE;
            }
        }
        // defaultView becomes bigTile || !secondMenuPartVisible. Example: bigTile false and
        // secondMenuPartVisible true give false, which hides the record, snapshot, talk and listen
        // panels. bigTile true shows the first three, and the listen panel too if privacy turn-on
        // is enabled.
        if (((dirtyFlags & 0x459L) != 0)) {
            if (viewHolderIsBigTile) {
                defaultView = true;
            }
            if (((dirtyFlags & 0x59L) != 0)) {
                if (defaultView) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if (((dirtyFlags & 0x59L) != 0)) {
                // read defaultView ? View.VISIBLE : View.GONE
                recordPanelVisibility = defaultView ? View.VISIBLE : View.GONE;
                // read defaultView && viewHolder.privacyTurnOnEnabled
                privacyTurnOnVisible = defaultView && viewHolderIsPrivacyTurnOnEnabled;
                if (((dirtyFlags & 0x59L) != 0)) {
                    if (privacyTurnOnVisible) {
                        dirtyFlags |= 0x4000000L;
                    } else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                // read defaultView && viewHolder.privacyTurnOnEnabled ? View.VISIBLE : View.GONE
                listenPanelVisibility = privacyTurnOnVisible ? View.VISIBLE : View.GONE;
            }
        }
        // Phone: the top panel shows only when not fullscreen and either bigTile or
        // secondMenuPartVisible holds. On a tablet this is skipped and the next block forces true.
        if (((dirtyFlags & 0x800000L) != 0)) {
            topPanelVisible = notFullscreen && bigTileOrSecondMenuPartVisible;
        }
        if (((dirtyFlags & 0x5bL) != 0)) {
            if (AndroidUtils.isTablet()) {
                topPanelVisible = true;
            }
            if (((dirtyFlags & 0x5bL) != 0)) {
                if (topPanelVisible) {
                    dirtyFlags |= 0x10000000000L;
                } else {
                    dirtyFlags |= 0x8000000000L;
                }
            }
            topPanelVisibility = topPanelVisible ? View.VISIBLE : View.GONE;
        }
        // 0x43 covers holder, fullscreen and invalidate; these three views show only in
        // fullscreen.
        if (((dirtyFlags & 0x43L) != 0)) {
            this.fullscreenHeader.setVisibility(menuHolderIsFullscreenViewVisibleViewGone);
            this.fullscreenFooter.setVisibility(menuHolderIsFullscreenViewVisibleViewGone);
            this.multiCameraControls.setVisibility(menuHolderIsFullscreenViewVisibleViewGone);
        }
        // Multi-camera controls and the grid button are enabled only with several cameras.
        if (((dirtyFlags & 0x61L) != 0)) {
            this.multiCameraControls.setEnabled(menuHolderIsMultipleCameras);
            this.gridViewButton.setEnabled(menuHolderIsMultipleCameras);
            // setAlpha needs API 11
            if (getBuildSdkInt() >= 11) {
                this.multiCameraControls.setAlpha(menuHolderIsMultipleCamerasAlpha);
            }
        }

        // recordPanelVisibility is shared by the record, snapshot and talk panels, and
        // privacyPanelVisibility by privacyPanel and privacyToggleRow.
        if (((dirtyFlags & 0x59L) != 0)) {
            this.privacyPanel.setVisibility(privacyPanelVisibility);
            this.listenPanel.setVisibility(listenPanelVisibility);
            this.recordPanel.setVisibility(recordPanelVisibility);
            this.snapshotPanel.setVisibility(recordPanelVisibility);
            this.talkPanel.setVisibility(recordPanelVisibility);
            this.privacyToggleRow.setVisibility(privacyPanelVisibility);
        }


        // Runs only when the snapshot holds 0x40, since these tags do not depend on the holder.
        // The tag is what tells apart the six buttons that share menuHolderCameraAction.
        if (((dirtyFlags & 0x40L) != 0)) {
            this.sirenButton.setTag(CameraWithMenuViewHolder.CameraCommand.SIREN);
            this.snapshotButton.setTag(CameraWithMenuViewHolder.CameraCommand.SNAPSHOT);
            this.recordButton.setTag(CameraWithMenuViewHolder.CameraCommand.RECORD);
            this.privacyButton.setTag(CameraWithMenuViewHolder.CameraCommand.PRIVACY);
            this.listenButton.setTag(CameraWithMenuViewHolder.CameraCommand.LISTEN);
            this.talkButton.setTag(CameraWithMenuViewHolder.CameraCommand.TALK);
        }
        // Same mask as the listener setup above, so a null holder here detaches every listener.
        if ((dirtyFlags & 0x41L) != 0) {
            this.sirenButton.setOnClickListener(menuHolderCameraAction);
            this.snapshotButton.setOnClickListener(menuHolderCameraAction);
            this.recordButton.setOnClickListener(menuHolderCameraAction);
            this.menuMoreButton.setOnClickListener(menuHolderMenuMore);
            this.privacyButton.setOnClickListener(menuHolderCameraAction);
            this.menuMoreSecondaryButton.setOnClickListener(menuHolderMenuMore);
            this.settingsButton.setOnClickListener(menuHolderSettings);
            this.gridViewButton.setOnClickListener(menuHolderGridView);
            this.prevCameraButton.setOnClickListener(menuHolderPrevCamera);
            this.nextCameraButton.setOnClickListener(menuHolderNextCamera);
            this.listenButton.setOnClickListener(menuHolderCameraAction);
            this.talkButton.setOnClickListener(menuHolderCameraAction);
        }
        // Labels and the status line show only for a big tile; 0x49 covers holder, bigTile and
        // invalidate.
        if (((dirtyFlags & 0x49L) != 0)) {
            this.sirenLabel.setVisibility(viewHolderIsBigTileViewVisibleViewGone);
            this.snapshotLabel.setVisibility(viewHolderIsBigTileViewVisibleViewGone);
            this.recordLabel.setVisibility(viewHolderIsBigTileViewVisibleViewGone);

            this.privacyLabel.setVisibility(viewHolderIsBigTileViewVisibleViewGone);

            this.settingsLabel.setVisibility(viewHolderIsBigTileViewVisibleViewGone);
            this.gridViewLabel.setVisibility(viewHolderIsBigTileViewVisibleViewGone);
            this.listenLabel.setVisibility(viewHolderIsBigTileViewVisibleViewGone);
            this.talkLabel.setVisibility(viewHolderIsBigTileViewVisibleViewGone);
            this.statusLabel.setVisibility(viewHolderIsBigTileViewVisibleViewGone);

        }
        if (((dirtyFlags & 0x5fL) != 0)) {
            this.cameraInfoPanel.setVisibility(cameraInfoPanelVisibility);
            this.zoomPanel.setVisibility(zoomPanelVisibility);
        }

        // Uses the same 0x5b mask under which the tablet test and top-panel rule were computed.
        if ((dirtyFlags & 0x5bL) != 0) {
            this.topPanel.setVisibility(topPanelVisibility);
        }
    }

    // Listener Stub Implementations

    public static class MenuMoreClickListener implements android.view.View.OnClickListener {
        /**
         * Current holder. The binding attaches a listener only after setHolder with a non-null
         * holder, so it is set when onClick runs.
         */
        private CameraWithMenuViewHolder holder;

        /**
         * Returns null for a null holder, so the caller attaches no listener; otherwise returns
         * this same instance.
         */
        public CameraMenuBinding.MenuMoreClickListener setHolder(CameraWithMenuViewHolder  holder) {
            this.holder = holder;
            return holder == null ? null : this;
        }

        @Override
        public void onClick(android.view.View v) {
            this.holder.onMenuMoreClick(v);
        }

    }

    /**
     * Same pattern as MenuMoreClickListener; attached only to gridViewButton and forwards to
     * switchToGridView.
     */
    public static class GridViewClickListener implements android.view.View.OnClickListener {
        private CameraWithMenuViewHolder holder;

        public CameraMenuBinding.GridViewClickListener setHolder(CameraWithMenuViewHolder holder) {
            this.holder = holder;
            return holder == null ? null : this;
        }

        @Override
        public void onClick(android.view.View v) {
            this.holder.switchToGridView(v);
        }

    }

    /**
     * Attached only to prevCameraButton; forwards the clicked view to prevCamera.
     */
    public static class PrevCameraClickListener implements android.view.View.OnClickListener {
        private CameraWithMenuViewHolder holder;

        public PrevCameraClickListener setHolder(CameraWithMenuViewHolder holder) {
            this.holder = holder;
            return holder == null ? null : this;
        }

        @Override
        public void onClick(android.view.View v) {
            this.holder.prevCamera(v);
        }

    }

    /**
     * Attached only to nextCameraButton; forwards the clicked view to nextCamera.
     */
    public static class NextCameraClickListener implements android.view.View.OnClickListener {
        private CameraWithMenuViewHolder holder;

        public CameraMenuBinding.NextCameraClickListener setHolder(CameraWithMenuViewHolder holder) {
            this.holder = holder;
            return holder == null ? null : this;
        }

        @Override
        public void onClick(android.view.View v) {
            this.holder.nextCamera(v);
        }

    }

    /**
     * Shared by the siren, snapshot, record, privacy, listen and talk buttons. startCameraAction
     * gets the clicked view, whose tag holds its CameraCommand.
     */
    public static class CameraActionClickListener implements android.view.View.OnClickListener {
        private CameraWithMenuViewHolder holder;

        public CameraMenuBinding.CameraActionClickListener setHolder(CameraWithMenuViewHolder holder) {
            this.holder = holder;
            return holder == null ? null : this;
        }

        @Override
        public void onClick(android.view.View v) {
            this.holder.startCameraAction(v);
        }

    }

    /**
     * Attached only to settingsButton; forwards the clicked view to openSettings.
     */
    public static class SettingsClickListener implements android.view.View.OnClickListener {
        private CameraWithMenuViewHolder holder;

        public CameraMenuBinding.SettingsClickListener setHolder(CameraWithMenuViewHolder holder) {
            this.holder = holder;
            return holder == null ? null : this;
        }

        @Override
        public void onClick(android.view.View v) {
            this.holder.openSettings(v);
        }

    }
}
