/*
 * Static wrappers over android.util.Log in which calls without a tag use TAG. Most methods hand
 * the message to Log exactly as given, so a null message reaches Log unchanged.
 */
package common;

import android.util.Log;

/** Log lines, under the app's tag or a tag of the caller's. */
public class Logger2 {
    private static final String TAG = "hjclass";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The only method here that turns a null message into the text "null", then logs it at error
     * level under TAG.
     */
    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
