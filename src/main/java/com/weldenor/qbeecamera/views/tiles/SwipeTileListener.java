/*
 * Adapts swipe, scroll, click and touch events from a SwipeableFrameLayout into three hooks a
 * subclass supplies (shouldOpen, onSwipeCommitted and onTileActivated), and tells the
 * SwipeTileHost when scrolling starts and stops.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.view.MotionEvent;
import android.view.View;

import com.weldenor.commonutilityandroid.view.SwipeableFrameLayout;

public abstract class SwipeTileListener implements SwipeableFrameLayout.SwipeListener {
    protected SwipeableFrameLayout.SwipeableView tileView;
    protected SwipeTileHost host;

    public SwipeTileListener(SwipeableFrameLayout.SwipeableView tileView, SwipeTileHost host) {
        this.tileView = tileView;
        this.host = host;
    }

    @Override
    public void onSwipeDone() {
        SwipeableFrameLayout layout = tileView.getSwipeLayout();
        if (layout.isSwipping()) {
            onSwipeCommitted();
            layout.setSwipping(false);
        } else {
            onTileActivated();
        }
    }

    @Override
    public void onSwipeStart() {
        // The open state is set from shouldOpen at the start of both swipes and scrolls.
        tileView.getSwipeLayout().setOn(shouldOpen());
    }

    @Override
    public void onScrollStart() {
        tileView.getSwipeLayout().setOn(shouldOpen());
        host.setScrolling(true);
    }

    @Override
    public void onScrollStop() {
        host.setScrolling(false);
    }

    @Override
    public void onClick() {
        // Taps are ignored mid-swipe and while the host is in drag mode.
        if (!tileView.getSwipeLayout().isSwipping() && !host.isDragMode()) {
            onTileActivated();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is consumed, by routing it to onClick; every other action returns false
        // so the event passes on.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                onClick();
                return true;
        }
        return false;
    }

    protected abstract boolean shouldOpen();

    protected abstract void onSwipeCommitted();

    protected abstract void onTileActivated();

    public interface SwipeTileHost {
        boolean isDragMode();

        void setScrolling(boolean on);
    }
}
