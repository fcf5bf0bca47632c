package o;

import android.util.Log;

/** Trace lines of a module, under the tag "trace". */
public final class TraceLog {
    private TraceLog() {
    }

    public static void trace(String module, String msg) {
        Log.d("trace", module + ": " + msg);
    }
}
