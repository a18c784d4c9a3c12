/*
 * Binds a camera tile that shows the camera name plus temperature, humidity and illumination texts
 * from an observed CameraTileViewHolder, and resizes parts of the tile for big tiles. Each holder
 * property owns a dirty bit: 0x1 new holder, 0x2 bigTile, 0x4 temperature, 0x8 humidity, 0x10
 * ilumination, 0x20 cameraName, and 0x40 full rebind. executeBindings snapshots and clears these
 * bits, then refreshes only the texts and dimensions whose mask meets the snapshot. Views listed
 * in sViewsWithIds are found by id and only exposed, not written. bind checks the root's layout
 * tag.
 */
package com.weldenor.qbeecamera.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.view.CustomTextView;
import com.weldenor.commonutilityandroid.view.camera.CameraTileViewHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.ViewAdapters;

public class CameraSwipeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();;

    static {
        // Indexes 6 to 10 come after the tagged slots 0 to 5, so mapBindings needs 11 slots in
        // all.
        sViewsWithIds.put(R.id.values, 6);
        sViewsWithIds.put(R.id.humidity_icon, 7);
        sViewsWithIds.put(R.id.humidity_unit, 8);
        sViewsWithIds.put(R.id.ilumination_icon, 9);
        sViewsWithIds.put(R.id.ilumination_unit, 10);
    }

    // views
    public final CustomTextView cameraNameText;
    public final CustomTextView humidityText;
    public final ImageView humidityIcon;
    public final CustomTextView humidityUnitText;
    public final CustomTextView iluminationText;
    public final ImageView iluminationIcon;
    public final CustomTextView iluminationUnitText;
    public final RelativeLayout tileLayout;
    private final LinearLayout temperatureLayout;
    private final CustomTextView temperatureText;
    public final RelativeLayout valuesLayout;
    // variables
    private CameraTileViewHolder mTileViewHolder;

    public CameraSwipeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Slot map: 0 tileLayout, 1 temperatureLayout, 2 temperatureText, 3 humidityText, 4
        // iluminationText, 5 cameraNameText, and 6 to 10 the id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.cameraNameText = (CustomTextView) bindings[5];
        this.cameraNameText.setTag(null);
        this.humidityText = (CustomTextView) bindings[3];
        this.humidityText.setTag(null);
        // Id-only views are taken as they are; only the tagged views have their tags cleared.
        this.humidityIcon = (ImageView) bindings[7];
        this.humidityUnitText = (CustomTextView) bindings[8];
        this.iluminationText = (CustomTextView) bindings[4];
        this.iluminationText.setTag(null);
        this.iluminationIcon = (ImageView) bindings[9];
        this.iluminationUnitText = (CustomTextView) bindings[10];
        this.tileLayout = (RelativeLayout) bindings[0];
        this.tileLayout.setTag(null);
        this.temperatureLayout = (LinearLayout) bindings[1];
        this.temperatureLayout.setTag(null);
        this.temperatureText = (CustomTextView) bindings[2];
        this.temperatureText.setTag(null);
        this.valuesLayout = (RelativeLayout) bindings[6];
        setRootTag(root);
        // 0x40 lies in every mask, so the first pass runs even with no holder: all four texts get
        // null and the small-tile dimensions are applied.
        invalidateAll();
    }

    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L;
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
                // The variable id is BR.viewHolder even though the setter is setTileViewHolder, so
                // a layout or caller sets it under the name viewHolder.
                setTileViewHolder((CameraTileViewHolder) variable);
                return true;
        }
        return false;
    }

    public void setTileViewHolder(CameraTileViewHolder TileViewHolder) {
        // Registers the holder as observed field 0 so its property changes reach onFieldChange.
        updateRegistration(0, TileViewHolder);
        this.mTileViewHolder = TileViewHolder;
        synchronized(this) {
            // 0x1 lies in every mask, so a new holder, or null, refreshes every text and
            // dimension.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewHolder);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return propertyChangedTileViewHolder((CameraTileViewHolder) object, fieldId);
        }
        return false;
    }
    private boolean propertyChangedTileViewHolder(CameraTileViewHolder tileViewHolder, int fieldId) {
        // Maps each watched property to its bit and returns true; for example, cameraName sets
        // 0x20 and temperature sets 0x4. Unknown ids return false and trigger no rebind.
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
            case BR.cameraName:
                synchronized(this) {
                    this.mDirtyFlags |= 0x20L;
                }
                return true;
            case BR.humidity:
                synchronized(this) {
                    this.mDirtyFlags |= 0x8L;
                }
                return true;
            case BR.ilumination:
                synchronized(this) {
                    this.mDirtyFlags |= 0x10L;
                }
                return true;
            case BR.temperature:
                synchronized(this) {
                    this.mDirtyFlags |= 0x4L;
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
        java.lang.String tileViewHolderIlumination = null;
        java.lang.String tileViewHolderTemperature = null;
        java.lang.String tileViewHolderCameraName = null;
        java.lang.String tileViewHolderHumidity = null;
        CameraTileViewHolder tileViewHolder = mTileViewHolder;
        float tileLayoutAndroidDimenCamera_enviroments_big_tileFLOAT_NO_VALUE_CONSTANT = 0;
        boolean tileViewHolderBigTile;
        float cameraNameTextAndroidDimenNormal_font_sizeCameraNameTextAndroidDimenBigger_font_size = 0;
        float temperatureLayoutAndroidDimenCamera_tile_swipe_elements_marginTemperatureLayoutAndroidDimenCamera_big_tile_swipe_elements_margin = 0;
        float cameraNameTextAndroidDimenCamera_bottom_label_small_marginCameraNameTextAndroidDimenCamera_bottom_label_margin = 0;

        // 0x7f is the union of all seven input bits; each inner mask adds one property to 0x41, as
        // in 0x51 for ilumination. A lone humidity change leaves 0x8, which passes only 0x7f and
        // 0x49, so just humidityText is reset.
        if ((dirtyFlags & 0x7fL) != 0) {

            if ((dirtyFlags & 0x51L) != 0) {
                if (tileViewHolder != null) {
                    tileViewHolderIlumination = tileViewHolder.getIlumination();
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {
                if (tileViewHolder != null) {
                    tileViewHolderHumidity = tileViewHolder.getHumidity();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if (tileViewHolder != null) {
                    tileViewHolderCameraName = tileViewHolder.getCameraName();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                if (tileViewHolder != null) {
                    tileViewHolderTemperature = tileViewHolder.getTemperature();
                }
            }
            // Mask 0x43 covers bigTile, and four size values are chosen together from it; a null
            // holder counts as a small tile.
            if ((dirtyFlags & 0x43L) != 0) {
                if (tileViewHolder != null) {
                    tileViewHolderBigTile = tileViewHolder.isBigTile();
                } else {
                    tileViewHolderBigTile = false;
                }
                if ((dirtyFlags & 0x43L) != 0) {
                    if (tileViewHolderBigTile) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                    }
                }
                if (tileViewHolderBigTile) {
                    cameraNameTextAndroidDimenCamera_bottom_label_small_marginCameraNameTextAndroidDimenCamera_bottom_label_margin = this.cameraNameText.getResources().getDimension(R.dimen.camera_bottom_label_margin);
                } else {
                    cameraNameTextAndroidDimenCamera_bottom_label_small_marginCameraNameTextAndroidDimenCamera_bottom_label_margin = this.cameraNameText.getResources().getDimension(R.dimen.camera_bottom_label_small_margin);
                }
                if (tileViewHolderBigTile) {
                    // Big tiles take camera_enviroments_big_tile as the tile height; other tiles
                    // pass -1.0f to setHeight instead of a resource dimension.
                    tileLayoutAndroidDimenCamera_enviroments_big_tileFLOAT_NO_VALUE_CONSTANT = this.tileLayout.getResources().getDimension(R.dimen.camera_enviroments_big_tile);
                } else {
                    tileLayoutAndroidDimenCamera_enviroments_big_tileFLOAT_NO_VALUE_CONSTANT = -1.0f;
                }
                if (tileViewHolderBigTile) {
                    cameraNameTextAndroidDimenNormal_font_sizeCameraNameTextAndroidDimenBigger_font_size = this.cameraNameText.getResources().getDimension(R.dimen.bigger_font_size);
                } else {
                    cameraNameTextAndroidDimenNormal_font_sizeCameraNameTextAndroidDimenBigger_font_size = this.cameraNameText.getResources().getDimension(R.dimen.normal_font_size);
                }
                if (tileViewHolderBigTile) {
                    // The temperature block's bottom margin switches between the big-tile and
                    // normal swipe element margins.
                    temperatureLayoutAndroidDimenCamera_tile_swipe_elements_marginTemperatureLayoutAndroidDimenCamera_big_tile_swipe_elements_margin = this.temperatureLayout.getResources().getDimension(R.dimen.camera_big_tile_swipe_elements_margin);
                } else {
                    temperatureLayoutAndroidDimenCamera_tile_swipe_elements_marginTemperatureLayoutAndroidDimenCamera_big_tile_swipe_elements_margin = this.temperatureLayout.getResources().getDimension(R.dimen.camera_tile_swipe_elements_margin);
                }
            }
        }

        // Each text is set only when its own mask fires; with a null holder the value passed is
        // null.
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.cameraNameText, tileViewHolderCameraName);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.humidityText, tileViewHolderHumidity);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.iluminationText, tileViewHolderIlumination);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.temperatureText, tileViewHolderTemperature);
        }
        // All four size values depend only on bigTile, so they are written together under 0x43.
        if ((dirtyFlags & 0x43L) != 0) {
            ViewAdapters.setMarginBottom(this.cameraNameText, cameraNameTextAndroidDimenCamera_bottom_label_small_marginCameraNameTextAndroidDimenCamera_bottom_label_margin);
            TextViewBindingAdapter.setTextSize(this.cameraNameText, cameraNameTextAndroidDimenNormal_font_sizeCameraNameTextAndroidDimenBigger_font_size);
            ViewAdapters.setHeight(this.tileLayout, tileLayoutAndroidDimenCamera_enviroments_big_tileFLOAT_NO_VALUE_CONSTANT);
            ViewAdapters.setMarginBottom(this.temperatureLayout, temperatureLayoutAndroidDimenCamera_tile_swipe_elements_marginTemperatureLayoutAndroidDimenCamera_big_tile_swipe_elements_margin);
        }
    }
    public static CameraSwipeBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root with another tag, or none, throws a RuntimeException that names the tag found.
        if (!"layout/camera_swipe_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CameraSwipeBinding(bindingComponent, view);
    }
}
