package core;

import android.os.SystemClock;

/** The live room's head-tap throttle: drops a tap that follows the previous one within half a second. */
public final class ClickThrottle {
    private static long lastClick;

    private ClickThrottle() {
    }

    /** True when this tap comes too soon after the last one (and should be ignored). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
