/*
 * Static wrappers over android.util.Log with their own set of names, in which calls without a tag
 * use TAG. Each method turns the message into text with String.valueOf, so null logs as "null". d,
 * log, logDebug and debug with one argument all log at debug level under TAG; i and info with a
 * tag both log at info level.
 */
package common;

import android.util.Log;

/** The app's debug log (android.util.Log); one-argument calls log under TAG. */
public final class Logger {

    public static final String TAG = "hjclass";
    /** Debug build switches: debug-only prompts, and error codes shown in them. */
    public static boolean debug = false;
    /**
     * Both flags start false, and no method of this class reads or sets either of them, so they
     * change nothing in its logging.
     */
    public static boolean showErrorCode = false;

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Delegates to d, so it logs at debug level under TAG.
     */
    public static void debug(String msg) {
        d(msg);
    }
}
