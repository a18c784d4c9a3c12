/*
 * Binds a camera tile made of a FrameLayout and seven included sub-layouts, each with its own
 * binding, and hands one CameraTileViewHolder to all seven. setViewHolder stores the holder, sets
 * bit 0x20 and schedules a rebind. executeBindings passes the holder to every included binding
 * when bit 0x20 or the full-invalidation bit 0x100 is set, then runs each child's pending
 * bindings. The dirtyFlags word is shared by the setters, the change callbacks and
 * executeBindings, and they read and write it under the lock on this object.
 */
package com.weldenor.qbeecamera.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.view.camera.CameraTileViewHolder;
import com.weldenor.qbeecamera.R;

public class CameraTileBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CameraMenuBinding cameraMenu;
    public final CameraSwipeBinding cameraSwipe;
    public final FrameLayout layout;
    public final CameraPrivacyBinding cameraPrivacy;
    public final View root;
    public final CameraRecordBinding cameraRecord;
    public final CameraNameBottomBinding cameraNameBottom;
    public final CameraOfflineBinding cameraOffline;
    public final CameraNameBinding cameraName;
    private CameraTileViewHolder viewHolder;
    /**
     * Bit n (0x1 to 0x80) marks a change in local field n, for n from 0 to 7, and 0x100 marks a
     * full invalidation. The starting value of -1 is replaced by 0x100 when the constructor calls
     * invalidateAll.
     */
    private long dirtyFlags = -1;

    static {
        // Nine slots: index 0 is the FrameLayout, 1 to 7 are the included bindings in the listed
        // order (1 camera_name through 7 camera_record), and 8 is the view found by id below. The
        // constructor's casts depend on this exact order.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[]{"camera_name", "camera_privacy", "camera_offline", "camera_name_bottom", "camera_menu",
                        "camera_swipe", "camera_record"},
                new int[]{1, 2, 3, 4, 5, 6, 7},
                new int[]{R.layout.camera_name,
                        R.layout.camera_privacy, R.layout.camera_offline, R.layout.camera_name_bottom,
                        R.layout.camera_menu, R.layout.camera_swipe, R.layout.camera_record});
        sViewsWithIds = new SparseIntArray();
        // The view with id R.id.layout is stored at index 8, which the constructor assigns to the
        // field root, while the field layout takes index 0.
        sViewsWithIds.put(R.id.layout, 8);
    }

    public CameraTileBinding(DataBindingComponent bindingComponent, View view) {
        // Reserves eight observable local field ids, 0 to 7, which match the cases in
        // onFieldChange.
        super(bindingComponent, view, 8);
        // Returns the nine-element array laid out as described for sIncludes; each cast below
        // relies on those indices.
        final Object[] bindings = mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        this.cameraMenu = (CameraMenuBinding) bindings[5];
        this.setContainedBinding(this.cameraMenu);
        this.cameraSwipe = (CameraSwipeBinding) bindings[6];
        this.setContainedBinding(this.cameraSwipe);
        this.layout = (FrameLayout) bindings[0];
        this.layout.setTag(null);
        this.cameraPrivacy = (CameraPrivacyBinding) bindings[2];
        this.setContainedBinding(this.cameraPrivacy);
        this.root = (View) bindings[8];
        this.cameraRecord = (CameraRecordBinding) bindings[7];
        this.setContainedBinding(this.cameraRecord);
        this.cameraNameBottom = (CameraNameBottomBinding) bindings[4];
        this.setContainedBinding(this.cameraNameBottom);
        this.cameraOffline = (CameraOfflineBinding) bindings[3];
        this.setContainedBinding(this.cameraOffline);
        this.cameraName = (CameraNameBinding) bindings[1];
        this.setContainedBinding(this.cameraName);
        this.setRootTag(view);
        // Sets the full-invalidation bit, so the first pass hands the holder to every included
        // binding even while the holder is still null.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping any per-field bits; 0x100 alone already triggers
            // every step of executeBindings.
            dirtyFlags = 0x100L;
        }
        // Each included binding is invalidated too, so its own views refresh when
        // executeBindingsOn reaches it.
        this.cameraPrivacy.invalidateAll();
        this.cameraOffline.invalidateAll();
        this.cameraNameBottom.invalidateAll();
        this.cameraMenu.invalidateAll();
        this.cameraSwipe.invalidateAll();
        this.cameraRecord.invalidateAll();
        this.cameraName.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The own flags are checked first, then each child in turn, and the first pending child
        // ends the search.
        if (this.cameraPrivacy.hasPendingBindings()) {
            return true;
        }
        if (this.cameraOffline.hasPendingBindings()) {
            return true;
        }
        if (this.cameraNameBottom.hasPendingBindings()) {
            return true;
        }
        if (this.cameraMenu.hasPendingBindings()) {
            return true;
        }
        if (this.cameraSwipe.hasPendingBindings()) {
            return true;
        }
        if (this.cameraRecord.hasPendingBindings()) {
            return true;
        }
        if (this.cameraName.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the view holder variable is accepted; any other id returns false and changes
        // nothing.
        switch(variableId) {
            case BR.viewHolder :
                setViewHolder((CameraTileViewHolder) variable);
                return true;
        }
        return false;
    }

    public void setViewHolder(CameraTileViewHolder viewHolder) {
        // Moves observation to the new holder under local id 5. Its changes then arrive in
        // onFieldChange case 5 and set the same bit 0x20 as this setter.
        this.updateRegistration(5, viewHolder);
        this.viewHolder = viewHolder;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewHolder);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id n sets bit n of dirtyFlags: 0 menu, 1 privacy, 2 offline, 3 record, 4 name, 5
        // view holder, 6 swipe, 7 name bottom. Unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeCameraMenu((CameraMenuBinding) object, fieldId);
            case 1:
                return onChangeCameraPrivacy((CameraPrivacyBinding) object, fieldId);
            case 2:
                return onChangeCameraOffline((CameraOfflineBinding) object, fieldId);
            case 3:
                return onChangeCameraRecord((CameraRecordBinding) object, fieldId);
            case 4:
                return onChangeCameraName((CameraNameBinding) object, fieldId);
            case 5:
                return onChangeViewHolder((CameraTileViewHolder) object, fieldId);
            case 6:
                return onChangeCameraSwipe((CameraSwipeBinding) object, fieldId);
            case 7:
                return onChangeCameraNameBottom((CameraNameBottomBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCameraMenu(CameraMenuBinding CameraMenu, int fieldId) {
        // Only a whole-object change (BR._all) is recorded; a specific property id returns false
        // and sets no bit. The same rule holds for each onChange method below.
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeCameraPrivacy(CameraPrivacyBinding CameraPrivacy, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeCameraOffline(CameraOfflineBinding CameraOffline, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeCameraRecord(CameraRecordBinding CameraRecord, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeCameraName(CameraNameBinding CameraName, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewHolder(CameraTileViewHolder viewHolder, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeCameraSwipe(CameraSwipeBinding CameraSwipe, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeCameraNameBottom(CameraNameBottomBinding CameraNameBottom, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and zeroes the flags in one locked step, so a bit set while this pass runs
            // stays in the field for the next pass and is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.weldenor.commonutilityandroid.view.camera.CameraTileViewHolder viewHolder = this.viewHolder;

        // 0x120 is the holder bit 0x20 plus the invalidation bit 0x100. Example: after
        // setViewHolder the flags are 0x20, and 0x20 & 0x120 is nonzero, so all seven children get
        // the holder. A lone camera_offline change gives 0x4 & 0x120 = 0, so the holder is not
        // passed again.
        if ((dirtyFlags & 0x120L) != 0) {


            this.cameraMenu.setMenuHolder(viewHolder);


            this.cameraSwipe.setTileViewHolder(viewHolder);


            this.cameraPrivacy.setViewHolder(viewHolder);


            this.cameraRecord.setViewHolder(viewHolder);


            this.cameraNameBottom.setViewHolder(viewHolder);


            this.cameraOffline.setViewHolder(viewHolder);


            this.cameraName.setViewHolder(viewHolder);
        }
        // Runs on every pass, whether or not the holder was passed, so changes raised inside a
        // child are applied here.
        executeBindingsOn(this.cameraPrivacy);
        executeBindingsOn(this.cameraOffline);
        executeBindingsOn(this.cameraNameBottom);
        executeBindingsOn(this.cameraMenu);
        executeBindingsOn(this.cameraSwipe);
        executeBindingsOn(this.cameraRecord);
        executeBindingsOn(this.cameraName);
    }

    public static CameraTileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CameraTileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.camera_tile, root, attachToRoot, bindingComponent);
    }

    public static CameraTileBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view tagged "layout/camera_tile_0". Any other tag, including null, throws
        // a RuntimeException that names the tag found.
        if (!"layout/camera_tile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CameraTileBinding(bindingComponent, view);
    }
}
