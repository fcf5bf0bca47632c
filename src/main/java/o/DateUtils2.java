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

    /** The Chinese name of a weekday numbered 0 (Sunday) to 6 (Saturday). */
    public static String getWeekString(int week) {
        return "周" + "日一二三四五六".charAt(((week % 7) + 7) % 7);
    }

    /** The number of days of a month (1 to 12) of a year. */
    public static int getDaysInMonth(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }
}
