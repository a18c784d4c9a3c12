/*
 * Keeps the tile layout in two static maps. tileCategories holds the built-in TileModels per
 * category, and categoryTiles holds per-category SavedTileData, stored as a JSON array under the
 * category name through AppDataManager. loadAllCategories must run before getCategory, moveTile,
 * setCategory or isOnHomeScreen, since those read categoryTiles directly. Each change to a
 * category is written back at once by saveCategory. The other helpers build and tear down a
 * TileManager from a TileContainer and reconcile its on-screen order with the saved order.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.view.WindowManager;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tiles.Tile;
import com.weldenor.commonutilityandroid.tiles.TileManager;
import com.weldenor.commonutilityandroid.tiles.TileSize;
import com.weldenor.core.util.MapUtils;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.model.SavedTileData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TileCatalog {
    public static final TileSize WIDE_TILE = new TileSize(2, 1);
    public static final TileSize LARGE_TILE = new TileSize(2, 2);
    public static final TileSize SMALL_TILE = new TileSize(1, 1);
    private static final String HOME_SCREEN_TILES = "HomeScreenTiles";
    private static final String QBEE_TILES = "QBeeTiles";
    private static final String HIDDEN_TILES = "HiddenTiles";

    /**
     * Insertion-ordered, so loadAllCategories walks categories, and defaultTiles lists tiles, in
     * the order they were put here.
     */
    public static final Map<String, Map<String, TileModel>> tileCategories = new LinkedHashMap<>();
    /**
     * Filled by loadAllCategories; its keys are the same category names used as preference keys.
     */
    public static Map<String, Map<String, SavedTileData>> categoryTiles = new LinkedHashMap<>();

    static {

        // QBeeTiles holds the static tiles. AllTiles and HiddenTiles are copies taken at this point,
        // so later puts into the other maps do not reach them.
        TileFactory factory = new TileFactory();
        // The home-screen category starts with no built-in tiles, so its defaults are an empty
        // list.
        Map<String, TileModel> homeScreenTiles = new LinkedHashMap<>();
        tileCategories.put(HOME_SCREEN_TILES, homeScreenTiles);

        Map<String, TileModel> qbeeTiles = new LinkedHashMap<>();
        qbeeTiles.put(TileId.QBEE_EVENTS.name(), factory.createTile(TileId.QBEE_EVENTS));
        qbeeTiles.put(TileId.QBEE_SETTINGS.name(), factory.createTile(TileId.QBEE_SETTINGS));

        tileCategories.put(QBEE_TILES, qbeeTiles);

        Map<String, TileModel> hiddenTiles = new LinkedHashMap<>();
        hiddenTiles.putAll(qbeeTiles);
        tileCategories.put(HIDDEN_TILES, hiddenTiles);

        Map<String, TileModel> allTiles = new LinkedHashMap<>();
        allTiles.putAll(homeScreenTiles);
        allTiles.putAll(hiddenTiles);
        tileCategories.put("AllTiles", allTiles);
    }

    public static boolean isRemovable(String tileId) {

        // Only the add-camera tile is fixed; any other id, including null, counts as removable.
        return !TileId.QBEE_ADD_CAMERA.name().equals(tileId);
    }

    public static TileManager createTileManager(TileContainer container, Map<String, Tile> tiles) {
        TileManager manager = new TileManager(container.getTileGrid(),
                container.getScrollView(),
                true,
                0.7,
                container.getDropListener());

        // Tiles are added in the iteration order of the given map.
        configureManager(manager, new ArrayList<>(tiles.values()), container.getWindowManager(),
                container.getColumnCount());
        return manager;
    }

    public static void configureManager(TileManager manager, List<Tile> tiles, WindowManager
            windowManager, int columnCount) {
        manager.setColumnNumber(columnCount);
        manager.setTileMargins(windowManager, 6);
        manager.setAnimations(true);
        manager.addTiles(tiles);
    }

    /**
     * Entries for which SavedTileData.fromJson returns null are skipped. A repeated id keeps the
     * later data but stays in the first id's slot. Unparseable text yields an empty map because
     * parseTilesJson logs the error and returns null, while an element that is not an object makes
     * getJSONObject throw.
     */
    public static Map<String, SavedTileData> parseTiles(String jsonString) throws JSONException {
        Map<String, SavedTileData> tiles = new LinkedHashMap<>();
        JSONArray json = parseTilesJson(jsonString);
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.getJSONObject(i);
                SavedTileData tileData = SavedTileData.fromJson(item);
                if (tileData != null) tiles.put(tileData.getId(), tileData);
            }
        }
        return tiles;
    }

    /**
     * Returns null for null input or malformed JSON, logging the parse error instead of throwing.
     */
    private static JSONArray parseTilesJson(String jsonString) {
        JSONArray json = null;
        if (jsonString != null) {
            JSONTokener tokener = new JSONTokener(jsonString);
            try {
                json = new JSONArray(tokener);
            } catch (JSONException e) {
                Log.e("TilesManager", e.getMessage());
            }
        }
        return json;
    }

    /**
     * Every built-in tile of the category becomes a STATIC entry. The category must be a key of
     * tileCategories, or keySet is called on null.
     */
    public static Map<String, SavedTileData> defaultTiles(String category) {
        Map<String, SavedTileData> tiles = new LinkedHashMap<>();
        for (String name : tileCategories.get(category).keySet()) {
            tiles.put(name, new SavedTileData(name, SavedTileData.TileType.STATIC));
        }
        return tiles;
    }

    public static JSONArray tilesToJson(Map<String, SavedTileData> tiles) throws JSONException {
        JSONArray json = new JSONArray();
        for (SavedTileData t : tiles.values()) {
            json.put(SavedTileData.toJson(t));
        }
        return json;
    }

    /**
     * A category with no stored string gets its defaults and is saved at once. setFactoryDefaults
     * only forces the save for categories that already had data, writing back what was just
     * parsed.
     */
    public static void loadAllCategories(boolean setFactoryDefaults) {
        for (String category : tileCategories.keySet()) {
            String jsonString = AppDataManager.getAppDataManager().getAppPreference(category);
            Map<String, SavedTileData> tiles = null;
            if (jsonString == null) {
                tiles = defaultTiles(category);
            } else {
                try {
                    tiles = parseTiles(jsonString);
                } catch (JSONException e) {
                    Log.e("TilesManager", "Exception " + e.getMessage());
                }
            }
            categoryTiles.put(category, tiles);

            if (jsonString == null || setFactoryDefaults) {
                saveCategory(category);
            }
        }

    }

    public static void moveTile(String tileId, SavedTileData.TileType tileType, boolean addToHomeScreen) {
        // Without a position, the tile goes to the end of its new category.
        moveTileAt(tileId, tileType, addToHomeScreen, null);
    }

    /**
     * Moves a tile between the home screen and the hidden list, in the direction set by
     * addToHomeScreen. A tile missing from its source is created with tileType. The position is
     * used only when moving to the home screen. With a plain put, a tile already in the target
     * keeps its old slot and only its data is replaced. Both categories are saved because both may
     * have changed.
     */
    public static void moveTileAt(String tileId, SavedTileData.TileType tileType, boolean addToHomeScreen, Integer position) {
        Map<String, SavedTileData> origList = getCategory
                (addToHomeScreen ? HIDDEN_TILES : HOME_SCREEN_TILES);
        Map<String, SavedTileData> targetList = getCategory(addToHomeScreen ? HOME_SCREEN_TILES :
                HIDDEN_TILES);
        SavedTileData tileData = origList.get(tileId);
        if (tileData == null) tileData = new SavedTileData(tileId, tileType);
        origList.remove(tileId);

        if (addToHomeScreen && position != null) {
            MapUtils.add(targetList, position, tileId, tileData);
        } else {
            targetList.put(tileId, tileData);
        }

        saveCategory(HOME_SCREEN_TILES);
        saveCategory(HIDDEN_TILES);

    }

    private static void saveCategory(String category) {

        // Serialisation failures are logged and the stored preference is left unchanged.
        try {

            JSONArray json = tilesToJson(getCategory(category));
            AppDataManager.getAppDataManager().setAppPreference(category, json.toString());

        } catch (JSONException e) {
            Log.e("TilesManager", "saveTilesOrder category: " + category + ", exception: " +
                    e.getMessage());
        }
    }

    public static Map<String, SavedTileData> getCategory(String name) {
        return categoryTiles.get(name);
    }

    public static void setCategory(String category, Map<String, SavedTileData> tiles) {
        categoryTiles.put(category, tiles);
        saveCategory(category);
    }

    public static void clearManager(TileManager tileManager) {

        if (tileManager != null) {

            // Each tile's listeners are cleared before the manager drops all tiles.
            List<Tile> tiles = tileManager.getTiles();

            if (tiles != null) {
                for (Tile tile : tiles) {
                    releaseTile(tile);
                }
            }

            tileManager.removeAllTiles();
        }
    }

    public static void releaseTile(Tile tile) {
        // Every tile passed here must be a CustomTile, otherwise the cast throws
        // ClassCastException.
        CustomTile customTile = (CustomTile) tile;
        customTile.clearListeners();
    }

    public static Map<String, SavedTileData> mergeTileOrder(TileManager manager, Map<String,
            SavedTileData> savedTilesOrder) {

        List<Tile> tiles = manager.getTiles();
        List<String> tilesOrder = new ArrayList<>();
        for (Tile t : tiles) {

            tilesOrder.add(t.getId());
        }


        // tilePosition is the index of the key in the saved order, so a saved tile the manager
        // does not show is inserted back at that same index. Example: the manager shows [A, C] and
        // the saved order is [A, B, C]. A and C are found, while B is missing at index 1 and
        // inserted there, giving [A, B, C].
        int tilePosition = 0;
        //now finding if there are some invisible tiles to put them to the right place
        for (String key : savedTilesOrder.keySet()) {
            Log.d("TilesManager", "TILE " + key);
            if (!tilesOrder.contains(key)) {
                Log.d("TilesManager", "Invisible TILE " + key + " added on position " +
                        tilePosition);
                tilesOrder.add(tilePosition, key);
            }
            tilePosition++;
        }

        Map<String, SavedTileData> mergedTiles = new LinkedHashMap<>();

        for(String tileId : tilesOrder){
            SavedTileData savedTile = savedTilesOrder.get(tileId);
            // Ids known only to the manager get a type inferred from the id and the default size;
            // saved ids keep their stored type and size.
            SavedTileData.TileType type = savedTile!=null ? savedTile.getType() : SavedTileData.TileType.inferType(tileId);
            TileSize size = savedTile!=null ? savedTile.getSize() : SavedTileData.defaultSize();
            SavedTileData tileData = new SavedTileData(tileId, type, size);
            mergedTiles.put(tileId, tileData);
        }

        return mergedTiles;
    }

    public static boolean isOnHomeScreen(String tileId) {
        // Requires loaded categories, since getCategory otherwise returns null.
        return getCategory(HOME_SCREEN_TILES).containsKey(tileId);
    }
}
