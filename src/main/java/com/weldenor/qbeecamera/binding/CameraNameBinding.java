/*
 * Shows a CameraViewHolder's camera name, temperature, humidity and ilumination texts in four
 * labels. setViewHolder or setVariable registers the holder as the observed object. onFieldChange
 * maps each changed property to its own dirty bit, and executeBindings reads and sets only the
 * texts whose bits are set. bind() builds the binding from an inflated view after checking its
 * layout tag.
 */
package com.weldenor.qbeecamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldenor.commonutilityandroid.BR;
import com.weldenor.commonutilityandroid.view.CustomTextView;
import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;
import com.weldenor.qbeecamera.R;

public class CameraNameBinding  extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps these view ids to slots 5 to 11 of the binding array; the constructor assigns those
     * slots without clearing their tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.values, 5);
        sViewsWithIds.put(R.id.temperature_icon, 6);
        sViewsWithIds.put(R.id.temperature_unit, 7);
        sViewsWithIds.put(R.id.humidity_icon, 8);
        sViewsWithIds.put(R.id.humidity_unit, 9);
        sViewsWithIds.put(R.id.ilumination_icon, 10);
        sViewsWithIds.put(R.id.ilumination_unit, 11);
    }
    // views
    public final CustomTextView humidityLabel;
    public final ImageView humidityIcon;
    public final CustomTextView humidityUnitLabel;
    public final CustomTextView iluminationLabel;
    public final ImageView iluminationIcon;
    public final CustomTextView iluminationUnitLabel;

    public final RelativeLayout rootLayout;

    public final CustomTextView temperatureLabel;
    public final ImageView temperatureIcon;
    public final CustomTextView temperatureUnitLabel;
    public final RelativeLayout valuesPanel;

    private final CustomTextView cameraNameLabel;
    // variables
    private CameraViewHolder viewHolder;

    /**
     * Bits: 0x1 holder or all properties, 0x2 cameraName, 0x4 temperature, 0x8 humidity, 0x10
     * ilumination, 0x20 invalidateAll. The -1L start value is replaced by 0x20 when the
     * constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    public CameraNameBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Twelve slots: 0 is the root, 1 to 4 are the bound labels, and 5 to 11 come from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.humidityLabel = (CustomTextView) bindings[3];
        this.humidityLabel.setTag(null);

        this.humidityIcon = (ImageView) bindings[8];
        this.humidityUnitLabel = (CustomTextView) bindings[9];

        this.iluminationLabel = (CustomTextView) bindings[4];
        this.iluminationLabel.setTag(null);

        this.iluminationIcon = (ImageView) bindings[10];
        this.iluminationUnitLabel = (CustomTextView) bindings[11];

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.cameraNameLabel = (CustomTextView) bindings[1];
        this.cameraNameLabel.setTag(null);

        this.temperatureLabel = (CustomTextView) bindings[2];
        this.temperatureLabel.setTag(null);

        this.temperatureIcon = (ImageView) bindings[6];
        this.temperatureUnitLabel = (CustomTextView) bindings[7];

        this.valuesPanel = (RelativeLayout) bindings[5];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings includes 0x20, so one pass refreshes all four texts.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewHolder is accepted; other ids return false, and a wrong type throws
        // ClassCastException.
        switch(variableId) {
            case BR.viewHolder :
                setViewHolder((CameraViewHolder) variable);
                return true;
        }
        return false;
    }


    @Override
    protected boolean onFieldChange(
            int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return setDirtyForField((CameraViewHolder) object, fieldId);
        }
        return false;
    }
    private boolean setDirtyForField(
            CameraViewHolder viewHolder, int fieldId) {
        // Each property gets its own bit so only its label is rewritten; unknown ids return false
        // and schedule nothing.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.cameraName: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case BR.humidity: {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            case BR.ilumination: {
                synchronized(this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
            case BR.temperature: {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    public void setViewHolder(CameraViewHolder ViewHolder) {
        // Swaps the observed holder in slot 0, then sets 0x1 so all four texts are re-read on the
        // scheduled pass.
        updateRegistration(0, ViewHolder);
        this.viewHolder = ViewHolder;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewHolder);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        // Takes and clears the bits in one locked step, so a change flagged during the pass gets
        // its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewHolderCameraName = null;
        String viewHolderIlumination = null;
        CameraViewHolder viewHolder = this.viewHolder;
        String viewHolderHumidity = null;
        String viewHolderTemperature = null;

        // Each mask is 0x21 plus one property bit. Example: a humidity change sets 0x8, so only
        // 0x29 matches and only humidityLabel is updated. A null holder leaves the text null.
        if ((dirtyFlags & 0x3fL) != 0) {
            if (((dirtyFlags & 0x23L) != 0)) {
                if (viewHolder != null) {
                    viewHolderCameraName = viewHolder.getCameraName();
                }
            }
            if (((dirtyFlags & 0x31L) != 0)) {
                if (viewHolder != null) {
                    viewHolderIlumination = viewHolder.getIlumination();
                }
            }
            if (((dirtyFlags & 0x29L) != 0)) {
                if (viewHolder != null) {
                    viewHolderHumidity = viewHolder.getHumidity();
                }
            }
            if (((dirtyFlags & 0x25L) != 0)) {
                if (viewHolder != null) {
                    viewHolderTemperature = viewHolder.getTemperature();
                }
            }

        }


        if ((dirtyFlags & 0x29L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.humidityLabel, viewHolderHumidity);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.iluminationLabel, viewHolderIlumination);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cameraNameLabel, viewHolderCameraName);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.temperatureLabel, viewHolderTemperature);
        }
    }


    public static CameraNameBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws RuntimeException unless the tag equals "layout/camera_name_0", so a view from
        // another layout is never bound here.
        if (!"layout/camera_name_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CameraNameBinding(bindingComponent, view);
    }

}
