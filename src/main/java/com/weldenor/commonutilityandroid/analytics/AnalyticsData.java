/*
 * Mutable holder of two long times and two int counts, filled by the constructor and changed
 * through setters. No method here derives or checks them, so keeping first and last times or the
 * two counts consistent is left to callers.
 */
package com.weldenor.commonutilityandroid.analytics;

public class AnalyticsData {

    /**
     * Package-private, so same-package code can change these without the setters.
     */
    long firstTimeOpened;
    long lastTimeOpened;
    int timeOpened;
    int totalTimes;

    public AnalyticsData(long firstTimeOpened, long lastTimeOpened, int timeOpened, int totalTimes) {
        this.firstTimeOpened = firstTimeOpened;
        this.lastTimeOpened = lastTimeOpened;
        this.timeOpened = timeOpened;
        this.totalTimes = totalTimes;
    }

    public long getFirstTimeOpened() {
        return firstTimeOpened;
    }

    public void setFirstTimeOpened(long firstTimeOpened) {
        this.firstTimeOpened = firstTimeOpened;
    }

    public long getLastTimeOpened() {
        return lastTimeOpened;
    }

    public void setLastTimeOpened(long lastTimeOpened) {
        this.lastTimeOpened = lastTimeOpened;
    }

    public int getTimeOpened() {
        return timeOpened;
    }

    public void setTimeOpened(int timeOpened) {
        this.timeOpened = timeOpened;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }
}
