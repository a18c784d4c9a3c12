/*
 * Describes a saved tile by string id, size and type, and converts it to and from a JSONObject
 * under the keys TileID, TileSize and TileType. Reading tolerates a missing or unrecognised type
 * by inferring one from the id.
 */
package com.weldenor.qbeecamera.model;

import android.text.TextUtils;

import com.weldenor.commonutilityandroid.tiles.TileSize;
import com.weldenor.qbeecamera.views.tiles.TileCatalog;
import com.weldenor.qbeecamera.views.tiles.TileId;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Equality and hashCode use only id, so two tiles with the same id but different size or type
 * compare equal.
 */
@Getter
@EqualsAndHashCode(of = "id")
@ToString
public class SavedTileData {

    private String id;
    private TileSize size;
    private TileType type;

    public SavedTileData(String id, TileType type, TileSize size) {
        this.id = id;
        this.size = size;
        this.type = type;
    }

    public SavedTileData(String id, TileType type) {
        this(id, type, defaultSize());
    }

    public static JSONObject toJson(SavedTileData tileData) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("TileID", tileData.id);
        // size must be non-null here, or toJSON throws a NullPointerException.
        jsonObject.put("TileSize", tileData.size.toJSON());
        jsonObject.put("TileType", tileData.type.name());
        return jsonObject;
    }

    public static SavedTileData fromJson(JSONObject jsonObject) {
        final String id = jsonObject.optString("TileID");
        final SavedTileData result;

        // optString returns "" for an absent key, so a missing or empty TileID yields null instead
        // of a tile; callers must check for it.
        if (!TextUtils.isEmpty(id)) {
            final TileSize tileSize = TileSize.fromJSON(jsonObject.optJSONObject("TileSize"));
            final TileType type = TileType.parse(id, jsonObject.optString("TileType"));
            result = new SavedTileData(id, type, tileSize);
        } else {
            result = null;
        }
        return result;
    }

    public boolean isStatic() {
        return this.type == TileType.STATIC;
    }

    public static TileSize defaultSize() {
        return TileCatalog.LARGE_TILE.copy();
    }

    public enum TileType {
        STATIC, MYSTROM, QBEE;

        public static TileType parse(String tileId, String typeName) {
            TileType type = null;

            if (!TextUtils.isEmpty(typeName)) {
                try {
                    type = TileType.valueOf(typeName);
                } catch (Exception e) {
                }
            }
            // A blank or unknown name falls back to inference: parse(id, "BOGUS") makes valueOf
            // throw, type stays null, and inferType(id) decides.
            return type != null ? type : TileType.inferType(tileId);
        }

        public static TileType inferType(String id) {
            // Ids recognised by TileId.isTileName become STATIC and every other id becomes
            // MYSTROM, so QBEE is never inferred.
            return TileId.isTileName(id) ? STATIC : MYSTROM;
        }
    }
}
