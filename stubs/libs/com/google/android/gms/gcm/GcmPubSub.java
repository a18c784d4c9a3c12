/*
 * Stand-in for play-services-gcm's GcmPubSub (not served by Maven Central): keeps the topic
 * subscriptions of the app on the device instead of sending them to the push service.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {

    private static final String PREFS = "com.google.android.gms.gcm.pubsub";
    private static GcmPubSub instance;

    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub(context);
        }
        return instance;
    }

    /** Subscribes the registration token to a "/topics/..." topic. */
    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid registration token");
        }
        if (topic == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        synchronized (prefs) {
            Set<String> topics = new HashSet<>(prefs.getStringSet(registrationToken, new HashSet<String>()));
            topics.add(topic);
            prefs.edit().putStringSet(registrationToken, topics).apply();
        }
    }
}
