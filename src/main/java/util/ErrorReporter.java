package util;

import android.util.Log;

/** Logs failures that were caught and handled. */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, "caught", e);
    }

    public static void report(String tag, Throwable e) {
        logException(tag, e);
    }
}
