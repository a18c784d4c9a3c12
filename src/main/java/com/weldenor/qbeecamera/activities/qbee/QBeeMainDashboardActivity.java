/*
 * Main tile dashboard with a navigation drawer. onCreate sets the camera broadcast actions and, on
 * phones, portrait orientation before the base creation, then builds the drawer and hides the
 * bottom area. onResume reloads the tiles and fills the drawer, and onPause stops the camera
 * renderers. When devices load, the bottom area shows the add-camera view if there are no cameras,
 * and the tiles are reloaded.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weldenor.commonutilityandroid.tiles.Tile;
import com.weldenor.commonutilityandroid.tiles.TileSize;
import com.weldenor.commonutilityandroid.utils.AndroidUtils;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.adapters.DrawerAdapter;
import com.weldenor.qbeecamera.model.DrawerItem;
import com.weldenor.qbeecamera.model.SavedTileData;
import com.weldenor.qbeecamera.utils.NavigationUtils;
import com.weldenor.qbeecamera.utils.OrientationDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QBeeMainDashboardActivity extends BaseQBeeTilesActivity {

    /**
     * Static and filled once when the class loads, so every populateDrawer gives the adapter the
     * same four items.
     */
    private static final List<DrawerItem> menuItems = new ArrayList<>();

    static {
        menuItems.add(new DrawerItem(DrawerItem.DrawerItemId.EVENTS, R.string.Events, R.drawable.icon_qbee_030_camera));
        menuItems.add(new DrawerItem(DrawerItem.DrawerItemId.ACCOUNT, R.string.Account, R.drawable.icon_qbee_031_gear));
        menuItems.add(new DrawerItem(DrawerItem.DrawerItemId.HELP, R.string.Help, R.drawable.icon_qbee_031_gear));
        menuItems.add(new DrawerItem(DrawerItem.DrawerItemId.LOGOUT, R.string.Logout, R.drawable.icon_qbee_022_previous));
    }

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private LinearLayout extraBottomLayout;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerAdapter drawerAdapter = new DrawerAdapter();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The camera receiver actions and the phone orientation are set before super.onCreate, so
        // both are in place while the base creation runs.
        cameraReceiverActions = new String[]{"com.weldenor.qbeecamera.cameraStatus", "com.weldenor.qbeecamera.cameraPrivacy",
                "com.weldenor.qbeecamera.activity.recording", "com.weldenor.qbeecamera.cameraEnviroment",
                "com.weldenor.qbeecamera.qbeeDevicesLoaded" };

        // Tablets keep the base orientation setting; only phones are pinned to portrait.
        if (!AndroidUtils.isTablet()) {
            orientationSettings = OrientationDetector.ScreenOrientation.PORTRAIT;
        }

        super.onCreate(savedInstanceState);

        exitOnBack = true;
        setupDrawer();
        extraBottomLayout = (LinearLayout) findViewById(R.id.extra_bottom_layout);
        // The bottom area starts hidden and becomes visible only in onDevicesLoaded, when the
        // camera list is empty.
        setBottomLayoutVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isFinishing()) {
            // Cameras added, removed or renamed and camera keys found or gone while another screen
            // was in front reach the tiles here: this screen gets no devices-loaded broadcast while
            // it is paused. The rebuilt tiles start their previews.
            reloadTiles();
            populateDrawer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Renderers stop on every pause, not only when the screen finishes.
        stopCameraRenderers();
    }

    @Override
    public void addTileWithAction(Map<String, Tile> tiles, String serialNumber, SavedTileData.TileType type, TileSize size) {
        // Only QBEE tiles are added; any other tile type is skipped.
        if (type == SavedTileData.TileType.QBEE) {
            addCameraTile(tiles, serialNumber, size);
        }
    }

    @Override
    protected String getTileCategory() {
        return "QBeeTiles";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tiles_with_drawer;
    }

    @Override
    protected void onDevicesLoaded() {
        super.onDevicesLoaded();
        // The bottom area depends on whether the controller now holds any camera.
        updateBottomLayout();
        reloadTiles();
    }

    @Override
    public void onBackPressed() {
        // While tile settings are open, back only closes them; otherwise the app exits rather than
        // going to an earlier screen.
        if (tileSettingsOpen) {
            turnOffTileSettings();
        }else{
            NavigationUtils.exit();
        }
    }

    protected boolean hasNavigationDrawer() {
        return true;
    }

    private void updateBottomLayout() {
        // An empty camera list shows the add-camera view; one or more cameras hide the area.
        setBottomLayoutVisible(cameraController.getCameras().isEmpty());
    }

    private void setBottomLayoutVisible(boolean visible) {
        // Removing old views first stops repeated calls from stacking several add-camera views in
        // the bottom area.
        extraBottomLayout.removeAllViews();
        if (visible) {
            extraBottomLayout.setVisibility(View.VISIBLE);
            layoutInflater.inflate(R.layout.qbee_add_camera_search_view, extraBottomLayout);
        } else {
            extraBottomLayout.setVisibility(View.GONE);
        }
    }

    class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Events and account pick a screen to open, help sends the contact email and logout
            // shows its dialog. The drawer closes in every case before any screen change.
            DrawerItem selectedItem = drawerAdapter.getItem(i);

            Class newActivity = null;
            switch (selectedItem.getId()) {
                case EVENTS:
                    newActivity = QBeeEventsActivity.class;
                    break;
                case ACCOUNT:
                    newActivity = QBeeAccountActivity.class;
                    break;
                case HELP:
                    NavigationUtils.sendContactEmail();
                    break;
                case LOGOUT:
                    showLogoutDialog();
            }

            drawerLayout.closeDrawers();

            if (newActivity != null) {
                NavigationUtils.changeActivity(newActivity);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the base post-create matches the indicator to the drawer state restored by
        // then.
        drawerToggle.syncState();
    }

    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        // The two string ids serve as the open and close descriptions of the drawer for
        // accessibility.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Settings, R.string.InternetBoxData) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };
        // The toggle listens to the drawer so its indicator follows the open and closed state.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    private void populateDrawer() {
        // Adapter and items are set again on each resume from the shared static list.
        drawerList.setAdapter(drawerAdapter);
        drawerAdapter.setItems(menuItems);
        // The drawer is usable only while tile settings are closed.
        setDrawerEnabled(!tileSettingsOpen);
    }

    protected void setDrawerEnabled(boolean isReady) {
        // Home-as-up ends enabled in both cases. isReady decides whether the drawer icon or the
        // plain up arrow shows, and whether the drawer is locked closed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(isReady);
        drawerToggle.setDrawerIndicatorEnabled(isReady);
        if(!isReady){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        drawerLayout.setDrawerLockMode(isReady ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; any other item goes to
        // the base class.
        if (drawerToggle.onOptionsItemSelected(item)) return true;

        return super.onOptionsItemSelected(item);
    }

}
