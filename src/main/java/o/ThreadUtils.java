package o;

import android.content.Context;
import android.os.SystemClock;

/** Thread helpers. */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Holds the calling thread for the given milliseconds. */
    public static void delay(Context context, long millis) {
        SystemClock.sleep(millis);
    }
}
