/*
 * Builds a scrolling grid of tiles for the category named by getTileCategory(), then keeps it in
 * step with camera and device events. TileLoader turns the saved entries into tile views in saved
 * order and appends one add-camera tile per camera key. processTiles may then rewrite the result
 * before tileManager is built and finishTileLoad persists the merged order, wires QBee overlays
 * and records camera ids. Releasing a tile after a long press selects it; the settings bar then
 * pauses camera previews until back or a bar click closes it. Camera broadcasts reach matching
 * CameraTiles through applyTileAction, and cameraTileIds survives recreation through the
 * saved-instance bundle.
 */
package com.weldenor.qbeecamera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tasks.KillableRunnableOnUI;
import com.weldenor.commonutilityandroid.tiles.Tile;
import com.weldenor.commonutilityandroid.tiles.TileDropListener;
import com.weldenor.commonutilityandroid.tiles.TileManager;
import com.weldenor.commonutilityandroid.tiles.TileSize;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.messages.MessageHandler;
import com.weldenor.qbeecamera.activities.messages.MessageTarget;
import com.weldenor.qbeecamera.activities.qbee.QBeeCameraSettingsActivity;
import com.weldenor.qbeecamera.binding.StaticTileBinding;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.model.SavedTileData;
import com.weldenor.qbeecamera.utils.AppAccessor;
import com.weldenor.qbeecamera.utils.NavigationUtils;
import com.weldenor.qbeecamera.utils.TileNavigator;
import com.weldenor.qbeecamera.views.tiles.CameraSettingsHandler;
import com.weldenor.qbeecamera.views.tiles.CameraSwipeActions;
import com.weldenor.qbeecamera.views.tiles.CameraTile;
import com.weldenor.qbeecamera.views.tiles.CustomTile;
import com.weldenor.qbeecamera.views.tiles.NewTile;
import com.weldenor.qbeecamera.views.tiles.RippleTile;
import com.weldenor.qbeecamera.views.tiles.SwipeTileListener;
import com.weldenor.qbeecamera.views.tiles.TileCatalog;
import com.weldenor.qbeecamera.views.tiles.TileContainer;
import com.weldenor.qbeecamera.views.tiles.TileDropHandler;
import com.weldenor.qbeecamera.views.tiles.TileFactory;
import com.weldenor.qbeecamera.views.tiles.TileId;
import com.weldenor.qbeecamera.views.tiles.TileTouchListener;
import com.weldenor.qbeecamera.views.tiles.TileLongPressHandler;
import com.weldenor.qbeecamera.views.tiles.TileModel;
import com.weldenor.qbeecamera.views.tiles.TileTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for screens that show a grid of tiles. The key returned by getTileCategory() selects
 * both the saved tile order and the tile type map. Each load replaces tilesById and tileManager.
 */
