package o;

/** Time ranges as the reservation pages show them. */
public final class TimeRangeUtils {
    private TimeRangeUtils() {
    }

    /** "HH:mm-HH:mm" of two server times ("yyyy-MM-dd HH:mm:ss"); withDate puts "MM月dd日 " in front. */
    public static String formatTimeRange(String startTime, String endTime, boolean withDate) {
        long start = DateUtils.parseTime(startTime);
        long end = DateUtils.parseTime(endTime);
        String range = DateUtils.format(start, "HH:mm") + "-" + DateUtils.format(end, "HH:mm");
        return withDate ? DateUtils.format(start, "MM月dd日 ") + range : range;
    }
}
