package com.weldenor.commonutilityandroid.log;

import com.crashlytics.android.Crashlytics;
import com.weldenor.core.util.LogTagProvider;

/**
 * Logging class, uses logger(s).
 */
public class Log extends BaseLog {

    /**
     * Separator placed after every part in the varargs overloads. trim() strips the last one
     * before logging.
     */
    private static String DELIMITER = "\t";
    /**
     * Lowest priority forwarded to Crashlytics. DEBUG and above pass check(), while VERBOSE
     * messages only ever reach log().
     */
    private static final int PRIORITY = android.util.Log.DEBUG;

    /**
     * Off until enableCrashlytics() is called. check() reads only this flag and PRIORITY, not the
     * BaseLog enable state.
     */
    private static boolean CRASHLYTICS_LOGS_ENABLED = false;

    public static void enable() {
        BaseLog.enable();
    }

    public static void disable() {
        BaseLog.disable();
    }

    public static void enableCrashlytics() {
        CRASHLYTICS_LOGS_ENABLED = true;
    }

    public static void disableCrashlytics() {
        CRASHLYTICS_LOGS_ENABLED = false;
    }

    /**
     * Crashlytics attaches lines recorded through Crashlytics.log to the next reported exception,
     * so this non-fatal carries the buffered messages. It does nothing while Crashlytics logging
     * is disabled.
     */
    public static void sendLogsToCrashlytics() {
        if (CRASHLYTICS_LOGS_ENABLED) {
            // Use Crashlytics to send an handle exception with a custom description
            Crashlytics.logException(new RuntimeException("User send logs"));
        }
    }

    public static void askUserToSendLogsFromFile() {
        BaseLog.askUserToSendLogs();
    }

    /**
     * Send a verbose message to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void v(Object obj, String msg) {
        handleLog(android.util.Log.VERBOSE, obj, msg);
    }

    /**
     * Send a verbose message to log.
     *
     * @param obj Object to get tag from
     * @param tr throwable to log
     */
    public static void v(Object obj, Throwable tr) {
        handleLog(android.util.Log.VERBOSE, obj, tr);
    }

    /**
     * Send a verbose message and throwable to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     * @param tr throwable to log
     */
    public static void v(Object obj, Object msg, Throwable tr) {
        handleLog(android.util.Log.VERBOSE, obj, String.valueOf(msg), tr);
    }

    /**
     * Send a verbose msg to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void v(Object obj, Object... msg) {
        handleLog(android.util.Log.VERBOSE, obj, msg);
    }

    /**
     * Send a debugging message to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void d(Object obj, String msg) {
        handleLog(android.util.Log.DEBUG, obj, msg);
    }

    /**
     * Send a debugging message and throwable to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     * @param tr throwable to log
     */
    public static void d(Object obj, String msg, Throwable tr) {
        handleLog(android.util.Log.DEBUG, obj, msg, tr);
    }

    /**
     * Send a debugging throwable to log.
     *
     * @param obj Object to get tag from
     * @param tr throwable to log
     */
    public static void d(Object obj, Throwable tr) {
        handleLog(android.util.Log.DEBUG, obj, tr);
    }

    /**
     * Send a debug message to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void d(Object obj, Object... msg) {
        handleLog(android.util.Log.DEBUG, obj, msg);
    }

    /**
     * Send an informational message to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void i(Object obj, String msg) {
        handleLog(android.util.Log.INFO, obj, msg);
    }

    /**
     * Send an informational message and throwable to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     * @param tr throwable to log
     */
    public static void i(Object obj, String msg, Throwable tr) {
        handleLog(android.util.Log.INFO, obj, msg, tr);
    }

    /**
     * Send an informational throwable to log.
     *
     * @param obj Object to get tag from
     * @param tr throwable to log
     */
    public static void i(Object obj, Throwable tr) {
        handleLog(android.util.Log.INFO, obj, tr);
    }

