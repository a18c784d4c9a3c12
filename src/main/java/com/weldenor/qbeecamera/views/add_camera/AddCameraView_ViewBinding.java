/*
 * Binds an AddCameraView's applyButton and cancelButton ids to its handlers of the same names. No
 * fields are looked up, and unbind detaches both listeners and can run only once.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class AddCameraView_ViewBinding<T extends AddCameraView> implements Unbinder {
  protected T target;

  private View applyButtonView;
  private View cancelButtonView;

  public AddCameraView_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws an exception naming the handler if the layout has no view with this id.
    applyButtonView = Utils.findRequiredView(source, R.id.applyButton, "method 'applyButton'");
    applyButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyButton();
      }
    });
    cancelButtonView = Utils.findRequiredView(source, R.id.cancelButton, "method 'cancelButton'");
    cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here means any later unbind call throws the exception above.
    this.target = null;

    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
