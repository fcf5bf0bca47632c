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

    /** Whole days from today to the date (negative when past); 0 when it does not parse. */
    public static long getTimeLeft(String time) {
        java.util.Date date = parseDate(time);
        if (date == null) {
            return 0;
        }
        long today = toDayStart(new java.util.Date());
        return (toDayStart(date) - today) / (24L * 60 * 60 * 1000);
    }

    public static String formatDate(java.util.Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The day part "yyyy-MM-dd" of a server time. */
    public static String formatDateOnly(String time) {
        return formatTime(time, "yyyy-MM-dd");
    }

    /** Within the last days of the validity: at most a tenth of the valid days (and at least 1) left. */
    public static boolean isWithinValidDays(long daysLeft, int validDays) {
        return daysLeft >= 0 && daysLeft <= Math.max(1, validDays / 10);
    }

    /** Midnight of the date's day in milliseconds; 0 for no date. */
    public static long toDayStart(java.util.Date date) {
        if (date == null) {
            return 0;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whether the day (midnight, ms) is today or later. */
    public static boolean isNotExpired(long dayStart) {
        return dayStart >= toDayStart(new java.util.Date());
    }

    /** A live lesson's start time. */
    public static java.util.Date parseLiveDate(String time) {
        return parseDate(time);
    }

    /** A live lesson's start as "MM-dd HH:mm". */
    public static String formatLiveTime(String time) {
        return formatTime(time, "MM-dd HH:mm");
    }
}
