/*
 * Forwards every call to android.util.Log at the matching level. String.valueOf turns a null
 * message into the text "null". Several names share one level: d, debug and log; i and info; e and
 * error. The one-argument debug and log use the fixed tag instead of a caller's tag.
 */
package common;

import android.util.Log;

/** The app's log: android.util.Log under the caller's tag. */
public final class AppLogger {

    /**
     * Used only by the one-argument overloads.
     */
    private static final String TAG = "hjclass";

    private AppLogger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The throwable goes in as the third argument, so Log adds its stack trace; the message is the
     * throwable's toString.
     */
    public static void logException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
