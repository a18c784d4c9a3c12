package com.weldenor.commonutilityandroid.log;

/**
 * Receives log lines from the native client (CommClient.setLoggingCallback); JNI calls append.
 */
public interface LogAppenderInterface {

    void append(int priority, String obj, String msg);
}
