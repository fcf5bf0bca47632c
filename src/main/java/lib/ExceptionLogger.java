package lib;

import android.util.Log;

/** Logs an exception caught by ExceptionCatchAspect. */
public class ExceptionLogger {
    public static void log(String tag, Throwable e) {
        Log.e(tag, "caught: " + e, e);
    }
}
