/*
 * Connects a QBeeEventsAdapter.ViewHolder to the views of one event row, then disconnects it
 * again. The constructor looks up each view by id and stores it in the matching holder field.
 * unbind clears those fields and the stored target, after which a second unbind throws.
 */
package com.weldenor.qbeecamera.adapters;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.weldenor.qbeecamera.R;

public class QBeeEventsAdapter$ViewHolder_ViewBinding<T extends QBeeEventsAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being filled in. It becomes null once unbind has run.
   */
  protected T target;

  public QBeeEventsAdapter$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    // A required lookup throws when the id is missing from the row or the view has a different
    // type. The quoted field name goes into that error message.
    target.event_type_tv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.event_type, "field 'event_type_tv'", TextView.class);
    target.date_tv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.date, "field 'date_tv'", TextView.class);
    target.videoViewLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.videoViewLayout, "field 'videoViewLayout'", ViewGroup.class);
    target.snapshot = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.snaphot, "field 'snapshot'", ImageView.class);
    // The video view is the only optional lookup here, so a row without it leaves the field null
    // instead of failing.
    target.videoView = butterknife.internal.Utils.findOptionalViewAsType(view, R.id.videoView, "field 'videoView'", TextureView.class);
    target.playBtn = butterknife.internal.Utils.findRequiredView(view, R.id.play_btn, "field 'playBtn'");
    target.check_btn = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.check_btn, "field 'check_btn'", ImageView.class);
    target.edit_mode_overlay = butterknife.internal.Utils.findRequiredView(view, R.id.edit_mode_overlay, "field 'edit_mode_overlay'");
    target.imageLoadingProgress = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.progressBar2, "field 'imageLoadingProgress'", ProgressBar.class);
    // The field named progressBar holds a SeekBar. The loading spinner is imageLoadingProgress,
    // bound from progressBar2.
    target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", SeekBar.class);
    target.currentDurationLabel = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.current_duration_label, "field 'currentDurationLabel'", TextView.class);
    target.remainingDurationLabel = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.remaining_duration_label, "field 'remainingDurationLabel'", TextView.class);
    target.seekBarView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.seekbarView, "field 'seekBarView'", RelativeLayout.class);
    target.save_btn = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.save_btn, "field 'save_btn'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.event_type_tv = null;
    target.date_tv = null;
    target.videoViewLayout = null;
    target.snapshot = null;
    target.videoView = null;
    target.playBtn = null;
    target.check_btn = null;
    target.edit_mode_overlay = null;
    target.imageLoadingProgress = null;
    target.progressBar = null;
    target.currentDurationLabel = null;
    target.remainingDurationLabel = null;
    target.seekBarView = null;
    target.save_btn = null;

    // Clearing target here is what makes the check above trip on a repeat call.
    this.target = null;
  }
}
