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

    /** The same as formatTime(time, pattern). */
    public static String formatDate(String time, String pattern) {
        return formatTime(time, pattern);
    }

    /** The weekday of a server time, as 星期一 … 星期日; "" when it does not parse. */
    public static String getWeekName(android.content.Context context, String time) {
        java.util.Date date = parseDate(time);
        return date == null ? "" : new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
    }

    /** A time in milliseconds written in the given pattern. */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** Whether both times fall in the same calendar year. */
    public static boolean isSameYear(long a, long b) {
        java.util.Calendar ca = java.util.Calendar.getInstance();
        ca.setTimeInMillis(a);
        java.util.Calendar cb = java.util.Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(java.util.Calendar.YEAR) == cb.get(java.util.Calendar.YEAR);
    }

    /** A date "yyyy-MM-dd" shown as "yyyy年M月d日"; "" when it does not parse. */
    public static String toDisplayDate(String date) {
        return formatTime(date, "yyyy年M月d日");
    }

    /** A date "yyyy-MM-dd" shown without its year, "M月d日"; "" when it does not parse. */
    public static String toShortDisplayDate(String date) {
        return formatTime(date, "M月d日");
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

    /** The day that lies the given number of days after the date, as year, month and day joined by the separator. */
    public static String formatDate(java.util.Date date, int days, String separator) {
        return formatDate(addDays(date, days), "yyyy" + separator + "MM" + separator + "dd");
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

    private static long lastClickTime;

    /** True for a second tap within half a second of the last one. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** Whole days from the first time to the second (by calendar day). */
    public static long daysBetween(long from, long to) {
        return Math.round((toDayStart(new java.util.Date(to)) - toDayStart(new java.util.Date(from))) / (double) DAY_MS);
    }

    /** How far a time is from now, in days ("3天"), for the kids home's delayed start. */
    public static String formatDaysBetween(long time, long now, android.content.res.Resources res) {
        return res.getString(com.quavivik.hjclass.R.string.kids_days_count, daysBetween(now, time));
    }

    /** Whole days by which the first time is after the second (negative when before). */
    public static long dayDiff(long first, long second) {
        return daysBetween(second, first);
    }

    /** A time as "yyyy-MM-dd". */
    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** The day of the week of a time, as java.util.Calendar numbers it (Sunday 1 ... Saturday 7). */
    public static int getWeekDay(long time) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK);
    }

    /** A Calendar day of the week as Monday 1 ... Sunday 7. */
    public static int getWeekIndex(int calendarWeekDay) {
        return calendarWeekDay == java.util.Calendar.SUNDAY ? 7 : calendarWeekDay - 1;
    }

    /** Whether a "yyyy-MM-dd" day is today. */
    public static boolean isToday(String day) {
        return getToday().equals(day);
    }

    /** Whether a "yyyy-MM-dd" day is tomorrow. */
    public static boolean isTomorrow(String day) {
        return formatDate(System.currentTimeMillis() + DAY_MS).equals(day);
    }

    /** The date text read with the pattern into a calendar (today when it cannot be read). */
    public static java.util.Calendar parseCalendar(String time, String pattern) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(time));
        } catch (Exception e) {
            // today
        }
        return c;
    }

    /** Whole days from the second "yyyy-MM-dd" date to the first. */
    public static long daysBetween(String later, String earlier) {
        long a = parseCalendar(later, "yyyy-MM-dd").getTimeInMillis();
        long b = parseCalendar(earlier, "yyyy-MM-dd").getTimeInMillis();
        return Math.round((toDayStart(new java.util.Date(a)) - toDayStart(new java.util.Date(b))) / (double) (24L * 60 * 60 * 1000));
    }

    /** Whether two "yyyy-MM-dd" dates fall in the same week (weeks start on Monday). */
    public static boolean isSameWeek(String first, String second) {
        java.util.Calendar a = parseCalendar(first, "yyyy-MM-dd");
        java.util.Calendar b = parseCalendar(second, "yyyy-MM-dd");
        a.setFirstDayOfWeek(java.util.Calendar.MONDAY);
        b.setFirstDayOfWeek(java.util.Calendar.MONDAY);
        a.setMinimalDaysInFirstWeek(4);
        b.setMinimalDaysInFirstWeek(4);
        return a.getWeekYear() == b.getWeekYear() && a.get(java.util.Calendar.WEEK_OF_YEAR) == b.get(java.util.Calendar.WEEK_OF_YEAR);
    }

    /** A time in milliseconds written in the given pattern (same as format). */
    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    /** Whole days from today to a "yyyy-MM-dd" date: positive ahead, 0 today, negative past. */
    public static long getDaysFromNow(String day) {
        return daysBetween(day, getToday());
    }

    /** The "yyyy-MM-dd" format of dates sent to and read from the server. */
    public static java.text.SimpleDateFormat getDateFormat() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
    }

    /** How many days after today the date is (0 for today). */
    public static int parseToIndex(java.text.DateFormat format, String date) throws java.text.ParseException {
        return (int) daysBetween(System.currentTimeMillis(), format.parse(date).getTime());
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss" (the download table's add_time). */
    public static String currentTime() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentTime() {
        return currentTime();
    }

    /** Milliseconds from now until the server time (negative when past); 0 when it does not parse. */
    public static long getTimeDiff(String time) {
        java.util.Date date = parseDate(time);
        return date == null ? 0 : date.getTime() - System.currentTimeMillis();
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") in milliseconds; -1 when it does not parse. */
    public static long parseTimeMillis(String time) {
        return parseTime(time);
    }

    /** The weekday of a time as Monday 1 ... Sunday 7. */
    public static int getWeekIndex(long time) {
        return getWeekIndex(getWeekDay(time));
    }

    /** The short Chinese name ("一" ... "日") of a weekday numbered Monday 1 ... Sunday 7. */
    public static String getWeekName(int weekIndex) {
        return "一二三四五六日".substring(weekIndex - 1, weekIndex);
    }

    /** A date in the pattern; "" for no date. */
    public static String format(java.util.Date date, String pattern) {
        return date == null ? "" : format(date.getTime(), pattern);
    }

    /** Now in the given pattern. */
    public static String formatNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /** The weekday and time of day of a server time, e.g. "星期四 19:00"; "" when it does not parse. */
    public static String formatDateTime(android.content.Context context, String time) {
        return formatTime(time, "EEEE HH:mm");
    }

    /** The time of day of a server time as "HH:mm"; "" when it does not parse. */
    public static String formatTime(android.content.Context context, String time) {
        return formatTime(time, "HH:mm");
    }

    /** The time of day as "HH:mm". */
    public static String formatTime(java.util.Date date) {
        return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(date);
    }

    /** Whether more than seven days lie between last and now (the rate-the-app prompt's spacing). */
    public static boolean isIntervalExceeded(long now, long last) {
        return now - last > 7L * 24 * 60 * 60 * 1000;
    }

    /** A play position in ms as minutes and seconds, e.g. 185000 is "03:05". */
    public static String formatTime(long millis) {
        long s = millis / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The same as formatDate(long): "yyyy-MM-dd". */
    public static String toDateString(long time) {
        return formatDate(time);
    }

    /** The Chinese lunar date of a day, as "农历" month and day (e.g. 农历正月初一), from the platform's Chinese calendar. */
    public static String getLunarDate(android.content.Context context, String time) {
        java.util.Date date = parseDate(time);
        if (date == null) {
            return "";
        }
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar();
        lunar.setTime(date);
        int month = lunar.get(android.icu.util.ChineseCalendar.MONTH) + 1;
        int day = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
        String[] months = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
        String[] tens = {"初", "十", "廿", "三"};
        String[] units = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : tens[day / 10] + units[day % 10];
        return "农历" + (leap ? "闰" : "") + months[month - 1] + "月" + dayText;
    }

    /** Days from today to the day (yyyy-MM-dd), negative when it has passed; 0 when it can't be read. */
    public static long parseDays(String day) {
        if (day == null || day.length() < 10) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            long target = format.parse(day.substring(0, 10)).getTime();
            long today = format.parse(getToday()).getTime();
            return Math.round((target - today) / 86400000.0);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** The day (in the pattern) as a Calendar; null when it can't be read. */
    public static java.util.Calendar parseDate(String time, String pattern) {
        try {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(time));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    private static long lastClick;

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
