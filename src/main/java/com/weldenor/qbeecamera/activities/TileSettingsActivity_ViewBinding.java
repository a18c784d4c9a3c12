package com.weldenor.qbeecamera.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

/**
 * Binds TileSettingsActivity's label and icon fields, both required in the layout. unbind clears
 * them and throws on a second call, since target is already null.
 */
public class TileSettingsActivity_ViewBinding<T extends TileSettingsActivity> implements Unbinder {
  protected T target;

  public TileSettingsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.icon = null;
  }
}
