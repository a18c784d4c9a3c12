/*
 * Hands each appended entry to Log.append, which logs priorities other than 1–4 as errors.
 */
package com.weldenor.commonutilityandroid.log;

/**
 * Simple appender implementation.
 */
public final class SimpleLogAppenderImpl implements LogAppenderInterface {

    @Override
    public void append(int priority, String obj, String msg) {
        Log.append(priority, obj, msg);
    }
}
