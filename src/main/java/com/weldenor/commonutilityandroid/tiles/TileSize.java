/*
 * Holds a tile's span in grid cells, width in columns and height in rows, and converts it to and
 * from a JSON object with the keys width and height; a null object or any non-positive value falls
 * back to 1x1.
 */
package com.weldenor.commonutilityandroid.tiles;

import org.json.JSONException;
import org.json.JSONObject;

public class TileSize {

    private static final String TILE_WIDTH = "width";
    private static final String TILE_HEIGHT = "height";
    private int width;
    private int height;

    public TileSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The fields are mutable through setters, so a copy lets a caller change a size without
     * changing the original.
     */
    public TileSize copy() {
        return new TileSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TILE_WIDTH, width);
        jsonObject.put(TILE_HEIGHT, height);
        return jsonObject;
    }

    public static TileSize getDefault(){
        return new TileSize(1, 1);
    }

    public static TileSize fromJSON(JSONObject tileSizeJson) {
        TileSize tileSize;
        if (tileSizeJson != null) {
            // optInt gives 0 for a missing key, so {"width":2} fails the check below and becomes
            // 1x1, not 2x1.
            tileSize = new TileSize(tileSizeJson.optInt(TILE_WIDTH), tileSizeJson.optInt(TILE_HEIGHT));
            if (tileSize.width <= 0 || tileSize.height <= 0) {
                tileSize = getDefault();
            }
        } else {
            tileSize = getDefault();
        }
        return tileSize;
    }

    /**
     * Equal only for the exact same class with the same width and height.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TileSize tileSize = (TileSize) o;

        if (width != tileSize.width) return false;
        return height == tileSize.height;

    }

}
