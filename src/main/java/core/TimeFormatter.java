package core;

import java.util.Locale;

/** Converts between milliseconds and "mm:ss" (or "hh:mm:ss") text. */
public class TimeFormatter {

    /** Milliseconds as "mm:ss"; with pattern "hh:mm:ss" hours are shown too. */
    public static String format(long ms, String pattern) {
        long sec = Math.max(0, ms) / 1000;
        if (pattern != null && pattern.startsWith("hh")) {
            return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
        }
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    /** Seconds left as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String formatCountdown(android.content.Context context, int seconds) {
        return format(seconds * 1000L, seconds >= 3600 ? "hh:mm:ss" : "mm:ss");
    }

    /** A time (ms) as yyyy-MM-dd HH:mm:ss. */
    public static String format(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date(ms));
    }

    /** A duration in seconds as HH:mm:ss (mm:ss under an hour). */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Milliseconds as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String formatTime(long ms) {
        return format(ms, ms >= 3600000L ? "hh:mm:ss" : "mm:ss");
    }

    /** Milliseconds of a "mm:ss" text; 0 when it is empty or not a time. */
    public static long parse(String text, String pattern) {
        return StringUtils.parseSeconds(text) * 1000L;
    }

    /** A programme's time, "MM月dd日 HH:mm-HH:mm", of two server times. */
    public static String formatTimeRange(String startTime, String endTime) {
        return o.TimeRangeUtils.formatTimeRange(startTime, endTime, true);
    }

    /** A programme's time range in the given locale (the range is written the same in every locale). */
    public static String formatRange(Locale locale, String startTime, String endTime) {
        return formatTimeRange(startTime, endTime);
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss") as "yyyy-MM-dd"; the text as is when it is shorter. */
    public static String formatDate(String time) {
        return time == null || time.length() < 10 ? time : time.substring(0, 10);
    }
}
