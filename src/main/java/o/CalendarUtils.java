package o;

import java.util.Calendar;

/** Calendar days. */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /** Whether the day is today (same year and day of year). */
    public static boolean isToday(Calendar day) {
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
