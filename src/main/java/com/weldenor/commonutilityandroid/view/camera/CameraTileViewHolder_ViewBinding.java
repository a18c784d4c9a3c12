/*
 * Binds the tile's overlays, swipe layer and base layout, which are all required, and the optional
 * click area for changing size, on top of the menu binding. unbind clears these fields and the
 * click listener, fails on a second call, and then releases the parent binding. The overlay fields
 * must be non-null for the tile's swipe checks and stacking to work.
 */
package com.weldenor.commonutilityandroid.view.camera;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.commonutilityandroid.R;

public class CameraTileViewHolder_ViewBinding extends CameraWithMenuViewHolder_ViewBinding {
  private CameraTileViewHolder target;

  private View viewChangeSizeClickArea;

  public CameraTileViewHolder_ViewBinding(final CameraTileViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.settingsOverlay = Utils.findRequiredView(source, R.id.settings_overlay, "field 'settingsOverlay'");
    target.disabledOverlay = Utils.findRequiredView(source, R.id.disabled_overlay, "field 'disabledOverlay'");
    // The lookup also checks the type, so the view must be a RelativeLayout for the layoutToSwipe
    // field.
    target.layoutToSwipe = Utils.findRequiredViewAsType(source, R.id.layout_to_swipe, "field 'layoutToSwipe'", RelativeLayout.class);
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.firmwareUpgradeView = Utils.findRequiredView(source, R.id.upgrade_view, "field 'firmwareUpgradeView'");
    // A layout without the click area keeps viewChangeSizeClickArea null, and unbind then has no
    // listener to remove.
    View view = source.findViewById(R.id.change_size_click_area);
    if (view != null) {
      viewChangeSizeClickArea = view;
      // The debounced listener drops rapid repeat taps, so one tap triggers a single fullscreen
      // request.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.changeSize();
        }
      });
    }
  }

  @Override
  public void unbind() {
    CameraTileViewHolder target = this.target;
    // target is cleared on the first unbind, so a repeat call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsOverlay = null;
    target.disabledOverlay = null;
    target.layoutToSwipe = null;
    target.layout = null;
    target.firmwareUpgradeView = null;

    if (viewChangeSizeClickArea != null) {
      viewChangeSizeClickArea.setOnClickListener(null);
      viewChangeSizeClickArea = null;
    }

    super.unbind();
  }
}
