package com.weldenor.qbeecamera.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.prefs.AppDataManager;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String[] TOPICS = {"global"};

    /**
     * Creates an IntentService with a named worker thread.
     */
    public RegistrationIntentService() {
	super("RegistrationIntentService");
    }

    /**
     * Fetches the GCM registration token, stores it and subscribes to the topics.
     *
     * @param intent The value passed to startService. This may be null if the
     *               service is being restarted after its process has gone away.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
	AppDataManager appDataManager = AppDataManager.getAppDataManager();
	try {
	    InstanceID instanceID = InstanceID
		.getInstance(this);
	    String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
	    "GCM", null);
	    Log.i(this, "GCM Registration Token received");

	    // The stored value carries an "@" prefix, while subscription uses the raw token. Because
	    // storing happens first, a later subscription failure still leaves a non-empty token, and
	    // ensurePushRegistered will not start registration again.
	    appDataManager.setPushNotificationsToken("@" + token);

	    // Subscribe to topic channels
	    subscribeTopics(token);
	} catch (Exception e) {
	    // Every failure, from the token fetch or the subscription, is only logged; nothing retries
	    // here.
	    Log.d(this, "Failed to complete token refresh", e);
	}
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS
     * constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
	GcmPubSub pubSub = GcmPubSub.getInstance(this);
	for (String topic : TOPICS) {
	    // Each TOPICS entry becomes "/topics/<name>", e.g. "/topics/global".
	    pubSub.subscribe(token, "/topics/" + topic, null);
	}
    }
}
