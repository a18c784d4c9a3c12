package com.weldenor.qbeecamera.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.weldenor.qbeecamera.R;

public class TileSettingsActivity_ViewBinding<T extends TileSettingsActivity> implements Unbinder {
  protected T target;

  /**
   * label and icon are bound by their layout ids onto the activity's fields.
   */
  public TileSettingsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.label = b_2.b(source, R.id.label, "field 'label'", TextView.class);
    target.icon = b_2.b(source, R.id.icon, "field 'icon'", ImageView.class);
  }

}
