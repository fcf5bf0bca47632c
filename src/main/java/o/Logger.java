/*
 * Sends debug lines to logcat under the fixed tag "hjclass" or a caller's tag; a null message is
 * logged as "null".
 */
package o;

import android.util.Log;

/** Debug lines under the app's tag. */
public final class Logger {

    private Logger() {
    }

    public static void d(String msg) {
        Log.d("hjclass", String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
