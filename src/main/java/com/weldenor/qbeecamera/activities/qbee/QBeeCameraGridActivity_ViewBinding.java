/*
 * Fills the grid activity's five view fields from the source view after the base binding has run.
 * Each lookup is required, so a layout lacking one of these ids fails at bind time with an error
 * naming the field. The typed lookups also cast the view to RecyclerView or ImageButton.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeCameraGridActivity_ViewBinding<T extends QBeeCameraGridActivity>
        extends BaseQBeeActivity_ViewBinding<T> {

    public QBeeCameraGridActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", RecyclerView.class);
        target.actionPrevWrapper = Utils.findRequiredView(source, R.id.action_prev, "field 'actionPrevWrapper'");
        target.actionPrevButton = Utils.findRequiredViewAsType(source, R.id.action_prev_button, "field 'actionPrevButton'", ImageButton.class);
        target.actionNextWrapper = Utils.findRequiredView(source, R.id.action_next, "field 'actionNextWrapper'");
        target.actionNextButton = Utils.findRequiredViewAsType(source, R.id.action_next_button, "field 'actionNextButton'", ImageButton.class);
    }
}
