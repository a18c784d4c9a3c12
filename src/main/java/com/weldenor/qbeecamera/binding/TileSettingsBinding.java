/*
 * Binds the tile_settings layout: the constructor maps five view slots, including a static_tile
 * binding nested in the view at slot 1, and exposes the included binding and three views as
 * fields. Pending work is kept in dirtyFlags: invalidateAll sets 0x2, and an all-fields change
 * reported by the included binding sets 0x1. executeBindings clears the flags and then runs the
 * included binding, and hasPendingBindings reports pending work on either binding. bind only
 * accepts a root that carries this layout's tag.
 */
package com.weldenor.qbeecamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.qbeecamera.R;

public class TileSettingsBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts INCLUDES =
            new android.databinding.ViewDataBinding.IncludedLayouts(5);
    private static final SparseIntArray viewIdIndex;

    static {
        INCLUDES.setIncludes(1, new String[]{"static_tile"}, new int[]{2}, new int[]{R.layout.static_tile});
        viewIdIndex = new SparseIntArray();
        // Views found by id get slots 3 and 4, which the constructor reads back as tileWrapper and
        // settingsFragment.
        viewIdIndex.put(R.id.tile_wrapper, 3);
        viewIdIndex.put(R.id.settings_fragment, 4);
    }


    private final RelativeLayout firstLayout;


    public final StaticTileBinding staticTile;


    private final RelativeLayout secondLayout;


    public final FrameLayout settingsFragment;


    public final RelativeLayout tileWrapper;
    /**
     * -1 sets every bit, so the binding starts out dirty until executeBindings() swaps the flags to zero.
     */
    private long dirtyFlags = -1;

    public TileSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES,
                viewIdIndex);
        this.staticTile = (com.weldenor.qbeecamera.binding.StaticTileBinding) bindings[2];


        setContainedBinding(this.staticTile);
        this.firstLayout = (RelativeLayout) bindings[0];
        this.firstLayout.setTag(null);
        this.secondLayout = (RelativeLayout) bindings[1];
        this.secondLayout.setTag(null);
        this.settingsFragment = (FrameLayout) bindings[4];

        this.tileWrapper = (RelativeLayout) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags instead of OR-ing into them, so a pending 0x1 bit is dropped;
            // executeBindings never reads single bits, so the work done is the same.
            dirtyFlags = 0x2L;
        }
        staticTile.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (staticTile.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The switch has no cases, so every variable id returns false and nothing is stored.
        switch(variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the included static tile binding; any other id reports no change.
            case 0:
                return onChangeStaticTile((StaticTileBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStaticTile(StaticTileBinding StaticTile, int fieldId) {
        switch (fieldId) {
            // Only an all-fields notification marks this binding dirty; other field ids leave the
            // flags alone and return false.
            case BR._all:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset under the lock, so a change that arrives during the run
        // marks the binding dirty again.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.staticTile);
    }


    public static TileSettingsBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, null included, raises a RuntimeException that names it.
        if (!"layout/tile_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TileSettingsBinding(bindingComponent, view);

    }

}
