/*
 * Binds one TileModel to a static tile of four views: a RippleView, an icon, a name text and a
 * status icon. The model is observed under local id 0. onChangeTileModel turns each of fourteen
 * property ids into its own bit from 0x1 to 0x2000, setTileModel sets 0x1, and invalidateAll sets
 * 0x4000. executeBindings takes and clears the flags and reads only the getters whose masks are
 * hit. It derives the icon resource and name text through DataBindingUtils.nullableBoolean and
 * pushes results via ViewAdapters and TextViewBindingAdapter. Bits 0x1 and 0x4000 are in every
 * mask, so a new model or a full invalidation refreshes all four views.
 */
package com.weldenor.qbeecamera.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldenor.commonutilityandroid.components.RippleView;
import com.weldenor.commonutilityandroid.view.CustomTextView;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.views.tiles.TileModel;

public class StaticTileBinding extends ViewDataBinding {
    /**
     * With no includes and no id map, the four views come from indices 0 to 3, and the constructor
     * clears each one's tag.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds = null;
    public final ImageView icon;
    public final CustomTextView nameText;
    public final RippleView rippleView;
    public final ImageView statusIcon;
    private TileModel tileModel;
    /**
     * 0x1 stands for a new model or property id 0, 0x2 to 0x2000 for the mapped property ids, and
     * 0x4000 for a full invalidation.
     */
    private long dirtyFlags = -1;

