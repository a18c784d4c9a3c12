/*
 * Lays out a list of tiles in a GridLayout inside a ScrollView, packing tiles that span several
 * cells into free cells and reordering them by drag and drop. The tiles list is the model, and
 * redrawViews rebuilds every child view from it, so each change of order ends in a redraw. Drag
 * events arrive at onDrag, which hides the dragged tile, scrolls near the screen edges and, on
 * hovering another tile, animates a swap whose end callback swaps list entries and redraws.
 * setColumnNumber must run before setTileMargins, which derives cell sizes from the display.
 */
package com.weldenor.commonutilityandroid.tiles;

import android.graphics.Point;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Display;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridLayout;
import android.widget.ScrollView;

import com.weldenor.commonutilityandroid.log.Log;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TileManager implements View.OnDragListener {

    private final GridLayout layout;
    private final ScrollView scroll;
    private final Handler handler;
    /**
     * Set on DRAG_STARTED from the dragged view's tag and cleared on DRAG_ENDED.
     */
    private Tile draggedTile;
    private TileDropListener listener;
    /**
     * -1 means no drag in progress; the first DRAG_LOCATION stores its y here.
     */
    private double dragOrigin;
    /**
     * Stays -1 until setColumnNumber; setTileMargins refuses to run while it is -1.
     */
    private int columnCount;
    /**
     * Pixel size of a single grid cell, computed by setTileMargins.
     */
    private double tileWidth;
    private double tileHeight;
    private boolean isDraggable;
    /**
     * When true, each cell is enlarged by bigMargin on every side, tiles get padding and
     * redrawViews uses negative margins.
     */
    private boolean isScalable;
    private boolean isAnimations;
    private int padding;
    private int bigMargin;
    private double tileMargin;
    /**
     * Child index last seen under the pointer; a swap starts only when this changes.
     */
    private int currentIndexDraw = 0;
    /**
     * Blocks new swap animations from the start of one swap until 10 ms after it ends.
     */
    private boolean isAnimate;
    /**
     * Cell height as a fraction of cell width.
     */
    private double customTileAspectRatio = 0.75;
    private List<Tile> tiles;
    private int displayHeight;
    /**
     * Fraction of the display height at top and at bottom where dragging scrolls the view.
     */
    private static final double SCROLL_ACTIVE_AREA = 0.1;
    /**
     * Swap animation duration in milliseconds.
     */
    private static final int animT = 200;
    /**
     * Pixels scrolled per drag location event inside the active area.
     */
    private static final int SCROLL_STEP = 50;

    public TileManager(final GridLayout layout, final ScrollView scroll){
        this(layout, scroll, false);
        // Redundant with the field default; animations stay off until setAnimations(true).
        this.isAnimations = false;
    }

    public TileManager(GridLayout layout, ScrollView scroll, boolean isDraggable){
        this(layout, scroll, isDraggable, false);
    }

    public TileManager(GridLayout layout, ScrollView scroll, boolean isDraggable, double aspectRatio){
        this(layout, scroll, isDraggable);
        customTileAspectRatio = aspectRatio;
    }

    public TileManager(GridLayout layout, ScrollView scroll, boolean isDraggable, double aspectRatio, TileDropListener listener){
        this(layout, scroll, isDraggable, aspectRatio);
        this.listener = listener;
    }

    /**
     * The only constructor that assigns the final fields; all others end up here, with isScalable
     * false unless passed.
     */
    public TileManager(GridLayout gridLayout, ScrollView scrollView, boolean isDraggable, boolean isScalable){
        this.handler = new Handler();
        this.layout = gridLayout;
        this.scroll = scrollView;
        this.layout.setOnDragListener(this);
        tiles = new ArrayList<Tile>();
        dragOrigin = -1;
        columnCount = -1;
        this.isDraggable = isDraggable;
        this.isScalable = isScalable;
    }

    /**
     * Applies the current draggable flag to each tile and always redraws once after the batch.
     */
    public synchronized void addTiles(List<Tile> tiles){
        for (Tile tile : tiles) {
            tile.setDraggable(isDraggable);
            this.tiles.add(tile);
        }
        redrawViews();
    }

    /**
     * Pass redraw false to add several tiles and redraw once at the end.
     */
    public synchronized void addTile(Tile tile, boolean redraw){
        tile.setDraggable(isDraggable);
        this.tiles.add(tile);
        if (redraw){
            redrawViews();
        }
    }

    public synchronized void removeTile(Tile tile, boolean redraw){
        this.tiles.remove(tile);
        Log.i(this, "Will call removeView...");
        // The view is detached at once, so the tile disappears even when redraw is false.
        this.layout.removeView(tile.getRootView());
        if (redraw) redrawViews();
    }

    public void removeAllTiles(){
        this.tiles.clear();
        this.layout.removeAllViews();
    }

    public void setAnimations(boolean animations) {
        isAnimations = animations;
    }

    public void setAspectRatio(double ratio){
        customTileAspectRatio = ratio;
    }

    public void setTileMargins(WindowManager windowManager, int tileMargin){
        setTileMargins(windowManager, tileMargin, 0);
    }

    /**
     * Worked example, 3 columns, tileMargin 10, layoutMargin 0, width 1080: gridMargin 40,
     * tileWidth 346.67, tileHeight 260, padding 5. Scalable: padding 120, bigMargin 115, tileWidth
     * 350, tileHeight 262.5 + 230 = 492.5, then tileWidth 580, padding 10.
     */
    public void setTileMargins(WindowManager windowManager, int tileMargin, int layoutMargin){
        this.tileMargin = tileMargin;
        if (columnCount == -1){
            throw new InvalidParameterException("Set the column count first");
        }
        // One tileMargin gap on each side of every column (columnCount + 1 gaps), plus the layout
        // margin on the left and right.
        double gridMargin = (columnCount +1)*tileMargin + layoutMargin*2;

        Display display = windowManager.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        // The only place displayHeight is set; both scroll methods compare against it.
        displayHeight = size.y;
        int newMargin = tileMargin/2 + layoutMargin;

        if (isScalable) {
            padding = tileMargin*12;
            bigMargin = padding  - tileMargin /2;
            tileWidth = (size.x - gridMargin + tileMargin)/ columnCount;
            newMargin += tileMargin / 2;
            // Height is computed from the cell width before bigMargin is added to it, so the ratio
            // applies to the inner cell only.
            tileHeight = tileWidth * customTileAspectRatio + bigMargin * 2;
            tileWidth += bigMargin * 2;
        } else {
            tileWidth = (size.x - gridMargin)/columnCount;
            tileHeight = tileWidth * customTileAspectRatio;
        }

        // Vertical padding is scaled by the aspect ratio and truncated, e.g. 5 * 0.75 gives 3.
        layout.setPadding(newMargin, (int) (newMargin * customTileAspectRatio), newMargin, (int) (newMargin * customTileAspectRatio));
    }

    public void setColumnNumber(int columnCount){
        // Fewer than two columns is rejected before any state changes.
        if (columnCount < 2){
            throw new IllegalArgumentException("The number of columns must be an integer no lesser than 2");
        }
        this.columnCount = columnCount;
        layout.setColumnCount(columnCount);
    }

    public void setDraggable(boolean isDraggable){
        // Tiles take this flag only when added, so already added tiles keep their old setting.
        this.isDraggable = isDraggable;
    }

    /**
     * Returning true for every action, including DRAG_STARTED, keeps this layout receiving the
     * rest of the drag's events.
     */
    @Override
    public boolean onDrag(View v, final DragEvent event) {
        View dragged;
        switch (event.getAction()){
            case DragEvent.ACTION_DRAG_STARTED:
                // The local state is expected to be a tile's root view whose tag is the tile's id
                // string.
                dragged = (View)event.getLocalState();
                if (dragged == null){
                    break;
                }
                draggedTile = findTileByTag((String)dragged.getTag());
                // The original stays hidden while the drag shadow moves; a view with no matching
                // tile is ignored.
                if (draggedTile != null) draggedTile.getRootView().setVisibility(View.INVISIBLE);
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                double x = event.getX();
                double y = event.getY();
                if (dragOrigin == -1) dragOrigin = y;

                //Scroll when dragging near the edges
                scroll(y);
                // Only one swap animation may run at a time.
                if (isAnimations && !isAnimate) checkAnimationOnPoint(x, y);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Restores and notifies only if the drag started on a known tile; the listener
                // fires whether or not the drop landed in the layout.
                if (draggedTile != null) {
                    draggedTile.getRootView().setVisibility(View.VISIBLE);
                    draggedTile = null;
                    dragOrigin = -1;
                    if (listener != null){
                        listener.onTileDropDone();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * currentIndexDraw starts at 0, so hovering the first child does not trigger until the pointer
     * has passed over another child. The hovered tile is looked up in list order and the dragged
     * tile itself is never swapped with.
     */
    private void checkAnimationOnPoint(double x, double y) {
        int newIndex = findTileIndexByCoor(x, y);
        if (newIndex > -1 && currentIndexDraw > -1 && currentIndexDraw != newIndex) {
            currentIndexDraw = newIndex;
            Tile childView = findTileByCoor(x, y);
            if (childView != null && childView != draggedTile) {
                isAnimate = true;
                animateTileSwap(draggedTile, childView);
            }
        }
    }

    public void animateTileSwap(final Tile draggedTile, final Tile childView) {
        if (childView == null || draggedTile == null) {
            return;
        }
        //get index from list
        final int oldIndex = findTileIndex(draggedTile);
        // List positions; getCoorFromIndex below treats them as child indexes, which holds because
        // redrawViews adds views in list order.
        final int newIndex = findTileIndex(childView);
        if (newIndex == oldIndex) { //no change
            return;
        }
        //get index from view
        int indexInOrder = layout.indexOfChild(childView.getRootView());
        final View childToMove = layout.getChildAt(indexInOrder);
        Point to = getCoorFromIndex(newIndex);
        Point from = getCoorFromIndex(oldIndex);
        // to is the hovered view's own cell, so offset is about zero; secondOffset points to the
        // dragged tile's cell.
        Point offset = new Point(to.x - childToMove.getLeft(),  to.y - childToMove.getTop());
        final Point secondOffset = new Point(from.x - childToMove.getLeft(), from.y - childToMove.getTop());
        if (childToMove.getVisibility() == View.VISIBLE) {
            // Type 0 is Animation.ABSOLUTE: the hovered view slides from its cell to the dragged
            // tile's cell.
            TranslateAnimation anim = new TranslateAnimation(0, offset.x, 0, secondOffset.x, 0, offset.y, 0, secondOffset.y);
            anim.setDuration(animT);
            anim.setFillEnabled(true);
            // Fill after keeps the view at its end position until redrawViews places it there for
            // real.
            anim.setFillAfter(true);
            childToMove.clearAnimation();
            childToMove.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The swap and the redraw happen only after the slide ends. isAnimate is
                    // cleared 10 ms later, so location events arriving just after the redraw are
                    // still ignored.
                    childToMove.clearAnimation();

                    dropTileSwap(draggedTile, childView);
                    redrawViews();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimate = false;
                        }
                    }, 10);
                }
            });
        }
    }
    
    /**
     * Moves both views at once toward each other's cells, but only when both are visible; the list
     * is swapped when the second animation ends.
     */
    public void animateTwoWayTileSwap(final Tile draggedTile, final Tile childView) {
        //get index from list
        final int oldIndex = findTileIndex(draggedTile);
        final int newIndex = findTileIndex(childView);
        if (newIndex == oldIndex) { //no change
            return;
        }
        //get index from view
        int indexInOrder = layout.indexOfChild(childView.getRootView());
        final View otherViewToMove = layout.getChildAt(indexInOrder);
        indexInOrder = layout.indexOfChild(draggedTile.getRootView());
        final View draggedViewToMove = layout.getChildAt(indexInOrder);
        // Distance from the other view to the dragged view; the dragged view uses the negated
        // value.
        Point offset = new Point(draggedViewToMove.getLeft() - otherViewToMove.getLeft(), draggedViewToMove.getTop() - otherViewToMove.getTop());
        if (otherViewToMove.getVisibility() == View.VISIBLE && draggedViewToMove.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, offset.x, 0, 0, 0, offset.y);
            TranslateAnimation secondAnimation = new TranslateAnimation(0, 0, 0, -offset.x, 0, 0, 0, -offset.y);

            anim.setDuration(animT);
            secondAnimation.setDuration(animT);
            anim.setFillEnabled(true);
            secondAnimation.setFillEnabled(true);
            anim.setFillAfter(true);
            secondAnimation.setFillAfter(true);
            
            otherViewToMove.clearAnimation();
            draggedViewToMove.clearAnimation();
            otherViewToMove.startAnimation(anim);
            draggedViewToMove.startAnimation(secondAnimation);
            secondAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Scrolls by one tile height if the other view sits beyond the visible band.
                    scroll(otherViewToMove.getTop(), otherViewToMove.getBottom(), otherViewToMove.getHeight());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    draggedViewToMove.clearAnimation();
                    otherViewToMove.clearAnimation();
                    dropTileSwap(draggedTile, childView);
                    redrawViews();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimate = false;
                        }
                    }, 10);
                }
            });
        }
    }

    /**
     * Uses List.indexOf, so the tiles are matched by equals. If either tile is missing, the index
     * is -1 and Collections.swap throws IndexOutOfBoundsException.
     */
    private void dropTileSwap(Tile dragged, Tile tile) {
        int oldIndex = tiles.indexOf(dragged);
        int newIndex = tiles.indexOf(tile);
        Collections.swap(tiles, oldIndex, newIndex);
    }

    /**
     * y is in layout coordinates; subtracting scrollY gives the on-screen offset. With
     * displayHeight 2000 it scrolls down 50 px above 1800 and up 50 px below 200.
     */
    private void scroll(double y){
        double realY = y - scroll.getScrollY();
        if (realY > displayHeight * (1 - SCROLL_ACTIVE_AREA)){
            scroll.scrollBy(0, SCROLL_STEP);
        }else if (realY < displayHeight * SCROLL_ACTIVE_AREA){
            scroll.scrollBy(0, -SCROLL_STEP);
        }
    }

    /**
     * Shrinks the span by margin at both ends and scrolls by step when the bottom passes the
     * display height or the top is within margin of the top. With tileMargin 10 and bigMargin 115,
     * margin is 250.
     */
    private void scroll(double startY, double endY, int step){
        double realStart = startY - scroll.getScrollY();
        double realEnd = endY - scroll.getScrollY();
        int margin = (int)(tileMargin * 2 + bigMargin * 2);
        realStart += margin;
        realEnd -= margin;
        if (realEnd > displayHeight){
            scroll.scrollBy(0, step);
        }else if (realStart < margin){
            scroll.scrollBy(0, -step);
        }
    }

    private void dropTileOnPosition(Tile tile, TileDropDirection direction, int rowIndex, int columnIndex){
    }

    public int getColumnCount(){
        return columnCount;
    }

    /**
     * Looks at list positions that would end a row if every tile were 1x1. A larger tile found
     * there swaps with the next 1x1 tile after it. With 3 columns it checks indexes 2, 5, 8 and so
     * on, and it stops completely at the first position with no later 1x1 tile.
     */
    private synchronized void reorderTilesIfNeed(){
        for (int i = 0; i < tiles.size(); i++) {
            if ((i+1) % columnCount == 0 && !tiles.get(i).isDefaultTileSize()){
                if (i+1 >= tiles.size()){
                    break;
                }
                int index = findNextDefaultSizeTile(i+1);
                if (index == -1){
                    break;
                }
                Collections.swap(tiles, index, i);
            }
        }
    }

    /**
     * First index from index onward whose tile is default size, or -1.
     */
    private synchronized  int findNextDefaultSizeTile(int index){
        if (index < tiles.size()) {
            for (int i = index; i < tiles.size(); i++) {
                if (tiles.get(i).isDefaultTileSize()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds the grid from scratch in list order; with columnCount still -1 no tile fits, so
     * nothing is added.
     */
    public synchronized void redrawViews(){
        layout.removeAllViews();
        layout.refreshDrawableState();

        int currentRow = 0, currentColumn = 0;
        SparseArray<SparseArray<String>> gridModel;
        // The negative margin in scalable mode offsets the bigMargin added to each side of the
        // cell; otherwise half a tileMargin on each side makes one full tileMargin between
        // neighbours.
        int newMargin = (int) (isScalable ? - bigMargin : tileMargin /2);

        reorderTilesIfNeed();
        gridModel = new SparseArray<>();
        for (int i = 0; i < columnCount; i++) {
            gridModel.put(i, new SparseArray<String>());
        }

        for (Tile tile : tiles) {
            View v = tile.getRootView();
            // Drops any leftover fill-after animation so the view shows at its new cell, not at
            // the old offset.
            if (v.getAnimation() != null){
                v.setAnimation(null);
            }

            GridLayout.LayoutParams params;
            ViewGroup.LayoutParams layoutParams = tile.getRootView().getLayoutParams();
            if (layoutParams != null && layoutParams instanceof GridLayout.LayoutParams) {
                params = (GridLayout.LayoutParams) layoutParams;
            } else {
                params = new GridLayout.LayoutParams();
            }

            params.setMargins(newMargin, newMargin, newMargin, newMargin);

            int tileWidthWithMargin = tile.getSize().getWidth();
            int tileHeightWithMargin = tile.getSize().getHeight();
            // A span of n cells also covers the n - 1 gaps between them, e.g. 2 cells of 346.67
            // with margin 10 give 703.
            params.width = (int) (tileWidthWithMargin * tileWidth + tileMargin * (tileWidthWithMargin-1));
            params.height = (int) (tileHeightWithMargin * tileHeight + tileMargin * (tileHeightWithMargin-1));
            //Place It
            Point where = whereWillTileFit(gridModel, tile, new Point(currentColumn, currentRow));

            // Only a tile wider than the column count fails. It is left out of the layout but
            // stays in the tiles list.
            if (where.x == -1 || where.y == -1) { //didn't fit!
                continue;
            }

            params.rowSpec = GridLayout.spec(where.y, tile.getSize().getHeight());
            params.columnSpec = GridLayout.spec(where.x, tile.getSize().getWidth());

            // Moves the cursor just past the placed tile, wrapping to the next row at the last
            // column.
            currentColumn = where.x;
            currentRow = where.y;
            currentColumn += tile.getSize().getWidth();
            if (currentColumn >= columnCount){
                currentColumn = 0;
                currentRow++;
            }

            if (isScalable) {
                tile.setPadding(padding);
            }

            ViewParent parentTest = v.getParent();
            // addView throws if the view already has a parent, so the view is detached from any
            // other parent first.
            if (parentTest != null) {
                ((ViewGroup)parentTest).removeView(v);
            }
            layout.addView(v, params);
        }
    }

    /**
     * gridModel maps column to (row to tile id). The search scans row by row from startCoors,
     * which it changes and returns. The loop always ends because rows are unbounded.
     */
    private Point whereWillTileFit(SparseArray<SparseArray<String>> gridModel, Tile tile, Point startCoors) {
        //a tile wider than the grid can't be placed
        if (tile.getSize().getWidth() > columnCount) {
            return new Point(-1, -1); //return with error;
        }
        //Every time we check if they tile fit it's virtually without margin between cells
        while (true) {
            // Example: 3 columns, a tile 2 wide, x = 2 leaves one column, so the search jumps to x
            // 0 of the next row.
            if (columnCount - startCoors.x < tile.getSize().getWidth()) { //No room for it
                startCoors.y++;
                startCoors.x = 0;
            }
            boolean fits = true;
            // The fits condition ends the outer loop once the inner loop finds an occupied cell.
            for (int i = 0; i < tile.getSize().getWidth() && fits; i++) {
                for (int j = 0; j < tile.getSize().getHeight(); j++) {
                    if (gridModel.get(startCoors.x+i).get(startCoors.y+j) != null) {
                        fits = false;
                        break;
                    }
                }
            }
            if (fits) {
                //Save to the grid model
                for (int i = 0; i < tile.getSize().getWidth(); i++) {
                    for (int j = 0; j < tile.getSize().getHeight(); j++) {
                        // Marks every covered cell with the tile id so later tiles skip it.
                        gridModel.get(startCoors.x + i).put(startCoors.y + j, tile.getId());
                    }
                }
                return startCoors;
            }
            startCoors.x++;
            if (startCoors.x >= columnCount) {
                startCoors.x = 0;
                startCoors.y++;
            }
        }
    }

    /**
     * Unlike redrawViews, each tile is searched from (0, 0), so gaps are filled; only the filled
     * model is kept, not the positions.
     */
    private SparseArray<SparseArray<String>> createGridModel() {
        SparseArray<SparseArray<String>> grid = new SparseArray<>();

        for (int i = 0; i < columnCount; i++) {
            grid.put(i, new SparseArray<String>());
        }
        Point where;
        for (Tile tile : tiles) {
            where = new Point(0, 0);
            where = whereWillTileFit(grid, tile, where);
        }
        return grid;
    }

    /**
     * Returns the first tile whose id equals the tag, or null, including when the tag is null.
     */
    public Tile findTileByTag(String tag){
        for (Tile tile :
                tiles) {
            if (tile.getId().equals(tag)){
                return tile;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself; changes made through it show up only at the next
     * redrawViews.
     */
    public List<Tile> getTiles(){
        return tiles;
    }


    /**
     * Returns the index of the tile in the list
     */
    private int findTileIndex(Tile tile) {
        for (int i = 0; i < tiles.size(); i++) {
            if (tile.id.equals(tiles.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the view the specific coordinates. It's used to know the new cell when dragging
     */

    private int findTileIndexByCoor(double x, double y) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childView = layout.getChildAt(i);
            int childTop = childView.getTop();
            int childBottom = childView.getBottom();
            int childLeft = childView.getLeft();
            int childRight = childView.getRight();

            if (y < childBottom && y > childTop && x > childLeft && x < childRight) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Same bounds test as above, but over the tiles list, returning the tile instead of a child
     * index.
     */
    private Tile findTileByCoor(double x, double y) {
        for (int i = 0; i < tiles.size(); i++) {
            Tile childView = tiles.get(i);
            int childTop = childView.getRootView().getTop();
            int childBottom = childView.getRootView().getBottom();
            int childLeft = childView.getRootView().getLeft();
            int childRight = childView.getRootView().getRight();

            if (y < childBottom && y > childTop && x > childLeft && x < childRight) {
                return childView;
            }
        }
        return null;
    }

    /**
     * Top-left corner of the child at that index, or null when there is no such child.
     */
    protected Point getCoorFromIndex(int newIndex) {
        View view = layout.getChildAt(newIndex);
        if (view != null) {
            return new Point(view.getLeft(), view.getTop());
        }
        return null;
    }


}