    /**
     * Send an informational message to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void i(Object obj, Object... msg) {
        handleLog(android.util.Log.INFO, obj, msg);
    }

    /**
     * Send a warning message to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void w(Object obj, String msg) {
        handleLog(android.util.Log.WARN, obj, msg);
    }

    /**
     * Send a warning message and throwable to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     * @param tr throwable to log
     */
    public static void w(Object obj, String msg, Throwable tr) {
        handleLog(android.util.Log.WARN, obj, msg, tr);
    }

    /**
     * Send a warning throwable to log.
     *
     * @param obj Object to get tag from
     * @param tr throwable to log
     */
    public static void w(Object obj, Throwable tr) {
        handleLog(android.util.Log.WARN, obj, tr);
    }

    /**
     * Send a warning msg to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void w(Object obj, Object... msg) {
        handleLog(android.util.Log.WARN, obj, msg);
    }

    /**
     * Send an error message to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void e(Object obj, String msg) {
        handleLog(android.util.Log.ERROR, obj, msg);
    }

    /**
     * Send an error message and throwable to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     * @param tr throwable to log
     */
    public static void e(Object obj, String msg, Throwable tr) {
        handleLog(android.util.Log.ERROR, obj, msg, tr);
    }

    /**
     * Send an error throwable to log.
     *
     * @param obj Object to get tag from
     * @param tr throwable to log
     */
    public static void e(Object obj, Throwable tr) {
        handleLog(android.util.Log.ERROR, obj, tr);
    }

    /**
     * Send an error msg to log.
     *
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void e(Object obj, Object... msg) {
        handleLog(android.util.Log.ERROR, obj, msg);
    }

    /**
     * Appends given log with a specific priority. Method is useful for cases when developer needs to conditionally
     * append logs, based on any set of conditions. After conditional check of the condition, this method appends log
     * with given priority, if condition == true.
     *
     * @param priority priority of the log (1 verbose, 2 debug, 3 info, 4 warning, anything else error)
     * @param obj Object to get tag from
     * @param msg message to log
     */
    public static void append(int priority, String obj, String msg) {
        // The scale is this method's own, 1 to 5, not android.util.Log's (VERBOSE=2 to ERROR=6).
        // Passing android.util.Log.DEBUG (3) therefore logs at info. 5, 0, negatives and anything
        // above 5 all log as error.
        switch (priority) {
            case 1:
                v(obj, msg);
                break;
            case 2:
                d(obj, msg);
                break;
            case 3:
                i(obj, msg);
                break;
            case 4:
                w(obj, msg);
                break;
            case 5:
                e(obj, msg);
                break;
            default:
                e(obj, msg);
                break;
        }
    }

    /**
     * Joins the parts with a tab after each one, so null parts appear as "null". Example: ("id",
     * 7, null) becomes "id\t7\tnull\t". An empty array yields "", which is still non-null and is
     * passed to Crashlytics.log.
     */
    protected static void handleLog(int priority, Object obj, Object... msg) {

        String message = "";
        for (Object i : msg) {
            message += i + DELIMITER;
        }


        // trim() removes the trailing tab, and also any whitespace at the outer ends of the first
        // and last parts.
        handleLog(priority, obj, message.trim(), null);
    }

    protected static void handleLog(int priority, Object tag, String msg) {
        handleLog(priority, tag, msg, null);
    }

    /**
     * Throwable-only overloads pass a null message, so Crashlytics then records only the
     * exception.
     */
    protected static void handleLog(int priority, Object tag, Throwable tr) {
        handleLog(priority, tag, null, tr);
    }

    /**
     * The tag is resolved even when Crashlytics is off. Only log() gets it; Crashlytics receives
     * the bare message with no tag or priority.
     */
    protected static void handleLog(int priority, Object tag, String msg, Throwable tr) {
        String strTag = LogTagProvider.getTag(tag);

        if (check(priority)) {
            if (msg != null)
                Crashlytics.log(msg);
            // While logging is enabled, each throwable at DEBUG or above becomes a separate
            // non-fatal Crashlytics report.
            if (tr != null)
                Crashlytics.logException(tr);
        }

        // Reached every time, whether or not anything went to Crashlytics.
        log(priority, strTag, msg, tr);
    }

    private static boolean check(int priority) {
        return (CRASHLYTICS_LOGS_ENABLED) && (priority >= PRIORITY);
    }
}
