package util;

import android.os.SystemClock;

/** Drops a second tap that follows the previous one within half a second. */
public final class ClickHelper {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick;

    private ClickHelper() {
    }

    /** True when this tap comes too soon after the last one (and should be ignored). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now - lastClick < MIN_INTERVAL_MS;
        lastClick = now;
        return fast;
    }
}
