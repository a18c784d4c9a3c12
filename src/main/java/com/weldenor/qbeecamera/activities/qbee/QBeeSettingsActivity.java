/*
 * Settings screen that links to the account screen, to a terms page opened as a URL taken from a
 * string resource, and to help. A switch sets whether the QBEE tile is on the home screen, reading
 * and changing that state through TileCatalog.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.model.SavedTileData;
import com.weldenor.qbeecamera.utils.NavigationUtils;
import com.weldenor.qbeecamera.views.tiles.TileCatalog;
import com.weldenor.qbeecamera.views.tiles.TileId;

public class QBeeSettingsActivity extends BaseQBeeActivity {

    @BindView(R.id.homeScreenSwitch)
    protected Switch homeScreenSwitch;

    @OnClick
    protected void account() {
        NavigationUtils.startActivityWithoutPutOnStack(QBeeAccountActivity.class);
    }

    @OnClick
    protected void onConfirmMessageClick() {
        NavigationUtils.openUrl(AppHolder.getString(R.string.QBeeGTC_URL));
    }

    @OnClick
    protected void help() {
        NavigationUtils.changeActivity(QBeeHelpActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_settings;
    }

    @Override
    protected int getTitleResId() {
        return R.string.QBeeSettings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The switch gets its stored state before the listener is attached, so this first
        // setChecked does not call moveTile.
        final boolean qbeeTileOnHomeScreen = TileCatalog.isOnHomeScreen(TileId.QBEE.name());
        homeScreenSwitch.setChecked(qbeeTileOnHomeScreen);
        homeScreenSwitch.setOnCheckedChangeListener
                (new CompoundButton.OnCheckedChangeListener() {
                     @Override
                     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Hands the new switch state to TileCatalog.moveTile for the QBEE tile, as
                        // a STATIC tile.
                        TileCatalog.moveTile(TileId.QBEE.name(), SavedTileData.TileType.STATIC, isChecked);
                     }
                });
    }
}
