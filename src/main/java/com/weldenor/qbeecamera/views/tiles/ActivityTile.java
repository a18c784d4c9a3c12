/*
 * Base for tiles that act through an Activity rather than through a ripple click: it turns ripple
 * handling off, captures the activity that is current when the tile is created and gives default
 * answers for session mode and privacy toggling.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.app.Activity;
import android.view.View;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.tiles.TileSize;
import com.weldenor.qbeecamera.activities.BaseActivity;
import com.weldenor.qbeecamera.utils.AppAccessor;

import java.lang.ref.WeakReference;

public abstract class ActivityTile extends CustomTile {
    /**
     * Captured while fields initialize, before any subclass constructor runs. Held weakly, so once
     * the activity is collected getActivity() returns null and callers must check for that.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(AppHolder.getCurrentActivity());

    public ActivityTile(View rootView, TileModel model, TileSize size, TileTouchListener listener, boolean hidden, String id) {
        super(rootView, model, size, listener, hidden, id);
    }

    @Override
    public boolean isRippleTile() {
        return false;
    }

    @Override
    protected void bindRippleListener(TileTouchListener listener) {
    }

    BaseActivity getActivity() {
        return (BaseActivity) activityRef.get();
    }

    public boolean isLocalMode() {
        return AppAccessor.getSessionController().isLocalMode();
    }

    /**
     * Defaults let privacy be turned on but not off.
     */
    public boolean isPrivacyTurnOnEnabled() {
        return true;
    }

    public boolean isPrivacyTurnOffEnabled() {
        return false;
    }
}
