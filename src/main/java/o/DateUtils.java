package o;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date strings. */
public final class DateUtils {

    private DateUtils() {
    }

    /** Today as yyyy-MM-dd. */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") in milliseconds; -1 when it does not parse. */
    public static long parseTime(String time) {
        java.util.Date date = parseDate(time);
        return date == null ? -1 : date.getTime();
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") as a Date; null when it does not parse. */
    public static java.util.Date parseDate(String time) {
        if (time == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            } catch (java.text.ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** A server time re-written in the given pattern; "" when it does not parse. */
    public static String formatTime(String time, String pattern) {
        java.util.Date date = parseDate(time);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** A time in milliseconds written in the given pattern. */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** A server time as a Date (see parseDate); null when it does not parse. */
    public static java.util.Date parse(String time) {
        return parseDate(time);
    }

    /** Whether both dates fall on the same calendar day; false when either is null. */
    public static boolean isSameDay(java.util.Date a, java.util.Date b) {
        if (a == null || b == null) {
            return false;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return day.format(a).equals(day.format(b));
    }
}
