package com.weldenor.qbeecamera.http;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.R;

public class ServerUriProvider {

    /**
     * Get current server URI
     * @return server URI
     */
    public static String getServerUri() {
	// Read from string resources on each call, so whichever resource value is active decides the
	// server.
	return AppHolder.getString(R.string.qbee_server_uri);
    }
}
