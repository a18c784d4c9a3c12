/*
 * Binds a camera grid cell: a root FrameLayout with five included child layouts, each with its own
 * binding, all fed one CameraGridItemViewHolder. Setting the holder, or a whole-object notice from
 * the holder or a child arriving through onFieldChange, sets a bit in dirtyFlags. executeBindings
 * snapshots and clears the bits, re-pushes the holder into every child when bit 16 or 64 is set,
 * and then runs each child's pending bindings. Unlike the full-screen layout it has no menu child,
 * so every bit sits one position lower.
 */
package com.weldenor.qbeecamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.view.camera.CameraGridItemViewHolder;
import com.weldenor.qbeecamera.R;

public class CameraGridItemBinding extends android.databinding.ViewDataBinding {
    /**
     * Six slots: index 0 for the root and 1 to 5 for the includes listed in the static block.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts INCLUDES = new android.databinding.ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray viewsWithIds = null;
    public final FrameLayout root;
    public final CameraNameBinding name;
    public final CameraNameBottomBinding nameBottom;
    public final CameraOfflineBinding offline;
    public final CameraPrivacyBinding privacy;
    public final CameraRecordBinding record;
    private CameraGridItemViewHolder viewHolder;
    // One bit per included binding and the view holder; 0x40 marks a full rebind.
    private long dirtyFlags = -1;

    static {
        // Positions pair up across the arrays, so camera_name_bottom takes slot 4 with its layout
        // id and camera_record slot 5.
        INCLUDES.setIncludes(0, new String[]{"camera_name", "camera_privacy", "camera_offline", "camera_name_bottom", "camera_record"}, new int[]{1, 2, 3, 4, 5}, new int[]{R.layout.camera_name, R.layout.camera_privacy, R.layout.camera_offline, R.layout.camera_name_bottom, R.layout.camera_record});
    }

    public CameraGridItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 6 local field ids, 0 to 5, are routed by onFieldChange.
        super(bindingComponent, root, 6);
        Object[] objects = mapBindings(bindingComponent, root, 6, INCLUDES, viewsWithIds);
        // Slots come from the include order, not the local field ids: name is slot 1 but field id
        // 3.
        this.nameBottom = (CameraNameBottomBinding) objects[4];
        setContainedBinding(this.nameBottom);
        this.root = (FrameLayout) objects[0];
        // The root's plain tag is cleared after mapping; setRootTag below keeps the binding
        // reachable from the view.
        this.root.setTag(null);
        this.name = (CameraNameBinding) objects[1];
        setContainedBinding(this.name);
        this.offline = (CameraOfflineBinding) objects[3];
        setContainedBinding(this.offline);
        this.privacy = (CameraPrivacyBinding) objects[2];
        setContainedBinding(this.privacy);
        this.record = (CameraRecordBinding) objects[5];
        setContainedBinding(this.record);
        setRootTag(root);
        // Last step, since invalidateAll reaches into each child field and they are only assigned
        // above.
        invalidateAll();
    }

    /**
     * The flags are assigned rather than ORed, so pending per-child bits are dropped. 64 alone is
     * enough to make executeBindings() push the view holder to every child again.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 64;
        }
        this.name.invalidateAll();
        this.privacy.invalidateAll();
        this.offline.invalidateAll();
        this.nameBottom.invalidateAll();
        this.record.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are read under the lock; the children are asked without it, and the first one
        // pending returns true.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.name.hasPendingBindings()) {
            return true;
        }
        if (this.privacy.hasPendingBindings()) {
            return true;
        }
        if (this.offline.hasPendingBindings()) {
            return true;
        }
        if (this.nameBottom.hasPendingBindings()) {
            return true;
        }
        if (this.record.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewHolder is handled; other ids return false, and a holder of another type
        // fails the cast.
        switch(variableId) {
            case BR.viewHolder :
                setViewHolder((CameraGridItemViewHolder) variable);
                return true;
        }
        return false;
    }

    /**
     * Local field id 4 must match case 4 in the change router, which sets bit 16 (1 << 4). A null
     * holder is passed on to every child in executeBindings().
     */
    public void setViewHolder(CameraGridItemViewHolder ViewHolder) {
        // notifyPropertyChanged reports the new value to listeners on this binding before the
        // rebind is requested.
        updateRegistration(4, ViewHolder);
        this.viewHolder = ViewHolder;
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(BR.viewHolder);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: id 5 with BR._all reaches onChangeNameBottom and sets bit 32; unknown ids
        // return false.
        switch (localFieldId) {
            case 0:
                return onChangePrivacy((CameraPrivacyBinding) object, fieldId);
            case 1:
                return onChangeOffline((CameraOfflineBinding) object, fieldId);
            case 2:
                return onChangeRecord((CameraRecordBinding) object, fieldId);
            case 3:
                return onChangeName((CameraNameBinding) object, fieldId);
            case 4:
                return onChangeViewHolder((CameraGridItemViewHolder) object, fieldId);
            case 5:
                return onChangeNameBottom((CameraNameBottomBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangePrivacy(CameraPrivacyBinding Privacy, int fieldId) {
        // A notice about one property of the privacy binding returns false; only BR._all marks bit
        // 1. The other handlers differ only in their bit.
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeOffline(CameraOfflineBinding Offline, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeRecord(CameraRecordBinding Record, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeName(CameraNameBinding Name, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 8;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeViewHolder(CameraGridItemViewHolder ViewHolder, int fieldId) {
        // Bit 16 is the same one setViewHolder sets, so a whole-object notice from the holder
        // re-pushes it on the next pass.
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeNameBottom(CameraNameBottomBinding NameBottom, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 32;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot and reset happen together under the lock so no bit set by another
            // thread between them is lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Child bits 1 to 32 only make hasPendingBindings() report pending until this pass clears them. The bits
        // read here are the view holder bit and the full-rebind bit.
        CameraGridItemViewHolder viewHolder = this.viewHolder;
        // 80 = view holder changed (16) or full rebind (64)
        if ((dirtyFlags & 80) != 0) {
            // Example: only a name notice leaves 8, and 8 & 80 = 0, so the holder is not pushed;
            // 16 or 64 each give a non-zero result.
            this.nameBottom.setViewHolder(viewHolder);
            this.name.setViewHolder(viewHolder);
            this.offline.setViewHolder(viewHolder);
            this.privacy.setViewHolder(viewHolder);
            this.record.setViewHolder(viewHolder);
        }
        // All five children run their pending bindings on every pass, in the same order
        // hasPendingBindings checks them.
        executeBindingsOn(this.name);
        executeBindingsOn(this.privacy);
        executeBindingsOn(this.offline);
        executeBindingsOn(this.nameBottom);
        executeBindingsOn(this.record);
    }

    public static CameraGridItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A missing tag compares as unequal and falls through to the exception, whose message
        // shows the tag found.
        if ("layout/camera_grid_item_0".equals(view.getTag())) {
            return new CameraGridItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
