/*
 * Supplies the grid, scroll view, window manager, column count and drop listener that
 * TileCatalog.createTileManager needs to build a TileManager.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ScrollView;

import com.weldenor.commonutilityandroid.tiles.TileDropListener;

public interface TileContainer {

    WindowManager getWindowManager();

    int getColumnCount();

    TileDropListener getDropListener();

    GridLayout getTileGrid();

    ScrollView getScrollView();
}
