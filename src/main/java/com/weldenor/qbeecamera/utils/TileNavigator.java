/*
 * Maps a tapped tile to an activity and starts it. The chosen class and extras are kept in static
 * fields that setTarget resets at the start of each navigateToTile call. Only ripple tiles whose
 * id names one of four TileId constants lead anywhere. resolveTarget swaps in the splash screen
 * when the session is invalid, and startTarget launches with or without extras.
 */
package com.weldenor.qbeecamera.utils;

import android.os.Bundle;

import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.activities.qbee.QBeeAddCameraActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeEventsActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeMainDashboardActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeSettingsActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeSplashScreenActivity;
import com.weldenor.qbeecamera.views.tiles.CustomTile;
import com.weldenor.qbeecamera.views.tiles.NewTile;
import com.weldenor.qbeecamera.views.tiles.TileId;

public class TileNavigator {
	
	public static interface NavigationTarget { }
	
	private static NavigationTarget target;
	private static Class targetActivity;
	private static Bundle targetExtras;
	
	private static final QBeeCameraApplication app = AppAccessor.getApp();
	
	private static void setTarget(NavigationTarget target) {
		TileNavigator.target = target;
		targetActivity = null;
		targetExtras = null;
	}
	
	public static boolean navigateToTile(CustomTile tile, NavigationTarget target) {
		setTarget(target);

		String id = tile.getId();

		if(tile.isRippleTile()) {
            // Any id that begins with QBEE_ADD_CAMERA becomes that constant, so all add-camera
            // tiles share one case.
            if(id.startsWith(TileId.QBEE_ADD_CAMERA.name())) {
                id = TileId.QBEE_ADD_CAMERA.name();
            }

			// valueOf throws IllegalArgumentException for an id that names no TileId constant;
			// constants without a case fall through to return false.
			switch(TileId.valueOf(id)) {
				case QBEE: {
					targetActivity = QBeeMainDashboardActivity.class;
					resolveTarget();
					return true;
				}

				case QBEE_EVENTS: {
					targetActivity = QBeeEventsActivity.class;
					resolveTarget();
					return true;
				}

                case QBEE_ADD_CAMERA: {
                    targetActivity = QBeeAddCameraActivity.class;
                    targetExtras = new Bundle();
                    // The tile must be a NewTile. Its index is passed as
                    // "new_camera_position".
                    targetExtras.putInt("new_camera_position", ((NewTile)tile).getIndex());
                    resolveTarget();
                    return true;
                }

				case QBEE_SETTINGS: {
					targetActivity = QBeeSettingsActivity.class;
					resolveTarget();
					return true;
				}
			}
		}
		
		return false;
	}
	
	private static void resolveTarget() {
		if (!AppAccessor.getSessionController().isSessionValid()) {
			// Only the class is swapped; extras set for the add-camera case still go to the splash
			// screen.
			targetActivity = QBeeSplashScreenActivity.class;
		}
		startTarget();
	}
	
	private static void startTarget() {
		if (targetActivity != null) {
			if (targetExtras == null) {
				NavigationUtils.changeActivity(targetActivity);
			} else {
				NavigationUtils.changeActivity(targetActivity, targetExtras);
			}
		}
	}
}
