/*
 * Resolves data-binding layouts to their binding objects for DataBindingUtil. A layout resource id
 * picks the binding class, whose bind method (or, for camera_menu, its constructor) wraps the
 * given root view. getLayoutId turns a root view's tag of the form "layout/<name>_0" into that
 * layout id, so a caller can go from tag to id to binding. Unknown tags give 0 and unknown ids
 * give null. convertBrIdToString maps a BR field index back to its property name through the sKeys
 * table.
 */
package android.databinding;

import android.view.View;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.binding.CameraFullscreenBinding;
import com.weldenor.qbeecamera.binding.CameraGridItemBinding;
import com.weldenor.qbeecamera.binding.CameraMenuBinding;
import com.weldenor.qbeecamera.binding.CameraNameBinding;
import com.weldenor.qbeecamera.binding.CameraNameBottomBinding;
import com.weldenor.qbeecamera.binding.CameraOfflineBinding;
import com.weldenor.qbeecamera.binding.CameraPrivacyBinding;
import com.weldenor.qbeecamera.binding.CameraRecordBinding;
import com.weldenor.qbeecamera.binding.CameraSwipeBinding;
import com.weldenor.qbeecamera.binding.CameraTileBinding;
import com.weldenor.qbeecamera.binding.DeviceTileBinding;
import com.weldenor.qbeecamera.binding.StaticTileBinding;
import com.weldenor.qbeecamera.binding.TileSettingsBinding;

/**
 * The layout-to-binding mapper that the data-binding compiler generates for the app: it maps each
 * data-binding layout of the app to its binding class, for DataBindingUtil.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Single-root lookup, where each listed layout id has exactly one binding class. An id that is
     * not listed, including the 0 that getLayoutId returns for an unknown tag, falls through to
     * null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.camera_fullscreen:
                return CameraFullscreenBinding.bind(view, bindingComponent);
            case R.layout.camera_grid_item:
                return CameraGridItemBinding.bind(view, bindingComponent);
            case R.layout.camera_menu:
                // camera_menu is built through its constructor, with the view wrapped in a
                // one-element array. That is the same shape the View[] overload passes, so one
                // constructor serves both lookups.
                return new CameraMenuBinding(bindingComponent, new View[]{view});
            case R.layout.camera_name:
                return CameraNameBinding.bind(view, bindingComponent);
            case R.layout.camera_name_bottom:
                return CameraNameBottomBinding.bind(view, bindingComponent);
            case R.layout.camera_offline:
                return CameraOfflineBinding.bind(view, bindingComponent);
            case R.layout.camera_privacy:
                return CameraPrivacyBinding.bind(view, bindingComponent);
            case R.layout.camera_record:
                return CameraRecordBinding.bind(view, bindingComponent);
            case R.layout.camera_swipe:
                return CameraSwipeBinding.bind(view, bindingComponent);
            case R.layout.camera_tile:
                return CameraTileBinding.bind(view, bindingComponent);
            case R.layout.device_tile:
                return DeviceTileBinding.bind(view, bindingComponent);
            case R.layout.static_tile:
                return StaticTileBinding.bind(view, bindingComponent);
            case R.layout.tile_settings:
                return TileSettingsBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Overload for a layout bound over an array of root views. Only camera_menu is handled, and
     * every other id gives null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        switch (layoutId) {
            case R.layout.camera_menu:
                return new CameraMenuBinding(bindingComponent, views);
        }
        return null;
    }

    /**
     * Maps the tag on a binding layout's root view back to its layout id. The "_0" suffix is part
     * of each case string, so "layout/camera_tile" without it does not match. A null or unknown
     * tag returns 0, which matches no case of getDataBinder.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/camera_fullscreen_0":
                return R.layout.camera_fullscreen;
            case "layout/camera_grid_item_0":
                return R.layout.camera_grid_item;
            case "layout/camera_menu_0":
                return R.layout.camera_menu;
            case "layout/camera_name_0":
                return R.layout.camera_name;
            case "layout/camera_name_bottom_0":
                return R.layout.camera_name_bottom;
            case "layout/camera_offline_0":
                return R.layout.camera_offline;
            case "layout/camera_privacy_0":
                return R.layout.camera_privacy;
            case "layout/camera_record_0":
                return R.layout.camera_record;
            case "layout/camera_swipe_0":
                return R.layout.camera_swipe;
            case "layout/camera_tile_0":
                return R.layout.camera_tile;
            case "layout/device_tile_0":
                return R.layout.device_tile;
            case "layout/static_tile_0":
                return R.layout.static_tile;
            case "layout/tile_settings_0":
                return R.layout.tile_settings;
        }
        return 0;
    }

    /**
     * Returns the property name for a BR id: id 4 gives "cameraName" and 0 gives "_all". A
     * negative id, or one at or past the table's 31 entries, returns null instead of throwing.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * After "_all" the names are in alphabetical order. The order must stay aligned with the BR
     * ids because convertBrIdToString indexes the array directly.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
            "_all",
            "backgroundColorId",
            "bigTile",
            "blocked",
            "cameraName",
            "drawableColorId",
            "drawableId",
            "drawableOffId",
            "drawableOnId",
            "fullscreen",
            "gridItem",
            "humidity",
            "ilumination",
            "infoIconColorId",
            "isNewTile",
            "isOn",
            "isSchedulerVisible",
            "label",
            "labelColorId",
            "multipleCameras",
            "newDrawableId",
            "newLabel",
            "offlineView",
            "privacyTurnOffEnabled",
            "privacyTurnOnEnabled",
            "secondMenuPartVisible",
            "swipeLabel",
            "temperature",
            "tileContent",
            "videoView",
            "viewHolder"};
    }
}
