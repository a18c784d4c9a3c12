/*
 * Binds an AddCameraFoundView to its layout. The constructor looks up textView and the applyButton
 * and cancelButton ids and forwards their clicks to the target's handlers. unbind clears all of it
 * and can run only once.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.commonutilityandroid.view.CustomTextView;
import com.weldenor.qbeecamera.R;

public class AddCameraFoundView_ViewBinding<T extends AddCameraFoundView> implements Unbinder {
  protected T target;

  private View applyButtonView;
  private View cancelButtonView;

  public AddCameraFoundView_ViewBinding(final T target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is missing or is not a CustomTextView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", CustomTextView.class);
    applyButtonView = Utils.findRequiredView(source, R.id.applyButton, "method 'applyButton'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending.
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
    // Clearing target first makes a second unbind hit the check above and throw.
    this.target = null;

    target.textView = null;

    // Detaching the listener releases the anonymous class that holds the target.
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
