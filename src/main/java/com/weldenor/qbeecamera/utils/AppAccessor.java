/*
 * Static shortcuts that cast AppHolder's application to QBeeCameraApplication and reach its
 * session controller and camera manager; the cast throws if the held application is another type.
 */
package com.weldenor.qbeecamera.utils;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.controllers.CameraManager;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;

public class AppAccessor {

	public static QBeeCameraApplication getApp() {
		return (QBeeCameraApplication) AppHolder.getApp();
	}

	public static QBeeDeviceController getSessionController() {
		return getApp().getSessionController();
	}
	
	public static CameraManager getCameraStore(){
		return getApp().getCameraManager();
	}
}
