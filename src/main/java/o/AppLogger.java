/*
 * Writes to android.util.Log at the level each method's name shows. Every message goes through
 * String.valueOf, so a null message logs as "null" instead of throwing. The forms without a tag
 * use "AppLogger".
 */
package o;

import android.util.Log;

/** The app's log: android.util.Log under the caller's tag. */
public final class AppLogger {

    private AppLogger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * debug and the two-argument log write at debug level, the same as d.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d("AppLogger", String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i("AppLogger", String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v("AppLogger", String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Only the exception's toString is logged, without its stack trace, and logException does the
     * same.
     */
    public static void e(String tag, Throwable e) {
        e(tag, String.valueOf(e));
    }

    public static void logException(String tag, Throwable e) {
        e(tag, e);
    }
}
