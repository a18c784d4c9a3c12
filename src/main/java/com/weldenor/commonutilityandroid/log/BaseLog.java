package com.weldenor.commonutilityandroid.log;

import android.app.Activity;
import android.content.Intent;

import com.weldenor.commonutilityandroid.app.AppHolder;

import java.util.LinkedList;

/**
 * Global on/off switch for logging. While enabled, log() forwards to android.util.Log and keeps
 * the last lines, which askUserToSendLogs offers to the user to send.
 */
public class BaseLog {

    private static final int MAX_LINES = 500;
    private static final LinkedList<String> LINES = new LinkedList<>();
    private static boolean enabled = true;

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    /**
     * Opens the share chooser with the kept log lines. Does nothing without a current activity.
     */
    public static void askUserToSendLogs() {
        Activity activity = AppHolder.getCurrentActivity();
        if (activity == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        synchronized (LINES) {
            for (String line : LINES) {
                text.append(line).append('\n');
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Logs");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    protected static void log(int priority, String tag, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }
        String text = msg != null ? msg : "";
        if (tr != null) {
            text = text + '\n' + android.util.Log.getStackTraceString(tr);
        }
        android.util.Log.println(priority, tag, text);
        synchronized (LINES) {
            LINES.add(tag + ": " + text);
            if (LINES.size() > MAX_LINES) {
                LINES.removeFirst();
            }
        }
    }
}
