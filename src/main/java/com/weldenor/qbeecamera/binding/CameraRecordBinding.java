/*
 * Places and sizes the record indicator from an observed CameraViewHolder's bigTile flag. Big
 * tiles get camera_record_indicator_margin on the right and top plus setIsBig(true); other tiles
 * get the small margin and setIsBig(false). setViewHolder and the holder's callbacks set bits in
 * mDirtyFlags and request a rebind. executeBindings snapshots and clears them, then reapplies all
 * three properties when any bit of 0x7 is set. bind checks the root's layout tag first.
 */
package com.weldenor.qbeecamera.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.view.RecordIndicatorView;
import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.ViewAdapters;

public class CameraRecordBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final RecordIndicatorView recordIndicator;
    // variables
    private CameraViewHolder mViewHolder;

    public CameraRecordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // The single slot 0 holds the indicator view.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.recordIndicator = (RecordIndicatorView) bindings[0];
        this.recordIndicator.setTag(null);
        setRootTag(root);
        // 0x4 is the full-rebind bit; with no holder yet, the first pass applies the small margin
        // and setIsBig(false).
        invalidateAll();
    }

    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
        // Registers the holder as observed field 0 so its bigTile changes reach onFieldChange.
        updateRegistration(0, ViewHolder);
        this.mViewHolder = ViewHolder;
        synchronized(this) {
            // 0x1 lies in the 0x7 mask, so swapping the holder, even to null, reapplies both
            // margins and the size state.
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
    /**
     * Field 0 becomes 0x1 and field 2 becomes 0x2. Both lie inside the 0x7 mask, together with the
     * full-rebind bit 0x4 set by invalidateAll.
     */
    private boolean propertyChangedViewHolder(CameraViewHolder viewHolder, int fieldId) {
        // Any other property id returns false, so other holder changes cause no rebind.
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
            case BR.bigTile:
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
        // Taking the bits and clearing them under one lock means a change during the pass starts a
        // new one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean javaLangBooleanBigTile = false;
        CameraViewHolder viewHolder = mViewHolder;
        float recordIndicatorAndroidDimenCamera_record_indicator_small_marginRecordIndicatorAndroidDimenCamera_record_indicator_margin = 0;

        // 0x7 covers every input; a null holder counts as bigTile false.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewHolder != null) {
                javaLangBooleanBigTile = viewHolder.isBigTile();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (javaLangBooleanBigTile) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            if (javaLangBooleanBigTile) {
                // getDimension returns a float pixel size already scaled for the display.
                recordIndicatorAndroidDimenCamera_record_indicator_small_marginRecordIndicatorAndroidDimenCamera_record_indicator_margin = this.recordIndicator.getResources().getDimension(R.dimen.camera_record_indicator_margin);
            } else {
                recordIndicatorAndroidDimenCamera_record_indicator_small_marginRecordIndicatorAndroidDimenCamera_record_indicator_margin = this.recordIndicator.getResources().getDimension(R.dimen.camera_record_indicator_small_margin);
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The right and top margins receive the same pixel value.
            ViewAdapters.setMarginRight(this.recordIndicator, recordIndicatorAndroidDimenCamera_record_indicator_small_marginRecordIndicatorAndroidDimenCamera_record_indicator_margin);
            ViewAdapters.setMarginTop(this.recordIndicator, recordIndicatorAndroidDimenCamera_record_indicator_small_marginRecordIndicatorAndroidDimenCamera_record_indicator_margin);
            // setIsBig gets the same flag that chose the margin, so the size state and the margin
            // always change together.
            this.recordIndicator.setIsBig(javaLangBooleanBigTile);
        }
    }
    public static CameraRecordBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root with another tag, or none, throws a RuntimeException that names the tag found.
        if (!"layout/camera_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CameraRecordBinding(bindingComponent, view);
    }
}
