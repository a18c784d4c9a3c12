/*
 * Starts the CommClient library and configures it, then creates the camera and remote NAS
 * managers, in that order. The static setConnectionType passes the device's network type to
 * CommClient as a property.
 */
package com.weldenor.qbeecamera.controllers;

import android.os.Build;
import android.text.TextUtils;

import com.weldenor.commonclient.CommClient;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.log.SimpleLogAppenderImpl;
import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.receivers.NetworkChangeReceiver;
import com.weldenor.qbeecamera.utils.AppAccessor;

import java.io.IOException;

public class CommClientInitializer {
	
	private CameraManager cameraManager;
	private RemoteNasController remoteNasController;

	private void initCommClient() throws IOException{

		final QBeeCameraApplication app = AppAccessor.getApp();
		CommClient.start();
		CommClient.setLoggingCallback(new SimpleLogAppenderImpl());

		// These patterns are anchored, so they match whole names only: the filter accepts exactly
		// nas or camera, and the generic match accepts exactly gateway.
		CommClient.setProperty(
				"LanDeviceNasName",
				"nas");
		CommClient.setProperty(
				"LanDeviceNasFilter",
				"^(nas|camera)$");
		CommClient.setProperty(
				"LanDeviceGenericMatch",
				"^gateway$");

		CommClient.setProperty("no-snapshot", "true");

		final String userAgent = buildUserAgent(app);
		CommClient.setUserAgent(userAgent);
		
		// A failure to set the CA certificate path is logged and does not stop initialisation.
		try {
            CommClient.initCACertificatePath(app);
         } catch (Exception e) {
            Log.d(this, "Exception in initialize: " + e.getMessage());
         }
	}


	private String buildUserAgent(final QBeeCameraApplication app) {
		final StringBuilder userAgent = new StringBuilder("InternetBox/");
		// The Android part is the release string, or the SDK number when the release is empty;
		// release 9 gives the fixed prefix followed by "1.0.8 Android/9", with " dev" added in
		// test mode.
		userAgent.append("1.0.8 Android/").append(TextUtils.isEmpty(Build.VERSION.RELEASE)
				? Build.VERSION.SDK_INT : Build.VERSION.RELEASE);
		if (app.isTestMode()) {
			userAgent.append(" dev");
		}
		return userAgent.toString();
	}
	
	public CommClientInitializer() throws IOException{
		initCommClient();
		cameraManager = new CameraManager();
		remoteNasController = new RemoteNasController();
	}
	
	public CameraManager getCameraManager(){
		return cameraManager;
	}

	public static void setConnectionType(final NetworkChangeReceiver.NetworkType networkType) {
		CommClient.InternetConnectionType connectionType = null;
		switch (networkType) {
		case WIFI:
			connectionType = CommClient.InternetConnectionType.WIFI;
			break;
		case GSM:
			connectionType = CommClient.InternetConnectionType.GSM;
			break;
		case GSM_3G:
			connectionType = CommClient.InternetConnectionType.GSM_3G;
			break;
		case GSM_4G:
			connectionType = CommClient.InternetConnectionType.GSM_4G;
			break;
		// Any other network type is reported as UNKNOWN, so connectionType is never null when it
		// is logged.
		default:
			connectionType = CommClient.InternetConnectionType.UNKNOWN;
			break;
		}
		Log.d("CommonClientController", "setProperty inet-connection " + connectionType.toString());
		CommClient.setProperty("inet-connection", connectionType.toString());
	}
	
}
