/*
 * Binds an AddCameraSuccessView's nextButton id to its nextButton handler. A one-time unbind
 * clears the target and detaches the listener.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class AddCameraSuccessView_ViewBinding<T extends AddCameraSuccessView> implements Unbinder {
  protected T target;

  private View nextButtonView;

  public AddCameraSuccessView_ViewBinding(final T target, View source) {
    this.target = target;

    nextButtonView = Utils.findRequiredView(source, R.id.nextButton, "method 'nextButton'");
    nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextButton();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check and the clearing use the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