    public StaticTileBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewIds);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.nameText = (CustomTextView) bindings[2];
        this.nameText.setTag(null);
        this.rippleView = (RippleView) bindings[0];
        this.rippleView.setTag(null);
        this.statusIcon = (ImageView) bindings[3];
        this.statusIcon.setTag(null);
        this.setRootTag(view);
        // The first pass runs every block against a null model, so the views get the locals'
        // defaults.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits; 0x4000 lies in every mask and so covers them.
            dirtyFlags = 0x4000L;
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
            // Only variable id 28 is accepted; other ids return false.
            case 28 :
                setTileModel((TileModel) variable);
                return true;
        }
        return false;
    }

    public void setTileModel(TileModel tileModel) {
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
        switch (localFieldId) {
            case 0:
                return onChangeTileModel((com.weldenor.qbeecamera.views.tiles.TileModel) object, fieldId);
        }
        return false;
    }

    // Marks the dirty flag that belongs to the changed property id
    private boolean onChangeTileModel(com.weldenor.qbeecamera.views.tiles.TileModel TileModel, int fieldId) {
        // Property id to bit: 0→0x1, 1→0x2, 14→0x4, 15→0x8, 6→0x10, 20→0x20, 8→0x40, 7→0x80,
        // 5→0x100, 17→0x200, 21→0x400, 18→0x800, 13→0x1000, 16→0x2000. Other ids return false.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            case 1:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            case 14:
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            case 15:
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            case 6:
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            case 20:
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            case 8:
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            case 7:
                synchronized (this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
            case 5:
                synchronized (this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
            case 17:
                synchronized (this) {
                    dirtyFlags |= 0x200L;
                }
                return true;
            case 21:
                synchronized (this) {
                    dirtyFlags |= 0x400L;
                }
                return true;
            case 18:
                synchronized (this) {
                    dirtyFlags |= 0x800L;
                }
                return true;
            case 13:
                synchronized (this) {
                    dirtyFlags |= 0x1000L;
                }
                return true;
            case 16:
                synchronized (this) {
                    dirtyFlags |= 0x2000L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so bits set during the pass are kept for
        // the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.weldenor.qbeecamera.views.tiles.TileModel tileModel = this.tileModel;
        int tileModelColor = 0;
        java.lang.String nameTextValue = null;
        int iconResId = 0;
        boolean tileModelHighlighted = false;
        int tileModelColor1 = 0;
        int tileModelColor2 = 0;
        java.lang.Integer tileModelBadgeRes = null;
        java.lang.Integer tileModelBackgroundColor = null;
        int tileModelStrokeColor = 0;
        java.lang.String tileModelTitle = null;
        int tileModelTextColor = 0;
        java.lang.String tileModelTagline = null;
        boolean tileModelSwipeable = false;
        java.lang.Boolean tileModelEnabled = null;
        java.lang.Integer tileModelTopIcon = null;
        // 0x7fff spans all fifteen bits, so this guard is false only when no flag is set.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // 0x40fd covers property ids 0, 14, 15, 6, 20, 8 and 7. The color reads, getTopIcon()
            // and getEnabled() feed only the icon resource.
            if ((dirtyFlags & 0x40fdL) != 0) {

                if (tileModel != null) {
                    tileModelColor = tileModel.getColor();
                    tileModelColor1 = tileModel.getColor();
                    tileModelTopIcon = tileModel.getTopIcon();
                    tileModelColor2 = tileModel.getColor();
                    tileModelEnabled = tileModel.getEnabled();
                }
            }
            // 0x4003 covers property ids 0 and 1. getTextColor() becomes the RippleView's
            // background color resource.
            if ((dirtyFlags & 0x4003L) != 0) {

                if (tileModel != null) {
                    tileModelTextColor = tileModel.getTextColor();
                }
            }
            // 0x5001 covers property id 13 (bit 0x1000); the stroke color tints the status icon.
            if ((dirtyFlags & 0x5001L) != 0) {

                if (tileModel != null) {
                    tileModelStrokeColor = tileModel.getStrokeColor();
                }
            }
            // isSwipeable() feeds both the icon resource (0x40fd) and the name text (0x4605), so it is read
            // under their union 0x46fd. Example: property 21 sets 0x400, so isSwipeable() is re-read, but
            // the inner 0x40fd check skips the icon.
            if ((dirtyFlags & 0x46fdL) != 0) {

                if (tileModel != null) {
                    tileModelSwipeable = tileModel.isSwipeable();
                }
                if ((dirtyFlags & 0x40fdL) != 0) {
                    // Uses tileModelEnabled and the four values read in the 0x40fd block
                    // above, so that block must stay first.
                    iconResId = com.weldenor.commonutilityandroid.utils.DataBindingUtils.nullableBoolean(tileModelSwipeable, tileModelEnabled, tileModelColor, tileModelTopIcon, tileModelColor2, tileModelColor1);
                }
            }
            // 0x4101 covers property id 5 (bit 0x100); the value tints the icon.
            if ((dirtyFlags & 0x4101L) != 0) {

                if (tileModel != null) {
                    tileModelBackgroundColor = tileModel.getBackgroundColor();
                }
            }
            // 0x4605 covers property ids 0, 14, 17 and 21. Example: property 17 sets 0x200, which
            // hits 0x46fd and 0x4605 but not 0x40fd. isSwipeable(), getTitle() and getTagline()
            // are re-read, and only the name text is reset. Property 14 sets 0x4, which lies in
            // both 0x40fd and 0x4605, so icon and text both refresh.
            if ((dirtyFlags & 0x4605L) != 0) {

                if (tileModel != null) {
                    tileModelTitle = tileModel.getTitle();
                    tileModelTagline = tileModel.getTagline();
                }
                // Relies on tileModelSwipeable from the 0x46fd block above. 0x4605 lies inside
                // 0x46fd, so that value is always fresh here.
                nameTextValue = com.weldenor.commonutilityandroid.utils.DataBindingUtils.nullableBoolean(tileModelSwipeable, tileModelTitle, tileModelTagline, tileModelTitle);
            }
            // 0x6001 covers property id 16 (bit 0x2000); the value sets the status icon's
            // visibility.
            if ((dirtyFlags & 0x6001L) != 0) {

                if (tileModel != null) {
                    tileModelHighlighted = tileModel.isHighlighted();
                }
            }
            // 0x4801 covers property id 18 (bit 0x800). getBadgeRes() becomes the name text's
            // color resource.
            if ((dirtyFlags & 0x4801L) != 0) {

                if (tileModel != null) {
                    tileModelBadgeRes = tileModel.getBadgeRes();
                }
            }
        }
        // The icon gets its image here and its tint under 0x4101. The status icon likewise gets
        // its tint under 0x5001 and its visibility under 0x6001, so each refreshes on its own.
        if ((dirtyFlags & 0x40fdL) != 0) {

            com.weldenor.qbeecamera.utils.ViewAdapters.setImageResource(this.icon, iconResId);
        }
        if ((dirtyFlags & 0x4101L) != 0) {

            com.weldenor.qbeecamera.utils.ViewAdapters.setTintColor(this.icon, tileModelBackgroundColor);
        }
        if ((dirtyFlags & 0x4605L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, nameTextValue);
        }
        if ((dirtyFlags & 0x4801L) != 0) {

            com.weldenor.qbeecamera.utils.ViewAdapters.setTextColorRes(this.nameText, tileModelBadgeRes);
        }
        if ((dirtyFlags & 0x4003L) != 0) {

            com.weldenor.qbeecamera.utils.ViewAdapters.setBackgroundColorRes(this.rippleView, tileModelTextColor);
        }
        if ((dirtyFlags & 0x5001L) != 0) {

            com.weldenor.qbeecamera.utils.ViewAdapters.setTintColor(this.statusIcon, tileModelStrokeColor);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            com.weldenor.qbeecamera.utils.ViewAdapters.setImageVisible(this.statusIcon, tileModelHighlighted);
        }
    }

    public static StaticTileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static StaticTileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.static_tile, root, attachToRoot, bindingComponent);
    }

    public static StaticTileBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view tagged "layout/static_tile_0"; any other tag, including null,
        // throws.
        if (!"layout/static_tile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StaticTileBinding(bindingComponent, view);
    }
}
