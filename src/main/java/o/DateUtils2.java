package o;

/** Tap timing. */
public final class DateUtils2 {

    private static long lastClick;

    private DateUtils2() {
    }

    /** True for a second tap within 800 ms of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 800;
        lastClick = now;
        return fast;
    }
}
