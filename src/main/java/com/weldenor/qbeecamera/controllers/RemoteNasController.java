/*
 * Sets up the RemoteNAS singleton and passes its device activity reports for cameras on to the
 * camera store.
 */
package com.weldenor.qbeecamera.controllers;

import com.weldenor.commonclient.RemoteNAS;
import com.weldenor.commonclient.model.Device;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.AppAccessor;

public class RemoteNasController {
	
	/**
	 * The callback is registered in the field initializer, before the constructor sets the server
	 * URL and calls setupNas with an empty id and token and a session key of 0.
	 */
	protected RemoteNAS remoteNas = RemoteNAS.getInstance().setActiveCallback(new RemoteNAS.ActiveCallback() {
		@Override
		public void call(int id, Device device) {
			onActiveCallback(id, device);
		}
	});
	
	public RemoteNasController() {
		setServerUrl(AppHolder.getString(R.string.nas_server_uri));
		setupNas("", "", 0);
	}

	public void onActiveCallback(int status, Device device) {
		Log.d(this, "activeCallback: status=" + status + " ldId=" + device.getId() + " " + device.getDeviceClass() + " "
				+ device.getPort() + " " + device.getName());
		// Only devices whose class is exactly camera are forwarded; the callback's first integer
		// arrives here as status.
		if ("camera".equals(device.getDeviceClass())) {
			AppAccessor.getCameraStore().onDeviceActive(device, status);
		}
	}
	
	public void setServerUrl(String url) {
		RemoteNAS.setServerUrl(url);
	}
	
	public void setupNas(String nasId, String token, long sessionKey) {
		remoteNas.setupRnas(nasId, token, sessionKey);

	}
	
}
