package com.weldenor.qbeecamera.activities.qbee;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

/**
 * Binds the grid, the page buttons and their wrappers from the source view.
 */
public class QBeeCameraGridActivity_ViewBinding<T extends QBeeCameraGridActivity>
        extends BaseQBeeActivity_ViewBinding<T> {

    public QBeeCameraGridActivity_ViewBinding(T view, View source) {
        // Base fields are bound first, then this activity's own fields.
        super(view, source);

        view.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", RecyclerView.class);
        view.actionPrevWrapper = Utils.findRequiredView(source, R.id.action_prev, "field 'actionPrevWrapper'");
        view.actionPrevButton = Utils.findRequiredViewAsType(source, R.id.action_prev_button, "field 'actionPrevButton'", ImageButton.class);
        view.actionNextWrapper = Utils.findRequiredView(source, R.id.action_next, "field 'actionNextWrapper'");
        view.actionNextButton = Utils.findRequiredViewAsType(source, R.id.action_next_button, "field 'actionNextButton'", ImageButton.class);
    }
}
