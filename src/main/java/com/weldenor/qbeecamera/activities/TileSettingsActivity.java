/*
 * Edits whether one tile is shown on the home screen, using the extras BaseTilesActivity sends
 * when a tile is selected. It rebuilds the tile preview from the type extra, sizes it from the
 * width and height extras and reads the starting visibility from TileCatalog. The switch changes
 * only the working state, and the accept item appears only while it differs from the starting
 * state. Accepting moves the tile in TileCatalog only when visibility changed, then closes the
 * screen.
 */
package com.weldenor.qbeecamera.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.binding.StaticTileBinding;
import com.weldenor.qbeecamera.binding.TileSettingsBinding;
import com.weldenor.qbeecamera.model.SavedTileData;
import com.weldenor.qbeecamera.utils.MenuTintUtils;
import com.weldenor.qbeecamera.views.CustomPreferenceFragment;
import com.weldenor.qbeecamera.views.CustomSwitchPreference;
import com.weldenor.qbeecamera.views.tiles.TileCatalog;
import com.weldenor.qbeecamera.views.tiles.TileFactory;
import com.weldenor.qbeecamera.views.tiles.TileId;
import com.weldenor.qbeecamera.views.tiles.TileModel;

public class TileSettingsActivity extends BaseActivity {

	@BindView(R.id.label) protected TextView label;
	@BindView(R.id.icon) protected ImageView icon;
	TileModel tileModel;
	private boolean fromHome;
	private String labelText;
	private String tileId;
	/**
	 * Visibility when the screen opened; compared with currentState to decide whether accept
	 * shows.
	 */
	private TileState originalState;
	private TileState currentState;
	private SettingsFragment settingsFragment;

	@Override public void onCreate(Bundle savedInstanceState) {
		createWithLayout(savedInstanceState, R.layout.tile_settings);

		Intent intent = getIntent();
		labelText = intent.getStringExtra("label");
		// Size extras default to 0 when missing, which would give a zero-size preview.
		int width = intent.getIntExtra("tile_width", 0);
		int height = intent.getIntExtra("tile_height", 0);
		// The extra must be a TileId, as sent by onTileSelected from the model owner.
		tileModel = new TileFactory().createTile(
				(TileId) intent.getSerializableExtra("tile_type"));
		StaticTileBinding binding = ((TileSettingsBinding) dataBinding).staticTile;
		binding.setTileModel(tileModel);
		tileId = intent.getStringExtra("tile_id");
		fromHome = intent.getBooleanExtra("from_home", false);
		boolean visibility = TileCatalog.isOnHomeScreen(tileId);
		originalState = new TileState(visibility);
		// A copy, so toggling edits currentState without changing originalState.
		currentState = originalState.copy();
		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams) binding.rippleView.getLayoutParams();
		params.width = width;
		params.height = height;
		binding.rippleView.setLayoutParams(params);
		label.setText(labelText);

		// The fragment's preferences are bound later in onActivityReady, not here.
		settingsFragment = new SettingsFragment();
		getFragmentManager().beginTransaction().replace(R.id.settings_fragment, settingsFragment).commit();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		MenuTintUtils.inflateAcceptMenu(getMenuInflater(), getResources(), menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean editChanged = isStateChanged();
		// invalidateOptionsMenu in onVisibilityToggled brings this back after each toggle.
		menu.findItem(R.id.item_accept).setVisible(editChanged);
		return super.onPrepareOptionsMenu(menu);
	}

	private boolean isStateChanged() {
		return !(currentState.equals(originalState));
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.item_accept:
				saveTileSettings();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	private void saveTileSettings() {
		// Only a changed visibility touches TileCatalog; the tile is moved as a STATIC entry.
		if(currentState.isVisible() != originalState.isVisible()){
			TileCatalog.moveTile(tileId,SavedTileData.TileType.STATIC, currentState.isVisible());
		}
		originalState = currentState.copy();
		finish();
	}

	@Override protected void onActivityReady() {
		// Preferences are bound before the state, because applySwitchState does nothing while the
		// switch is null.
		settingsFragment.bindPreferences();
		settingsFragment.bindState(currentState);
		super.onActivityReady();
	}

	protected void onVisibilityToggled(boolean value){
		currentState.setVisible(value);
		invalidateOptionsMenu();
	}

	public CharSequence getHomeScreenInfoTitle() {
		return getString(R.string.TheTileOnHomeScreen);
	}

	/**
	 * Holds only the visibility flag; equals compares that flag alone.
	 */
	class TileState {
		private boolean visible;

		public TileState() {}

		public TileState(boolean visible) {
			this.visible = visible;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public TileState copy() {
			TileState tileState = new TileState();
			tileState.visible = visible;
			return tileState;
		}

		@Override
		public boolean equals(Object obj) {
			if ((obj == null) || !(obj instanceof TileState)) {
				return false;
			}
			TileState ts = (TileState) obj;
			return ts.visible == visible;
		}
	}

	public static class SettingsFragment extends CustomPreferenceFragment {

		private CustomSwitchPreference visibilitySwitch;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.tile_settings);
		}

		public void bindState(TileState state) {
			applySwitchState(state.isVisible());
		}

		public void bindPreferences() {
			// The preference keys must exist in the tile_settings resource, or the cast and
			// setTitle calls fail.
			visibilitySwitch = (CustomSwitchPreference) findPreference("VisibilitySwitch");
			visibilitySwitch.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					((TileSettingsActivity) getActivity()).onVisibilityToggled(isChecked);
				}
			});
			findPreference("TileOnHomeScreenInfo").setTitle(((TileSettingsActivity) getActivity()).getHomeScreenInfoTitle());
		}

		private void applySwitchState(boolean checked) {
			if (visibilitySwitch != null) {
				visibilitySwitch.setCheckedState(checked, true);
			}
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			((TileSettingsActivity) getActivity()).styleSettingsList();
		}
	}

	public void styleSettingsList() {
		// Styles the fragment's list, found by the platform list id, with a light-gray divider of
		// the configured height.
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setDivider(new ColorDrawable(getResources().getColor(R.color.main_lightgray_color)));
		list.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.horizontal_line_height));
	}
}
