/*
 * Binds one TileModel to a device tile with fifteen public views and a private subtitle text view,
 * refreshing only the views whose inputs changed. The model is observed under local id 0. Each
 * property change it reports sets one bit through onChangeTileModel, setTileModel sets 0x1, and
 * invalidateAll sets 0x1000. executeBindings takes and clears the flags, reads from the model only
 * the getters whose masks are hit, and pushes the values through ViewAdapters and
 * TextViewBindingAdapter. Bits 0x1 and 0x1000 lie in every mask, so a new model or a full
 * invalidation refreshes every view.
 */
package com.weldenor.qbeecamera.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldenor.commonutilityandroid.components.RippleView;
import com.weldenor.commonutilityandroid.view.CustomTextView;
import com.weldenor.commonutilityandroid.view.SwipeableFrameLayout;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.views.tiles.TileModel;

public class DeviceTileBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so each of the sixteen slots holds a plain view.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;

    static {
        // These four views land at indices 12 to 15 and keep their tags. The constructor clears
        // the tags only on the views at indices 0 to 11.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.bulb_color_background, 12);
        viewIds.put(R.id.bulb_color, 13);
        viewIds.put(R.id.layout_to_swipe, 14);
        viewIds.put(R.id.state_to_swipe, 15);
    }

    public final ImageView statusIcon;
    public final ImageView bulbColor;
    public final RelativeLayout bulbColorBackground;
    public final ImageView nameIcon;
    public final CustomTextView nameText;
    public final RippleView rippleView;
    public final RelativeLayout layoutToSwipe;
    public final ImageView tileIcon;
    public final ImageView menuIcon;
    public final ImageView offlineIcon;
    public final ImageView privacyIcon;
    public final SwipeableFrameLayout swipeLayout;
    public final ImageView recordIcon;
    public final ImageView swipeIcon;
    public final CustomTextView stateText;
    private final CustomTextView subtitleText;
    private TileModel tileModel;
    /**
     * 0x1 stands for a new model or property id 0, 0x2 to 0x800 for the property ids mapped in
     * onChangeTileModel, and 0x1000 for a full invalidation.
     */
    private long dirtyFlags = -1;

    public DeviceTileBinding(DataBindingComponent bindingComponent, View view) {
        // Reserves one observable local field, id 0, which holds the model.
        super(bindingComponent, view, 1);
        final Object[] bindings = mapBindings(bindingComponent, view, 16, includes, viewIds);
        this.statusIcon = (ImageView) bindings[6];
        this.statusIcon.setTag(null);
        this.bulbColor = (ImageView) bindings[13];
        this.bulbColorBackground = (RelativeLayout) bindings[12];
        this.nameIcon = (ImageView) bindings[2];
        this.nameIcon.setTag(null);
        this.nameText = (CustomTextView) bindings[3];
        this.nameText.setTag(null);
        this.rippleView = (RippleView) bindings[1];
        this.rippleView.setTag(null);
        this.layoutToSwipe = (RelativeLayout) bindings[14];
        this.tileIcon = (ImageView) bindings[10];
        this.tileIcon.setTag(null);
        this.subtitleText = (CustomTextView) bindings[11];
        this.subtitleText.setTag(null);
        this.menuIcon = (ImageView) bindings[4];
        this.menuIcon.setTag(null);
        this.offlineIcon = (ImageView) bindings[7];
        this.offlineIcon.setTag(null);
        this.privacyIcon = (ImageView) bindings[5];
        this.privacyIcon.setTag(null);
        this.stateText = (CustomTextView) bindings[15];
        this.swipeLayout = (SwipeableFrameLayout) bindings[0];
        this.swipeLayout.setTag(null);
        this.recordIcon = (ImageView) bindings[9];
        this.recordIcon.setTag(null);
        this.swipeIcon = (ImageView) bindings[8];
        this.swipeIcon.setTag(null);
        this.setRootTag(view);
        // The first pass runs every block against a model that is still null, so the views receive
        // the default values of the locals.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits; 0x1000 lies in every mask and so covers them.
            dirtyFlags = 0x1000L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Variable id 28 is the only one accepted; any other id returns false without side
            // effects.
            case 28 :
                setTileModel((TileModel) variable);
                return true;
        }
        return false;
    }

    public void setTileModel(TileModel tileModel) {
        // Observes the model under local id 0, so its property changes reach onChangeTileModel.
        this.updateRegistration(0, tileModel);
        this.tileModel = tileModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 is in use; other ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeTileModel((TileModel) object, fieldId);
        }
        return false;
    }

    // Marks the dirty flag that belongs to the changed property id
    private boolean onChangeTileModel(TileModel tileModel, int fieldId) {
        // Property id to bit: 0→0x1, 15→0x2, 6→0x4, 8→0x8, 7→0x10, 5→0x20, 14→0x40, 17→0x80,
        // 21→0x100, 13→0x200, 16→0x400, 26→0x800. Any other id returns false and sets nothing.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            case 15:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            case 6:
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            case 8:
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            case 7:
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            case 5:
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            case 14:
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            case 17:
                synchronized (this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
            case 21:
                synchronized (this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
            case 13:
                synchronized (this) {
                    dirtyFlags |= 0x200L;
                }
                return true;
            case 16:
                synchronized (this) {
                    dirtyFlags |= 0x400L;
                }
                return true;
            case 26:
                synchronized (this) {
                    dirtyFlags |= 0x800L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so a bit set during this pass survives
        // for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These locals keep their defaults when the model is null or their block is skipped. A
        // skipped value is never pushed, because each view update below is gated by the same mask
        // as the block that fills it.
        java.lang.String tileModelTagline = null;
        boolean tileModelSwipeable = false;
        java.lang.Integer tileModelBackgroundColor = null;
        com.weldenor.qbeecamera.views.tiles.TileModel tileModel = this.tileModel;
        boolean tileModelHighlighted = false;
        int nameIconResId = 0;
        int tileModelColor1 = 0;
        int tileModelColor = 0;
        int tileModelColor2 = 0;
        java.lang.Boolean tileModelEnabled = null;
        int tileModelStrokeColor = 0;
        java.lang.String tileModelSubtitleState = null;
        java.lang.String nameTextValue = null;
        if ((dirtyFlags & 0x1fffL) != 0) {


            // 0x101f covers property ids 0, 15, 6, 8 and 7 plus a full invalidation. The three
            // color reads and getEnabled() feed only the name icon resource.
            if ((dirtyFlags & 0x101fL) != 0) {
                if (tileModel != null) {
                    tileModelColor = tileModel.getColor();
                    tileModelColor1 = tileModel.getColor();
                    tileModelColor2 = tileModel.getColor();
                    tileModelEnabled = tileModel.getEnabled();
                }
                // Runs even when the model is null, and then receives a null enabled value and
                // three zero colors.
                nameIconResId = com.weldenor.commonutilityandroid.utils.DataBindingUtils.nullableBoolean(tileModelEnabled, tileModelColor, tileModelColor2, tileModelColor1);
            }
            // Example: property 13 sets 0x200. 0x200 & 0x1201 is nonzero, while every other inner
            // mask gives 0, so only the stroke-color updates run.
            if ((dirtyFlags & 0x1201L) != 0) {

                if (tileModel != null) {
                    tileModelStrokeColor = tileModel.getStrokeColor();
                }
            }
            // 0x11c1 covers property ids 14, 17 and 21 (bits 0x40, 0x80 and 0x100) plus 0x1 and
            // 0x1000.
            if ((dirtyFlags & 0x11c1L) != 0) {


                if (tileModel != null) {
                    tileModelSwipeable = tileModel.isSwipeable();
                    tileModelSubtitleState = tileModel.getTitle();
                    tileModelTagline = tileModel.getTagline();
                }
                // The name text is built from getTitle() here, before the 0x1801 block below reuses
                // tileModelSubtitleState for getShortTitle(). Moving that block above this one would feed getShortTitle()
                // into the name text.
                nameTextValue = com.weldenor.commonutilityandroid.utils.DataBindingUtils.nullableBoolean(tileModelSwipeable, tileModelSubtitleState, tileModelTagline, tileModelSubtitleState);
            }
            // 0x1021 covers property id 5 (bit 0x20); the value becomes the name icon's tint.
            if ((dirtyFlags & 0x1021L) != 0) {

                if (tileModel != null) {
                    tileModelBackgroundColor = tileModel.getBackgroundColor();
                }
            }
            // 0x1401 covers property id 16 (bit 0x400).
            if ((dirtyFlags & 0x1401L) != 0) {

                if (tileModel != null) {
                    tileModelHighlighted = tileModel.isHighlighted();
                }
            }
            // 0x1801 covers property id 26 (bit 0x800).
            if ((dirtyFlags & 0x1801L) != 0) {

                if (tileModel != null) {
                    // Overwrites the value read from getTitle(). subtitleText is set from this local only
                    // under 0x1801, so it receives getShortTitle(), or null when the model is null.
                    tileModelSubtitleState = tileModel.getShortTitle();
                }
            }
        }
        if ((dirtyFlags & 0x1201L) != 0) {

            // All eight views take the same value from getStrokeColor(): the text view through setTextColorRes,
            // the icons as a tint.
            com.weldenor.qbeecamera.utils.ViewAdapters.setTintColor(this.statusIcon, tileModelStrokeColor);
            com.weldenor.qbeecamera.utils.ViewAdapters.setTextColorRes(this.nameText, tileModelStrokeColor);
            com.weldenor.qbeecamera.utils.ViewAdapters.setTintColor(this.tileIcon, tileModelStrokeColor);
            com.weldenor.qbeecamera.utils.ViewAdapters.setTintColor(this.menuIcon, tileModelStrokeColor);
            com.weldenor.qbeecamera.utils.ViewAdapters.setTintColor(this.offlineIcon, tileModelStrokeColor);
            com.weldenor.qbeecamera.utils.ViewAdapters.setTintColor(this.privacyIcon, tileModelStrokeColor);
            com.weldenor.qbeecamera.utils.ViewAdapters.setTintColor(this.recordIcon, tileModelStrokeColor);
            com.weldenor.qbeecamera.utils.ViewAdapters.setTintColor(this.swipeIcon, tileModelStrokeColor);
        }
        // The name icon gets its image here and its tint under 0x1021 below, so either can refresh
        // without the other.
        if ((dirtyFlags & 0x101fL) != 0) {

            com.weldenor.qbeecamera.utils.ViewAdapters.setImageResource(this.nameIcon, nameIconResId);
        }
        if ((dirtyFlags & 0x1021L) != 0) {

            com.weldenor.qbeecamera.utils.ViewAdapters.setTintColor(this.nameIcon, tileModelBackgroundColor);
        }
        if ((dirtyFlags & 0x11c1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, nameTextValue);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, tileModelSubtitleState);
        }
        if ((dirtyFlags & 0x1401L) != 0) {

            // The privacy icon's visibility follows isHighlighted(), which stays false when the
            // model is null.
            com.weldenor.qbeecamera.utils.ViewAdapters.setImageVisible(this.privacyIcon, tileModelHighlighted);
        }
    }

    public static DeviceTileBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view tagged "layout/device_tile_0"; any other tag, including null,
        // throws.
        if (!"layout/device_tile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DeviceTileBinding(bindingComponent, view);
    }
}
