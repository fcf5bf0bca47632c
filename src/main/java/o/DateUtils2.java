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

    /** The date that many days later (earlier when negative). */
    public static java.util.Date addDays(java.util.Date date, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }
}
