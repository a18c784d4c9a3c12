package com.weldenor.qbeecamera.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when
     * the InstanceID token is initially generated so this is where you would
     * retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
	// Fetch updated Instance ID token.
	Intent intent = new Intent(this, RegistrationIntentService.class);
	// Fetching the token does network I/O, so it runs on the IntentService worker thread instead
	// of here.
	startService(intent);
    }
}
