/*
 * Static wrappers over android.util.Log in which calls without a tag use TAG. Every method except
 * trace passes the message through String.valueOf, so a null message is logged as the text "null"
 * and does not reach Log as null. d, debug and log with the same arguments are the same
 * debug-level call.
 */
package common;

import android.util.Log;

/** The app's debug log (android.util.Log); one-argument calls log under TAG. */
public final class LogUtils {

    public static final String TAG = "hjclass";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** Logs msg under tag (the message comes first here). */
    public static void i(String msg, String tag) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs at verbose level, joining title and msg with one space; a null part appears as "null"
     * through string concatenation.
     */
    public static void trace(String tag, String title, String msg) {
        Log.v(tag, title + " " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
