/*
 * Static shortcuts to android.util.Log: the one-argument methods write under one fixed tag at
 * debug, info, warn or error level, while the two-argument d and i write under the caller's tag.
 */
package core;

import android.util.Log;

/** Log lines under one tag. */
public class Logger2 {
    private static final String TAG = "hjclass";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        // String.valueOf passes a null msg on as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
