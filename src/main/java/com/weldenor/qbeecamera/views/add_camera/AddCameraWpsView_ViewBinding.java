/*
 * Binds an AddCameraWpsView to its layout. The constructor fills textView from the textView id and
 * imageView from the wpsImage id, and forwards nextButton clicks to the target's handler. unbind
 * nulls those fields, detaches the listener and can run only once.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldenor.commonutilityandroid.view.CustomTextView;
import com.weldenor.qbeecamera.R;

public class AddCameraWpsView_ViewBinding<T extends AddCameraWpsView> implements Unbinder {
  protected T target;

  private View nextButtonView;

  public AddCameraWpsView_ViewBinding(final T target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", CustomTextView.class);
    // The field name imageView differs from its id wpsImage; the description string names the
    // field in the exception raised for a missing or wrongly typed view.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.wpsImage, "field 'imageView'", ImageView.class);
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
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled through the local copy, since this.target is already null.
    target.textView = null;
    target.imageView = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
