/*
 * Host app hooks; TrackingHelper reads getUsername to attach a hashed user identifier.
 */
package com.weldenor.commonutilityandroid.analytics;

import android.app.Activity;

public interface AnalyticsClientInterface {
    Activity getCurrentContext();
    String getUsername();
    boolean isDebug();
    boolean isUnsecureAnalytics();
}
