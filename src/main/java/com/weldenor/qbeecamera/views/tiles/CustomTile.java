/*
 * Base for dashboard tiles built on a root view. It binds overlay, settings-button and ribbon
 * views, and it sends long-clicks, touch-downs and settings clicks to a TileTouchListener. Setting
 * a ConnectionManager registers the tile as an Observer, so each notification recomputes
 * availability, swipeability, the ribbon and a cell-size cache that all tiles share. Subclasses
 * decide the ribbon, ripple use and swipe layout. clearListeners removes the view listeners and
 * the observer registration.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tiles.Tile;
import com.weldenor.commonutilityandroid.tiles.TileSize;
import com.weldenor.commonutilityandroid.view.SwipeableFrameLayout;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.controllers.ConnectionManager;
import com.weldenor.qbeecamera.views.RibbonTextView;

import java.util.Observable;
import java.util.Observer;

public abstract class CustomTile extends Tile implements SwipeableFrameLayout.SwipeableView, Observer {
    protected View rootView;

    /**
     * Static, so all tiles share one cell size: the latest positive value computed by any tile.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    public static int getCachedWidth() {
        return cachedWidth;
    }

    public static int getCachedHeight() {
        return cachedHeight;
    }

    public abstract boolean isRippleTile();

    /**
     * LOADING means connected but not yet available, and UNAVAILABLE means not connected.
     */
    public enum Availability {
        AVAILABLE, UNAVAILABLE, LOADING
    }

    protected ConnectionManager cameraModel;

    protected TileTouchListener listener;

    protected TileModel model;
    protected boolean settingsOpen;
    protected boolean hidden;

    @BindView(R.id.disabled_overlay)
    protected View disabledOverlay;

    @BindView(R.id.settings_button)
    protected ImageButton settingsButton;

    @BindView(R.id.ribbon)
    protected RibbonTextView ribbon;

    @BindView(R.id.settings_overlay)
    protected View settingsOverlay;

    public CustomTile(View rootView, TileModel model, TileSize size,
            TileTouchListener listener, boolean hidden) {
        // The id defaults to name() of the model's owner.
        this(rootView, model, size, listener, hidden, model.getOwner().name());
    }

    public CustomTile(View rootView, TileModel model, TileSize size,
            TileTouchListener listener, boolean hidden, String id) {
        this.rootView = rootView;
        this.model = model;
        this.size = size;
        this.id = id;
        this.listener = listener;
        // Binding has to come before initListeners, which uses settingsButton and settingsOverlay.
        ButterKnife.bind(this, rootView);
        initListeners(hidden);
    }

    protected void initListeners(boolean hidden) {
        rootView.setTag(id);

        // Long clicks are consumed only when a listener exists; otherwise returning false leaves
        // the view's default handling in place.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onTileLongClick(CustomTile.this, v);
                    return true;
                }
                return false;
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN is offered to the listener. Every other action returns false
                // and goes to the view's own handling, including click and long-click detection.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    return listener != null && listener.onTileTouch(CustomTile.this,
                            view);
                }
                return false;
            }
        });

        bindRippleListener(listener);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        // Here the hidden flag only sets whether the settings overlay is visible at first.
        setSettingsOpen(hidden);

        updateRibbon();
    }

    /**
     * The settings button is reported to the listener as a tile drag with a null id.
     */
    protected void openSettings() {
        listener.onTileDragged(CustomTile.this, null);
    }

    /**
     * Registers this tile as an observer and refreshes at once, so the overlay matches the model
     * right away. Passing null resets the tile to AVAILABLE.
     */
    public void setCameraModel(ConnectionManager cameraModel) {
        this.cameraModel = cameraModel;
        if (cameraModel != null) {
            cameraModel.addObserver(this);
        }
        refreshAvailability();
    }

    protected abstract void bindRippleListener(
            final TileTouchListener listener);

    @Override
    public View getRootView() {
        return rootView;
    }

    public TileModel getModel() {
        return model;
    }

    public void setAvailability(Availability availability) {
        disabledOverlay.setVisibility(
                Availability.AVAILABLE.equals(availability) ? View.GONE
                        : View.VISIBLE);
    }

    protected abstract void updateRibbon();

    /**
     * No model or an available model gives AVAILABLE. Unavailable but connected gives LOADING.
     * Unavailable and disconnected gives UNAVAILABLE. Swipeability follows isSessionReady only
     * when a model is set.
     */
    protected void refreshAvailability() {
        Availability availability = Availability.AVAILABLE;
        if (cameraModel != null) {
            if (!cameraModel.isAvailable()) {
                if (cameraModel.isConnected()) {
                    availability = Availability.LOADING;
                } else {
                    availability = Availability.UNAVAILABLE;
                }
            }
            model.setSwipeable(cameraModel.isSessionReady());
        }
        Log.d(this, id + " updateAvailable change " + availability);
        setAvailability(availability);
        updateRibbon();
        updateCachedSize();
    }

    @Override
    public void update(Observable observable, Object o) {
        refreshAvailability();
    }

    /**
     * Undoes the listeners set in initListeners and the observer registration from setCameraModel.
     */
    public void clearListeners() {
        rootView.setOnClickListener(null);
        rootView.setOnLongClickListener(null);
        rootView.setOnTouchListener(null);
        settingsButton.setOnClickListener(null);
        if (cameraModel != null) {
            cameraModel.deleteObserver(this);
        }
    }

    public void setSettingsOpen(boolean open) {
        settingsOpen = open;
        settingsOverlay.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    public void setSettingsButtonVisible(boolean visible) {
        settingsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getTileWidth() {
        return rootView.getWidth();
    }

    public int getTileHeight() {
        return rootView.getHeight();
    }

    public boolean isBigTile() {
        // Only the width is compared with the large tile's width.
        return size.getWidth() == TileCatalog.LARGE_TILE.getWidth();
    }


    public void setSwipeEnabled(boolean swipeEnabled) {
        SwipeableFrameLayout swipeLayout = getSwipeLayout();
        if (swipeLayout != null) {
            swipeLayout.setSwipeEnabled(swipeEnabled);
        }
    }

    // Stores the size of a single tile cell; big tiles span two cells.
    private void updateCachedSize() {
        // A big tile laid out at 400x300 px gives a cell of 200x150, and a normal tile at 200x150
        // gives the same cell.
        int sizeModificator = 1;

        if (isBigTile()) {
            sizeModificator = 2;
        }

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();

        int width = layoutParams.width / sizeModificator;
        int height = layoutParams.height / sizeModificator;

        // Non-positive results, such as those from MATCH_PARENT (-1) or WRAP_CONTENT (-2) params,
        // leave the cache unchanged, so only explicit pixel sizes are recorded.
        if ((width > 0 && height > 0) && (width != cachedWidth
                || height != cachedHeight)) {
            cachedWidth = width;
            cachedHeight = height;
        }
    }

}
