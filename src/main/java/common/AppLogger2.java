package common;

import android.util.Log;

/** Debug log lines under the app's tag. */
public final class AppLogger2 {

    private static final String TAG = "hjclass";

    private AppLogger2() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
