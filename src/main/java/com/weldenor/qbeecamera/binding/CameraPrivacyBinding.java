/*
 * Binds the privacy layout, whose single LinearLayout is mapped and exposed as privacyLayout. A
 * CameraViewHolder can be supplied through setVariable or setViewHolder. executeBindings writes no
 * view property; it only takes and clears the pending bits in mDirtyFlags, so hasPendingBindings
 * turns false after a pass.
 */
package com.weldenor.qbeecamera.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;

public class CameraPrivacyBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final LinearLayout privacyLayout;
    // variables
    private CameraViewHolder mViewHolder;

    public CameraPrivacyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // The single slot 0 holds the privacy layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.privacyLayout = (LinearLayout) bindings[0];
        this.privacyLayout.setTag(null);
        setRootTag(root);
        // Bit 0x2 marks a full rebind, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        // Stores the holder without registering it as an observed field, setting a dirty bit or
        // requesting a rebind.
        this.mViewHolder = ViewHolder;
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
        switch (fieldId) {
            // _all sets 0x1 and returns true; any other property id returns false.
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the bits here, under the lock, is what ends the pending state reported by
        // hasPendingBindings.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static CameraPrivacyBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root with another tag, or none, throws a RuntimeException that names the tag found.
        if (!"layout/camera_privacy_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CameraPrivacyBinding(bindingComponent, view);
    }
}
