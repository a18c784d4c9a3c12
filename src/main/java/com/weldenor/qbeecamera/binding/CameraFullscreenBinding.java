/*
 * Binds a full-screen camera layout: a root FrameLayout holding six included child layouts, each
 * with its own binding, all fed one CameraFullscreenViewHolder. setViewHolder stores the holder
 * and sets a dirty bit, and change notices from the holder or the children set further bits
 * through onFieldChange. executeBindings snapshots and clears the bits, pushes the holder into
 * every child when the holder or full-rebind bit is set, then runs each child's own pending
 * bindings. Every access to dirtyFlags holds this binding's monitor.
 */
package com.weldenor.qbeecamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.view.camera.CameraFullscreenViewHolder;
import com.weldenor.qbeecamera.R;

public class CameraFullscreenBinding extends android.databinding.ViewDataBinding {
    /**
     * Sized for the seven slots mapBindings fills: index 0 for the root and 1 to 6 for the
     * includes assigned in the static block.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts INCLUDES = new android.databinding.ViewDataBinding.IncludedLayouts(7);
    private static final SparseIntArray viewsWithIds = null;
    public final FrameLayout root;
    public final CameraMenuBinding menu;
    public final CameraNameBinding name;
    public final CameraNameBottomBinding nameBottom;
    public final CameraOfflineBinding offline;
    public final CameraPrivacyBinding privacy;
    public final CameraRecordBinding record;
    private CameraFullscreenViewHolder viewHolder;
    // One bit per included binding and the view holder; 0x80 marks a full rebind.
    private long dirtyFlags = -1;

    static {
        // The three arrays line up by position, so camera_name lands in slot 1 with
        // R.layout.camera_name and camera_record in slot 6.
        INCLUDES.setIncludes(0, new String[]{"camera_name", "camera_privacy", "camera_offline", "camera_name_bottom", "camera_menu", "camera_record"}, new int[]{1, 2, 3, 4, 5, 6}, new int[]{R.layout.camera_name, R.layout.camera_privacy, R.layout.camera_offline, R.layout.camera_name_bottom, R.layout.camera_menu, R.layout.camera_record});
    }

    public CameraFullscreenBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the count of local field ids, 0 to 6, that onFieldChange routes.
        super(bindingComponent, root, 7);
        Object[] objects = mapBindings(bindingComponent, root, 7, INCLUDES, viewsWithIds);
        // Children are read by the slot their include was given, which differs from their local
        // field id; setContainedBinding makes each one a child of this binding.
        this.nameBottom = (CameraNameBottomBinding) objects[4];
        setContainedBinding(this.nameBottom);
        this.menu = (CameraMenuBinding) objects[5];
        setContainedBinding(this.menu);
        this.root = (FrameLayout) objects[0];
        // Once cleared, the root no longer carries the layout string that bind() checks for.
        this.root.setTag(null);
        this.name = (CameraNameBinding) objects[1];
        setContainedBinding(this.name);
        this.offline = (CameraOfflineBinding) objects[3];
        setContainedBinding(this.offline);
        this.privacy = (CameraPrivacyBinding) objects[2];
        setContainedBinding(this.privacy);
        this.record = (CameraRecordBinding) objects[6];
        setContainedBinding(this.record);
        setRootTag(root);
        // invalidateAll has to run after every child field is assigned, since it calls
        // invalidateAll on each of them.
        invalidateAll();
    }

    /**
     * The flags are assigned rather than ORed, so any pending per-child bits are dropped. 128
     * alone is enough to make executeBindings() push the view holder to every child again. The children are
     * invalidated outside the lock.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 128;
        }
        this.name.invalidateAll();
        this.privacy.invalidateAll();
        this.offline.invalidateAll();
        this.nameBottom.invalidateAll();
        this.menu.invalidateAll();
        this.record.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The first dirty source ends the search: own bits first, then the children in a fixed
        // order, so false means this binding and all six children are clean.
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
        if (this.menu.hasPendingBindings()) {
            return true;
        }
        if (this.record.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false and changes nothing; a value of the wrong type fails the cast
        // with a ClassCastException, while null passes and clears the holder.
        switch(variableId) {
            case BR.viewHolder :
                setViewHolder((CameraFullscreenViewHolder) variable);
                return true;
        }
        return false;
    }

    /**
     * Local field id 5 must match case 5 in the change router, which sets bit 32 (1 << 5). A null
     * holder is passed on to every child in executeBindings().
     */
    public void setViewHolder(CameraFullscreenViewHolder ViewHolder) {
        // Registration routes the holder's change notices to onFieldChange; requestRebind then
        // asks for the pass that pushes the holder to the children.
        updateRegistration(5, ViewHolder);
        this.viewHolder = ViewHolder;
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        notifyPropertyChanged(BR.viewHolder);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: id 3 with BR._all reaches onChangeRecord and sets bit 8; any id outside 0 to 6
        // returns false and marks nothing.
        switch (localFieldId) {
            case 0:
                return onChangeMenu((CameraMenuBinding) object, fieldId);
            case 1:
                return onChangePrivacy((CameraPrivacyBinding) object, fieldId);
            case 2:
                return onChangeOffline((CameraOfflineBinding) object, fieldId);
            case 3:
                return onChangeRecord((CameraRecordBinding) object, fieldId);
            case 4:
                return onChangeName((CameraNameBinding) object, fieldId);
            case 5:
                return onChangeViewHolder((CameraFullscreenViewHolder) object, fieldId);
            case 6:
                return onChangeNameBottom((CameraNameBottomBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeMenu(CameraMenuBinding Menu, int fieldId) {
        // Only a whole-object notice (BR._all) sets the bit and returns true; a single-property
        // notice returns false and records nothing. The handlers below follow the same pattern
        // with their own bits.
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

    private boolean onChangePrivacy(CameraPrivacyBinding Privacy, int fieldId) {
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

    private boolean onChangeOffline(CameraOfflineBinding Offline, int fieldId) {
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

    private boolean onChangeRecord(CameraRecordBinding Record, int fieldId) {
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

    private boolean onChangeName(CameraNameBinding Name, int fieldId) {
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

    private boolean onChangeViewHolder(CameraFullscreenViewHolder ViewHolder, int fieldId) {
        // Shares bit 32 with setViewHolder, so a whole-object change on the same holder still
        // makes the next pass push it to every child.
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

    private boolean onChangeNameBottom(CameraNameBottomBinding NameBottom, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.dirtyFlags |= 64;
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
            // Copying and zeroing under the lock lets a change that arrives mid-pass set fresh
            // bits for the next pass instead of being wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Child bits 1 to 64 only make hasPendingBindings() report pending until this pass clears them. The bits
        // read here are the view holder bit and the full-rebind bit.
        CameraFullscreenViewHolder viewHolder = this.viewHolder;
        // 160 = view holder changed (32) or full rebind (128)
        if ((dirtyFlags & 160) != 0) {
            // Example: a menu notice alone leaves 1, and 1 & 160 = 0, so nothing is pushed; 32 or
            // 128 each pass the test.
            this.nameBottom.setViewHolder(viewHolder);
            // The menu child takes the holder through setMenuHolder instead of setViewHolder.
            this.menu.setMenuHolder(viewHolder);
            this.name.setViewHolder(viewHolder);
            this.offline.setViewHolder(viewHolder);
            this.privacy.setViewHolder(viewHolder);
            this.record.setViewHolder(viewHolder);
        }
        // Each child runs its pending bindings on every pass, whether or not the holder was
        // pushed, in the same order hasPendingBindings checks them.
        executeBindingsOn(this.name);
        executeBindingsOn(this.privacy);
        executeBindingsOn(this.offline);
        executeBindingsOn(this.nameBottom);
        executeBindingsOn(this.menu);
        executeBindingsOn(this.record);
    }

    public static CameraFullscreenBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // With the literal as receiver, a view with no tag gives false and reaches the exception
        // rather than a NullPointerException.
        if ("layout/camera_fullscreen_0".equals(view.getTag())) {
            return new CameraFullscreenBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
