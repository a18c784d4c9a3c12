/*
 * Builds the TileModel for a TileId by chaining resource setters per case; TileCatalog calls it
 * for its built-in tiles.
 */
package com.weldenor.qbeecamera.views.tiles;

import com.weldenor.qbeecamera.R;

import java.security.InvalidParameterException;

public class TileFactory {

    public TileModel createTile(TileId id) {
        TileModel tileModel = new TileModel(id);

        // Only QBEE_ADD_CAMERA, QBEE_EVENTS, QBEE_SETTINGS and QBEE_CAMERA are handled; any other
        // id throws InvalidParameterException.
        switch (id) {
            case QBEE_ADD_CAMERA:
                // Of the four, only this tile has a tagline and a top icon; it and the camera tile
                // carry the QBEE overlay.
                tileModel.setTitleRes(R.string.AddCamera)
                        .setTagline(R.string.NewCamera)
                        .setColor(com.weldenor.qbeecamera.R.drawable.icon_qbee_021_add)
                        .setTopIcon(com.weldenor.qbeecamera.R.drawable.icon_qbee_001_camera)
                        .setBackgroundColor(R.color.qbee_font_color)
                        .setTextColor(R.color.white)
                        .setBadgeRes(R.color.qbee_font_color)
                        .setOverlay(TileTarget.QBEE);
                break;

            case QBEE_EVENTS:
                tileModel.setTitleRes(R.string.Events)
                        .setColor(R.drawable.icon_qbee_002_calendar)
                        .setBackgroundColor(R.color.qbee_font_color)
                        .setTextColor(R.color.white)
                        .setBadgeRes(R.color.qbee_font_color);
                break;

            case QBEE_SETTINGS:
                tileModel.setTitleRes(R.string.QBeeSettings)
                        .setColor(R.drawable.icon_qbee_028_settings)
                        .setBackgroundColor(R.color.qbee_font_color)
                        .setTextColor(R.color.white)
                        .setBadgeRes(R.color.qbee_font_color);
                break;

            case QBEE_CAMERA:
                // The camera tile gets no title resource here.
                tileModel.setColor(R.drawable.icon_qbee_001_camera)
                        .setBackgroundColor(R.color.qbee_font_color)
                        .setTextColor(R.color.white)
                        .setBadgeRes(R.color.qbee_font_color)
                .setOverlay(TileTarget.QBEE);
                break;

            default:
                throw new InvalidParameterException("Unknown tileID: " + id.name());
        }

        return tileModel;
    }
}