public abstract class BaseTilesActivity extends BaseActivity
		implements MessageTarget, MessageHandler.HandlerTarget, TileNavigator.NavigationTarget,
		CameraSettingsHandler.SettingsListener, TileLongPressHandler.TileDragHost,
				TileDropHandler.DropCallback, SwipeTileListener.SwipeTileHost, TileContainer {

	/**
	 * Holds the tile views; loadTiles empties it before each load, and each tile is inflated
	 * against it without being attached.
	 */
	@BindView(R.id.grid)
	protected GridLayout grid;
	@BindView(R.id.scroll)
	protected ScrollView scroll;
	@BindView(R.id.settings_bar) protected View settingsBar;

	/**
	 * Null until the first load finishes; finishTileLoad and setEditMode iterate it without a null
	 * check, so they need a completed load.
	 */
	protected Map<String, Tile> tilesById;
	/**
	 * When false, long press is disabled and setSettingsVisible returns at once, so the settings
	 * bar never changes.
	 */
	protected boolean allowTileSettings = true;
	/**
	 * Its isStarted() gates loadTiles, so a request made while a load is running is dropped rather
	 * than queued.
	 */
	private TileLoader tileLoader = new TileLoader();
	protected Handler loadHandler;
	protected TileManager tileManager;
	/**
	 * Numeric ids of the CameraTiles from the last load, parsed from tile ids; passed to
	 * openCameras by reloadTilesRequired.
	 */
	protected ArrayList<Integer> cameraTileIds = new ArrayList<>();
	/**
	 * Tile whose settings were opened by the last release; set back to null whenever the settings
	 * bar hides.
	 */
	private CustomTile selectedTile;
	/**
	 * Mirrors settings-bar visibility; only setSettingsVisible writes it.
	 */
	protected boolean tileSettingsOpen;

	/**
	 * Picks which CameraTile update applyTileAction calls: VIEW → updateCamera, REFRESH →
	 * refreshCamera, ENVIROMENT → updateEnvironment.
	 */
	private enum TileAction {
		VIEW, REFRESH, ENVIROMENT
	}

	@Override public boolean isLongPressEnabled() {
		return allowTileSettings;
	}

	@Override
	public boolean isDragMode() {
		return tileSettingsOpen;
	}

	/**
	 * Key into TileCatalog for both the saved order and the type map; orderTiles calls containsKey
	 * on the type map for static entries, so the key needs a type map.
	 */
	protected abstract String getTileCategory();

	@Override
	public void createWithLayout(Bundle savedInstanceState, int resLayout) {
		super.createWithLayout(savedInstanceState, resLayout);
		loadHandler = new MessageHandler(this);

		if (savedInstanceState != null) {
			// Returns null when the key is absent, which happens whenever onSaveInstanceState
			// skipped an empty list.
			cameraTileIds = savedInstanceState.getIntegerArrayList("CAMERA_TILES_IDS");
			if (cameraTileIds == null) {
				cameraTileIds = new ArrayList<>();
			}
		}
		// The first load; later ones follow the devices-loaded broadcast.
		loadTiles();
	}

	@Override protected void onResume() {
		super.onResume();
		// Closes settings left open, passing update=false so previews are not toggled, then turns
		// swipe back on for every tile.
		if (!needsAuthorisation && tileSettingsOpen){
			setSettingsVisible(false, false);
			setEditMode(true);
		}
	}

	@Override protected void onDestroy() {
		// Stops the loader before clearing, then empties the map and releases the manager through
		// TileCatalog.
		tileLoader.kill();
		clearTiles();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// An empty list is not stored; on restore the missing key falls back to a new empty list.
		if (cameraTileIds != null && cameraTileIds.isEmpty() == false) {
			outState.putIntegerArrayList("CAMERA_TILES_IDS", cameraTileIds);
		}
	}

	protected void loadTiles() {
		if (!tileLoader.isStarted()) {
			Log.d(this, "addTiles");
			// Views are removed here, before the loader runs, so old tiles vanish even though the
			// new ones appear later.
			grid.removeAllViews();
			tileLoader.resetAndRun();
		}
	}

	protected void clearTiles() {
		if (tilesById != null) {
			// Empties the existing map in place; the tileManager field keeps its reference after
			// TileCatalog.clearManager.
			tilesById.clear();
		}
		TileCatalog.clearManager(tileManager);
	}

	protected Map<String, TileModel> getTileTypeMap() {
		return TileCatalog.tileCategories.get(getTileCategory());
	}

	/**
	 * The extra keys must match those TileSettingsActivity reads; tile_type carries the model's
	 * owner, which that screen casts back to TileId.
	 */
	@Override
	public void onTileSelected(CustomTile tile) {
		Intent intent = new Intent(this, TileSettingsActivity.class);
		String id = tile.getId();
		intent.putExtra("tile_id", id);
		TileModel model = tile.getModel();
		intent.putExtra("tile_type", model.getOwner());
		intent.putExtra("label", model.getTitle());
		intent.putExtra("tile_width", tile.getTileWidth());
		intent.putExtra("tile_height", tile.getTileHeight());
		intent.putExtra("from_home", isFromHome());
		startActivity(intent);
	}

	@Override
	public void onTileReleased(CustomTile tile) {
		// Opens the released tile's settings and remembers it as the selection.
		tile.setSettingsOpen(true);
		selectedTile = tile;
	}

	/**
	 * True only when another tile is selected; closing that tile's settings is a side effect.
	 * Example: A selected, drag B → A closes, true; drag A → false; nothing selected → false.
	 */
	@Override public boolean isTileDraggable(CustomTile tile) {
		boolean result = false;
		if (selectedTile != null && !tile.getId().equals(selectedTile.getId())) {
			selectedTile.setSettingsOpen(false);
			result = true;
		}
		return result;
	}

	@Override
	public void onDropDone() {
		// Persists the order merged from tileManager and the saved data under this category.
		TileCatalog.setCategory(getTileCategory(), mergeTileOrder());
	}

	protected Map<String, SavedTileData> mergeTileOrder() {
		return TileCatalog.mergeTileOrder(tileManager, getTileModels());
	}

	protected Map<String, SavedTileData> getTileModels() {
		return TileCatalog.getCategory(getTileCategory());
	}

	@Override
	public void onBackPressed() {
		if (tileSettingsOpen) {
			turnOffTileSettings();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Receives the inverse of visibility, so true means the bar has just closed.
	 */
	protected void onSettingsBarChanged(boolean opened) {}

	protected String getSelectedTileId() {
		return selectedTile == null ? null : selectedTile.getId();
	}

	/**
	 * Builds the tile map on the UI-thread runnable; each run replaces both the map and the
	 * manager.
	 */
	class TileLoader extends KillableRunnableOnUI {

		@Override protected void doWork() {
			Log.d(this, "GetTilesAsyncTask doInBackground");

			// Insertion order is display order, so tiles appear in saved order with add-camera
			// tiles last.
			Map<String, Tile> tiles = new LinkedHashMap<>();

			Map<String, SavedTileData> tileModels = getTileModels();
			// With no saved data nothing is added, not even add-camera tiles, so finishTileLoad
			// takes the empty path unless processTiles adds tiles.
			if (!tileModels.isEmpty()) {
				orderTiles(tiles, tileModels);
			}

			tiles = processTiles(tiles);
			tilesById = tiles;
			tileManager = TileCatalog.createTileManager(BaseTilesActivity.this, tilesById);
			finishTileLoad();
			// The loaded camera tiles start their previews, as the screen's resume starts them.
			startCameraRenderers();
		}

		/**
		 * Walks saved entries in order: static ones resolve through the type map, others go to
		 * addTileWithAction, and stale static entries are removed from the map being iterated.
		 */
		private void orderTiles(Map<String, Tile> tiles, Map<String, SavedTileData> savedTileDataMap) {
			Log.d(this, "GetTilesAsyncTask orderTiles");
			String selectedTileId = getSelectedTileId();
			// The selection is dropped when its id is no longer saved, closing the settings bar
			// first.
			if (selectedTileId != null && !savedTileDataMap.containsKey(selectedTileId)) {
				turnOffTileSettings();
				selectedTileId = null;
			}
			boolean isOrderChanged = false;
			Map<String, TileModel> tileTypeMap = getTileTypeMap();
			Iterator<SavedTileData> iterator = savedTileDataMap.values().iterator();
			while (iterator.hasNext()) {
				SavedTileData tileData = iterator.next();
				String id = tileData.getId();
				TileSize size = tileData.getSize();
				SavedTileData.TileType type = tileData.getType();
				if (tileData.isStatic()) {
					if (tileTypeMap.containsKey(id)) {
						TileModel model = tileTypeMap.get(id);
						addTileIfSupported(tiles, model, size);
					} else {
						// Saved static tile no longer exists, drop it from the stored order
						iterator.remove();
						isOrderChanged = true;
					}

				} else {
					addTileWithAction(tiles, id, type, size);

				}
			}
			// Writes the pruned order back only when an entry was removed.
			if (isOrderChanged){
				TileCatalog.setCategory(getTileCategory(), savedTileDataMap);
			}
			QBeeDeviceController qBeeDeviceController = AppAccessor.getApp().getSessionController();
			if (qBeeDeviceController.hasCameraKeys()) {
				addAddCameraTiles(tiles);
			}
			// Rebinds the selection to the new tile object with the same id; it becomes null when
			// that id produced no tile.
			if (selectedTileId != null) {
				selectedTile = (CustomTile) tiles.get(selectedTileId);
			}
		}

		private void addTileIfSupported(Map<String, Tile> tiles, TileModel model, TileSize size) {
			// The map key is the model owner's name, not the saved id, and only removable tiles
			// are added.
			String id = model.getOwner().name();
			if (TileCatalog.isRemovable(id)) {
				addTile(tiles, id, model, size);
			}
		}
	}

	/**
	 * Subclass hook that may filter or replace the loaded map; the default returns it unchanged.
	 */
	protected Map<String, Tile> processTiles(Map<String, Tile> tiles) {return tiles;}

	protected void addTile(Map<String, Tile> tiles, String id, TileModel model, TileSize size){
		TileTouchListener listener = createTileListener();
		// A tile built while its id is selected starts in the selected state.
		boolean isSelected = id.equals(getSelectedTileId());
		StaticTileBinding tileBinding = StaticTileBinding
				.inflate(getLayoutInflater(), grid, false);
		RippleTile tile = new RippleTile(tileBinding, model, size, listener, isSelected);
		// A repeated id replaces the earlier tile but keeps its original position in the
		// LinkedHashMap.
		tiles.put(id, tile);
	}

	/**
	 * Each tile gets its own TileLongPressHandler.
	 */
	protected TileTouchListener createTileListener() {return new TileLongPressHandler(this);}

	public void onTilesEmpty() {}

	/**
	 * No-op here, so non-static saved entries yield no tile unless a subclass overrides it.
	 */
	public void addTileWithAction(Map<String, Tile> tiles, String id, SavedTileData.TileType type, TileSize size) {}

	public void addCameraTile(Map<String, Tile> tiles, String cameraId, TileSize size) {
		try{
			// A non-numeric id throws NumberFormatException, which is swallowed, so the entry is
			// skipped; an unknown camera is skipped too.
			int cameraIdInt = Integer.parseInt(cameraId);
			QBeeDeviceController qBeeDeviceController = app.getSessionController();
			Camera camera = qBeeDeviceController.getCameraById(cameraIdInt);
			if (camera != null) {
				CameraTile tile =
						createCameraTile(camera, grid, new CameraSettingsHandler(this), size);
				tile.setSwipeListener(new CameraSwipeActions(tile, this));
				// Keyed by tile id, which finishTileLoad later parses as an int camera id.
				tiles.put(tile.getId(), tile);
			}
		}catch(NumberFormatException e){}

	}

	/**
	 * Resumes every CameraTile held by the manager; does nothing before the first load.
	 */
	protected void startCameraRenderers() {
		if (tileManager != null) {
			List<Tile> currentTiles = tileManager.getTiles();
			if (currentTiles != null) {
				Log.d(this, "reloadTiles startRenderers "+this);
				for (Tile tile : currentTiles) {
					if(tile instanceof CameraTile) {
						((CameraTile) tile).onResume();
					}
				}
			}
		}
	}

	/**
	 * Pauses every CameraTile; the counterpart of startCameraRenderers.
	 */
	protected void stopCameraRenderers() {
		if (tileManager != null) {
			List<Tile> currentTiles = tileManager.getTiles();
			if (currentTiles != null) {
				for (Tile tile : currentTiles) {
					if(tile instanceof CameraTile) {
						((CameraTile) tile).onPause();
					}
				}
			}
		}
	}

	public void finishTileLoad() {
		// Runs first because it reads tileManager, which doWork set just before this call.
		onDropDone();

		// An empty result leaves drag mode, then lets the subclass react through onTilesEmpty.
		if (tilesById != null && tilesById.size() == 0) {
			if (tileSettingsOpen) {
				setDragMode(false);
			}
			onTilesEmpty();
		}
		for (Tile tile : tilesById.values()) {
			TileTarget overlay = ((CustomTile) tile).getModel().getOverlay();
			QBeeDeviceController qBeeDeviceController;
			// Only tiles whose model overlay is QBEE receive the session controller.
			if (overlay != null && overlay.equals(TileTarget.QBEE)){
				qBeeDeviceController = app.getSessionController();
			}else{
				qBeeDeviceController = null;
			}
			if (qBeeDeviceController != null) {
				((CustomTile) tile).setCameraModel(qBeeDeviceController);
			}

			// Prefix match: every add-camera tile id begins with the QBEE_ADD_CAMERA name.
			if (tile.getId().startsWith(TileId.QBEE_ADD_CAMERA.name())) {
				((CustomTile) tile).setSettingsButtonVisible(false);
			}
		}

		ArrayList<Integer> cameraIds = new ArrayList<>();
		for (Tile tile : tilesById.values()) {
			if (tile instanceof CameraTile) {
				// Every CameraTile id must be numeric here; parseInt is not guarded.
				cameraIds.add(Integer.parseInt(tile.getId()));
			}
		}
		cameraTileIds = cameraIds;
	}

	@Override
	public void setDragMode(boolean visible) {
		setSettingsVisible(visible, true);
	}

	/**
	 * update chooses whether previews follow the bar: showing it pauses them, hiding it resumes
	 * them; onResume passes false to skip this.
	 */
	public void setSettingsVisible(boolean visible, boolean update) {
		if (!allowTileSettings) {
			return;
		}
		if (update) {
			if (visible) {
				stopCameraRenderers();
			} else {
				startCameraRenderers();
			}
		}
		settingsBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		onSettingsBarChanged(!visible);
		tileSettingsOpen = visible;
		// Hiding also closes the selected tile's settings and clears the selection.
		if(!visible && selectedTile != null){
			selectedTile.setSettingsOpen(false);
			selectedTile = null;
		}
	}

	/**
	 * Also bound to clicks on the settings bar; hides the bar, restarting previews, and re-enables
	 * swipe.
	 */
	@Optional @OnClick protected void turnOffTileSettings() {
		setDragMode(false);
		setEditMode(true);
	}

	@Override
	public void setEditMode(boolean allowMove) {
		// Needs a finished load, since tilesById is read without a null check.
		for (Tile tile : tilesById.values()) {
			((CustomTile) tile).setSwipeEnabled(allowMove);
		}
	}

	@Override
	public GridLayout getTileGrid() {
		return grid;
	}

	@Override public ScrollView getScrollView() {
		return scroll;
	}

	@Override
	public TileDropListener getDropListener() {
		// A new TileDropHandler on each call, reporting back through onDropDone.
		return new TileDropHandler(this);
	}

	@Override public int getColumnCount() {
		return getResources().getInteger(R.integer.tiles_column_count);
	}

	/**
	 * Default for the from_home extra sent to TileSettingsActivity.
	 */
	public boolean isFromHome() {
		return false;
	}

	@Override
	public void setScrolling(boolean scrolling) {
		// Passing false makes both containers stop intercepting touches, so a tile drag is not
		// taken over by scrolling.
		scroll.requestDisallowInterceptTouchEvent(!scrolling);
		grid.requestDisallowInterceptTouchEvent(!scrolling);
	}

	public void openFullscreen(int serial) {
		app.getSessionController().openFullscreen(serial);
	}

	@Override
	public void openCameraSettings(int cameraId) {
		Bundle data = new Bundle();
		data.putInt("camera_id", cameraId);
		NavigationUtils.changeActivity(QBeeCameraSettingsActivity.class, data);
	}

	protected boolean reloadTilesRequired() {
		// Delegates to the session controller with the camera ids of the last load.
		return app.getSessionController().openCameras(cameraTileIds);
	}

	protected void applyTileAction(int cameraId, TileAction action) {
		if (tileManager != null) {
			List<Tile> tiles = tileManager.getTiles();
			if (tiles != null) {
				for (Tile tile : tiles) {
					// Acts on every CameraTile with the given camera id, not just the first.
					if (tile instanceof CameraTile && ((CameraTile) tile).getCameraId() == cameraId) {
						CameraTile cameraTile = (CameraTile) tile;
						switch (action) {
							case ENVIROMENT: cameraTile.updateEnvironment(); break;
							case REFRESH: cameraTile.refreshCamera(); break;
							case VIEW: cameraTile.updateCamera(); break;
						}
					}
				}
			}
		}
	}

	protected void reloadTiles() {
		// Clearing comes first; loadTiles then does nothing if the loader is still started.
		clearTiles();
		loadTiles();
	}

	@Override protected void onCameraStatusChanged(int cameraId) {
		super.onCameraStatusChanged(cameraId);
		applyTileAction(cameraId, TileAction.VIEW);
	}

	@Override protected void onCameraPrivacyChanged(int cameraId) {
		super.onCameraPrivacyChanged(cameraId);
		applyTileAction(cameraId, TileAction.VIEW);
	}

	@Override
	protected void onCameraEnvironmentChanged(int cameraId) {
		super.onCameraEnvironmentChanged(cameraId);
		applyTileAction(cameraId, TileAction.ENVIROMENT);
	}

	@Override
	protected void onCameraRecordingChanged(int cameraId) {
		super.onCameraRecordingChanged(cameraId);
		applyTileAction(cameraId, TileAction.REFRESH);
	}

	// Device list changed: stop running previews and rebuild all tiles
	@Override protected void onDevicesLoaded() {
		stopCameraRenderers();
		reloadTiles();
	}

	@Override public final void onTileTapped(CustomTile tile) {
		// Tiles TileNavigator cannot open go to onUnsupportedTile, which subclasses may override.
		final boolean isNavigatingToTile = TileNavigator.navigateToTile(tile, this);
		if (!isNavigatingToTile) {
			onUnsupportedTile(tile);
		}
	}

	protected void onUnsupportedTile(CustomTile tile) {
		Log.d(this, "Unsupported tile " + tile);
	}

	/**
	 * Appends one NewTile per camera key, sharing one model; e.g. a count of 2 gives tiles with
	 * indices 0 and 1, each with its own binding and listener.
	 */
	private void addAddCameraTiles(Map<String, Tile> tiles) {
		QBeeDeviceController qBeeDeviceController = AppAccessor.getApp().getSessionController();
		int numberOfTiles = qBeeDeviceController.getCameraKeyCount();
		TileModel model = new TileFactory().createTile(TileId.QBEE_ADD_CAMERA);
		for (int i = 0; i < numberOfTiles; i++) {
			StaticTileBinding viewDataBinding = StaticTileBinding
					.inflate(getLayoutInflater(), grid, false);
			NewTile tile = new NewTile(viewDataBinding, model, createTileListener(), i);
			tiles.put(tile.getId(), tile);
		}
	}
}
