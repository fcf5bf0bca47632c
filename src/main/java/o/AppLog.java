package o;

import android.util.Log;

/** A debug line in the app's log under the tag "AppLog". */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String msg) {
        Log.d("AppLog", String.valueOf(msg));
    }
}
