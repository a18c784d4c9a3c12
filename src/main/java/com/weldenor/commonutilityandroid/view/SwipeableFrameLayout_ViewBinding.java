/*
 * Connects SwipeableFrameLayout's view fields to children found by id in a source view, and clears
 * them again. layout and layout_to_swipe are required, so binding fails if either is missing.
 * state_to_swipe is optional and may stay null. unbind may run only once; a second call throws.
 */
package com.weldenor.commonutilityandroid.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldenor.commonutilityandroid.R;

public class SwipeableFrameLayout_ViewBinding implements Unbinder {
    private SwipeableFrameLayout target;

    public SwipeableFrameLayout_ViewBinding(SwipeableFrameLayout target) {
        // Looks the children up in the target's own hierarchy.
        this(target, target);
    }

    public SwipeableFrameLayout_ViewBinding(SwipeableFrameLayout target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
        target.layoutToSwipe = Utils.findRequiredView(source, R.id.layout_to_swipe, "field 'layoutToSwipe'");
        target.stateToSwipe = Utils.findOptionalViewAsType(source, R.id.state_to_swipe, "field 'stateToSwipe'", TextView.class);
    }

    @Override
    public void unbind() {
        SwipeableFrameLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.layoutToSwipe = null;
        target.stateToSwipe = null;
    }
}
