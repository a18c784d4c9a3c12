/*
 * Binds an AddCameraNotFoundView to its layout with no field lookups. It only attaches click
 * listeners on the closeButton and refreshButton ids that call the matching handlers; unbind
 * detaches them and can run only once.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class AddCameraNotFoundView_ViewBinding<T extends AddCameraNotFoundView> implements Unbinder {
  protected T target;

  private View closeButtonView;
  private View refreshButtonView;

  public AddCameraNotFoundView_ViewBinding(final T target, View source) {
    this.target = target;

    // The description string labels the required view in the exception raised when the id is
    // absent from the layout.
    closeButtonView = Utils.findRequiredView(source, R.id.closeButton, "method 'closeButton'");
    closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButton();
      }
    });
    refreshButtonView = Utils.findRequiredView(source, R.id.refreshButton, "method 'refreshButton'");
    refreshButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshButton();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
  }
}
