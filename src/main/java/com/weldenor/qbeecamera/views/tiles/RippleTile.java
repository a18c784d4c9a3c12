/*
 * Tile whose root view is a RippleView: a click reaches the TileTouchListener only after the
 * ripple animation completes, and the ribbon marks hidden tiles. It has no swipe layout, so
 * enabling or disabling swipe does nothing for it.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.view.View;

import com.weldenor.commonutilityandroid.components.RippleView;
import com.weldenor.commonutilityandroid.tiles.TileSize;
import com.weldenor.commonutilityandroid.view.SwipeableFrameLayout;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.binding.StaticTileBinding;

public class RippleTile extends CustomTile {

    public RippleTile(StaticTileBinding rootView, TileModel model, TileSize size,
            TileTouchListener listener, boolean hidden) {
        super(rootView.getRoot(), model, size, listener, hidden);
        // Gives the bound layout the model, so the model's observable fields drive the tile's
        // look.
        rootView.setTileModel(model);
    }

    @Override
    protected void updateRibbon() {
        if (hidden) {
            ribbon.setText(R.string.UnhideTilesShow);
        }
        ribbon.setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isRippleTile() {
        return true;
    }

    @Override
    protected void bindRippleListener(final TileTouchListener listener) {
        ((RippleView) rootView)
                .setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        listener.onTileClick(RippleTile.this, rippleView);
                    }
                });
    }

    @Override
    public SwipeableFrameLayout getSwipeLayout() {
        // With null here, CustomTile.setSwipeEnabled skips the swipe layout entirely.
        return null;
    }
}
