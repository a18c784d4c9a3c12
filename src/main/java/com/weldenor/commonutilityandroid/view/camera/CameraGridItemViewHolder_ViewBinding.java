/*
 * Binds the grid cell's frame tap to onLayoutClick with a debounced listener, on top of the base
 * view bindings. unbind detaches that listener and fails if it is called a second time.
 */
package com.weldenor.commonutilityandroid.view.camera;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.commonutilityandroid.R;

public class CameraGridItemViewHolder_ViewBinding extends CameraViewHolder_ViewBinding {
  private CameraGridItemViewHolder target;

  private View viewFrameLayout;

  public CameraGridItemViewHolder_ViewBinding(final CameraGridItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The frame must exist, because findRequiredView throws otherwise; the message names the
    // method that needs it.
    view = Utils.findRequiredView(source, R.id.frameLayout, "method 'onLayoutClick'");
    viewFrameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // No null check is needed here, because the constructor always sets viewFrameLayout or throws.
    viewFrameLayout.setOnClickListener(null);
    viewFrameLayout = null;

    super.unbind();
  }
}
