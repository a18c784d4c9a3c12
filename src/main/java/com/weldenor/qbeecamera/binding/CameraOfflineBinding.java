/*
 * Sizes the offline icon from an observed CameraViewHolder. Fullscreen views and big tiles get the
 * big dimension and everything else gets the small one, applied to both width and height.
 * setViewHolder and the holder callbacks set bits in mDirtyFlags (0x1 new holder, 0x2 fullscreen,
 * 0x4 bigTile, 0x8 full rebind) and request a rebind. executeBindings snapshots and clears those
 * bits, then recomputes the one size whenever any of the four is set. bind rejects a root without
 * the expected layout tag.
 */
package com.weldenor.qbeecamera.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.ViewAdapters;

public class CameraOfflineBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ImageView offlineIcon;
    public final LinearLayout offlineLayout;
    // variables
    private CameraViewHolder mViewHolder;

    public CameraOfflineBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Two slots are mapped: slot 0 is the outer layout and slot 1 is the icon, and each has
        // its tag cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.offlineIcon = (ImageView) bindings[1];
        this.offlineIcon.setTag(null);
        this.offlineLayout = (LinearLayout) bindings[0];
        this.offlineLayout.setTag(null);
        setRootTag(root);
        // 0x8 lies inside the 0xf mask, so the first pass sizes the icon even before a holder
        // exists; with no holder both flags read false and the small size is used.
        invalidateAll();
    }

    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case BR.viewHolder :
                setViewHolder((CameraViewHolder) variable);
                return true;
        }
        return false;
    }

    public void setViewHolder(CameraViewHolder ViewHolder) {
        // Registering the holder as observed field 0 routes its fullscreen and bigTile changes to
        // onFieldChange.
        updateRegistration(0, ViewHolder);
        this.mViewHolder = ViewHolder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewHolder);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return propertyChangedViewHolder((CameraViewHolder) object, fieldId);
        }
        return false;
    }
    private boolean propertyChangedViewHolder(CameraViewHolder viewHolder, int fieldId) {
        // Only _all, bigTile and fullscreen are watched; a change to any other holder property
        // returns false and causes no rebind.
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
            case BR.bigTile:
                synchronized(this) {
                    this.mDirtyFlags |= 0x4L;
                }
                return true;
            case BR.fullscreen:
                synchronized(this) {
                    this.mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the bits and clearing them under one lock means a change that arrives mid-pass
        // marks a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean javaLangBooleanBigTile = false;
        CameraViewHolder viewHolder = mViewHolder;
        boolean viewHolderFullscreen = false;
        float offlineIconAndroidDimenOffline_icon_bigOfflineIconAndroidDimenOffline_icon_small = 0;

        // 0xf covers every input, so any change recomputes the same single size.
        if ((dirtyFlags & 0xfL) != 0) {
            if (viewHolder != null) {
                viewHolderFullscreen = viewHolder.isFullscreen();
            }
            if ((dirtyFlags & 0xfL) != 0) {
                if (viewHolderFullscreen) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        }

        boolean fullscreenOrBigTile = false;
        // Bit 0x10 records that fullscreen was false; isBigTile is read only then, since
        // fullscreen alone already selects the big size. For example, fullscreen false with
        // bigTile true gives offline_icon_big, and both false gives offline_icon_small.
        if ((dirtyFlags & 0x10L) != 0) {
            if (viewHolder != null) {
                javaLangBooleanBigTile = viewHolder.isBigTile();
            }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            if (viewHolderFullscreen) {
                fullscreenOrBigTile = true;
            } else {
                fullscreenOrBigTile = javaLangBooleanBigTile;
            }
            if ((dirtyFlags & 0xfL) != 0) {
                if (fullscreenOrBigTile) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if (fullscreenOrBigTile) {
                offlineIconAndroidDimenOffline_icon_bigOfflineIconAndroidDimenOffline_icon_small = this.offlineIcon.getResources().getDimension(R.dimen.offline_icon_big);
            } else {
                offlineIconAndroidDimenOffline_icon_bigOfflineIconAndroidDimenOffline_icon_small = this.offlineIcon.getResources().getDimension(R.dimen.offline_icon_small);
            }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Width and height receive the same pixel value from getDimension, so the icon stays
            // square.
            ViewAdapters.setWidth(this.offlineIcon, offlineIconAndroidDimenOffline_icon_bigOfflineIconAndroidDimenOffline_icon_small);
            ViewAdapters.setHeight(this.offlineIcon, offlineIconAndroidDimenOffline_icon_bigOfflineIconAndroidDimenOffline_icon_small);
        }
    }
    public static CameraOfflineBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root with another tag, or none, throws a RuntimeException that names the tag found.
        if (!"layout/camera_offline_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CameraOfflineBinding(bindingComponent, view);
    }
}
