/*
 * Binds CustomTile's four view fields from the tile's root view and clears them again on unbind.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.views.RibbonTextView;

public class CustomTile_ViewBinding<T extends CustomTile> implements Unbinder {
    protected T target;

    public CustomTile_ViewBinding(T target, View source) {
        this.target = target;

        // settingsButton and ribbon are optional lookups and stay null when the layout lacks them.
        // The two overlays are required, and binding fails when either is missing.
        target.settingsButton = Utils.findOptionalViewAsType(source, R.id.settings_button, "field 'settingsButton'", ImageButton.class);
        target.disabledOverlay = Utils.findRequiredView(source, R.id.disabled_overlay, "field 'disabledOverlay'");
        target.settingsOverlay = Utils.findRequiredView(source, R.id.settings_overlay, "field 'settingsOverlay'");
        target.ribbon = Utils.findOptionalViewAsType(source, R.id.ribbon, "field 'ribbon'", RibbonTextView.class);
    }

    @Override
    public void unbind() {
        // A second call returns at once, because target is cleared at the end of the first.
        T target = this.target;
        if (target == null) {
            return;
        }
        target.settingsButton = null;
        target.disabledOverlay = null;
        target.settingsOverlay = null;
        target.ribbon = null;
        this.target = null;
    }
}
