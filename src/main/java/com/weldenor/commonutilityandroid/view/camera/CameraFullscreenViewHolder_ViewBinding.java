/*
 * Attaches the fullscreen holder's extra views and its shrink click, after the base binding has
 * filled the shared fields. The arrows and privacy button are looked up without a requirement, so
 * they may stay null, while the grid image must exist. unbind clears these fields and the click
 * listener before handing off to the parent binding.
 */
package com.weldenor.commonutilityandroid.view.camera;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.commonutilityandroid.R;

public class CameraFullscreenViewHolder_ViewBinding extends CameraWithMenuViewHolder_ViewBinding {
  private CameraFullscreenViewHolder target;

  private View viewChangeSizeClickArea;

  public CameraFullscreenViewHolder_ViewBinding(final CameraFullscreenViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.privacyButton = source.findViewById(R.id.privacy_button);
    // findRequiredView throws when the id is missing from the layout, unlike the plain
    // findViewById lookups around it.
    target.gridView = Utils.findRequiredView(source, R.id.grid_image, "field 'gridView'");
    target.prevView = source.findViewById(R.id.action_prev);
    target.nextView = source.findViewById(R.id.action_next);
    // The click area is optional; the view is stored only when it exists, so that unbind knows
    // whether a listener needs removing.
    View view = source.findViewById(R.id.change_size_click_area);
    if (view != null) {
      viewChangeSizeClickArea = view;
      // The debounced listener drops rapid repeat taps, so a double tap does not call changeSize
      // twice.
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
    CameraFullscreenViewHolder target = this.target;
    // A second unbind fails fast because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privacyButton = null;
    target.gridView = null;
    target.prevView = null;
    target.nextView = null;

    if (viewChangeSizeClickArea != null) {
      viewChangeSizeClickArea.setOnClickListener(null);
      viewChangeSizeClickArea = null;
    }

    // The parent binding is released last, after this class has finished with its own fields.
    super.unbind();
  }
}
