/*
 * Binds BaseTilesActivity's views: grid and scroll must exist, while the settings bar is optional
 * and, when present, gets a click listener that calls turnOffTileSettings. unbind reverses every
 * binding and rejects a second call.
 */
package com.weldenor.qbeecamera.activities;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class BaseTilesActivity_ViewBinding<T extends BaseTilesActivity> implements Unbinder {
  protected T target;

  private View settingsBarView;

  public BaseTilesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridLayout.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
    // Optional lookup: when the layout has no settings bar, the field stays null and no listener
    // is set.
    view = source.findViewById(R.id.settings_bar);
    target.settingsBar = view;
    if (view != null) {
      settingsBarView = view;
      // The debouncing listener drops rapid repeat clicks before calling turnOffTileSettings.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.turnOffTileSettings();
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid = null;
    target.scroll = null;
    target.settingsBar = null;

    // The listener is detached so the view no longer references the activity.
    if (settingsBarView != null) {
      settingsBarView.setOnClickListener(null);
      settingsBarView = null;
    }
  }
}
