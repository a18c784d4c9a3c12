/*
 * Binds AddCameraSettingsView's three view fields by id and clears them again on unbind. Each
 * lookup is required, so a layout without one of the ids fails at construction with a message that
 * names the missing field.
 */
package com.weldenor.qbeecamera.views.device_settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class AddCameraSettingsView_ViewBinding<T extends AddCameraSettingsView> implements Unbinder {
    protected T target;

    public AddCameraSettingsView_ViewBinding(T target, View source) {
        this.target = target;

        target.deviceNameTextEdit = Utils.findRequiredViewAsType(source, R.id.deviceNameTextEdit, "field 'deviceNameTextEdit'", EditText.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", ImageButton.class);
        target.tileWrapper = Utils.findRequiredViewAsType(source, R.id.tile_wrapper, "field 'tileWrapper'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        // Returns at once on a second call, because target is set to null at the end of the first.
        T target = this.target;
        if (target == null) {
            return;
        }
        target.deviceNameTextEdit = null;
        target.nextButton = null;
        target.tileWrapper = null;
        this.target = null;
    }
}
