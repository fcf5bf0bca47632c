/*
 * Thin wrappers over android.util.Log. The forms without a tag use the tag DebugLog, and
 * String.valueOf turns a null message into "null" instead of failing.
 */
package common;

import android.util.Log;

/** Debug messages of the loaders (android.util.Log). */
public final class DebugLog {

    public static final int LEVEL = Log.DEBUG;

    private DebugLog() {
    }

    public static void log(String msg) {
        Log.d("DebugLog", String.valueOf(msg));
    }

    public static void logWithLevel(String msg, int level) {
        Log.println(level, "DebugLog", String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
