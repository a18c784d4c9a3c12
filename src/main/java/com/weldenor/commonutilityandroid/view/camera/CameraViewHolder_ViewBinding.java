/*
 * Looks up the views shared by every camera holder in the given layout and assigns them to its
 * fields, then clears them again on unbind. Every view except bottomLabel is required, so a layout
 * missing one fails at binding time instead of later during use. A second unbind throws, which
 * catches double release.
 */
package com.weldenor.commonutilityandroid.view.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldenor.commonutilityandroid.R;
import com.weldenor.commonutilityandroid.view.RecordIndicatorView;

public class CameraViewHolder_ViewBinding implements Unbinder {
  private CameraViewHolder target;

  public CameraViewHolder_ViewBinding(CameraViewHolder target, View source) {
    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.label = Utils.findRequiredView(source, R.id.label, "field 'label'");
    // A plain lookup leaves bottomLabel null when the layout lacks it, and bringToFront checks for
    // that.
    target.bottomLabel = source.findViewById(R.id.bottomLabel);
    target.privacy = Utils.findRequiredView(source, R.id.privacy, "field 'privacy'");
    target.offline = Utils.findRequiredView(source, R.id.offline, "field 'offline'");
    // findRequiredViewAsType also checks that the view is a RecordIndicatorView, so the cast is
    // safe in use.
    target.recordIndicator = Utils.findRequiredViewAsType(source, R.id.record_indicator, "field 'recordIndicator'", RecordIndicatorView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CameraViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.frameLayout = null;
    target.label = null;
    target.bottomLabel = null;
    target.privacy = null;
    target.offline = null;
    target.recordIndicator = null;
    target.progress = null;
  }
}
