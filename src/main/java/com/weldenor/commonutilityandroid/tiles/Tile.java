/*
 * Base for a tile holding an id, a size and a draggable flag, acting as its own long-click
 * listener to drag the pressed view when draggable. Subclasses supply the root view, which
 * setPadding pads.
 */
package com.weldenor.commonutilityandroid.tiles;

import android.view.View;

public abstract class Tile implements View.OnLongClickListener {
    protected boolean isDraggable;
    protected String id;
    protected TileSize size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TileSize getSize() {
        return size;
    }

    public boolean isDefaultTileSize(){
        return TileSize.getDefault().equals(size);
    }

    public void setSize(TileSize size) {
        this.size = size;
    }

    public boolean isDraggable() {
        return isDraggable;
    }

    public void setDraggable(boolean draggable) {
        isDraggable = draggable;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean toReturn = false;
        if (isDraggable()) {
            // Passes the view itself as the drag's local state, with a shadow drawn from it.
            view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
            toReturn = true;
        }
        // True consumes the long click only when a drag was started.
        return toReturn;
    }

    public abstract View getRootView();

    public void setPadding(int padding){
        // Applies the same padding to all four sides.
        getRootView().setPadding(padding,padding,padding,padding);
    }
}
