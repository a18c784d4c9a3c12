package com.weldenor.commonutilityandroid.analytics;

/**
 * Implemented by activities that report a tracking path for the screen they show.
 */
public interface AnalyticsActivityInterface {

    String getPath();
}
