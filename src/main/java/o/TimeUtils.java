package o;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The seven days of the spoken reservation week strip. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** Now, in ms. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The week that starts on the given day: key and date "yyyy-MM-dd", weekday name, day of month, today. */
    public static List<CalendarDay> getWeekDates(Calendar start) {
        List<CalendarDay> days = new ArrayList<>();
        Calendar day = (Calendar) start.clone();
        for (int i = 0; i < 7; i++) {
            CalendarDay d = new CalendarDay();
            d.date = DateUtils.format(day.getTimeInMillis(), "yyyy-MM-dd");
            d.key = d.date;
            d.week = DateUtils.getWeekName(DateUtils.getWeekIndex(day.getTimeInMillis()));
            d.day = day.get(Calendar.DAY_OF_MONTH);
            d.today = DateUtils.isToday(d.date);
            days.add(d);
            day.add(Calendar.DATE, 1);
        }
        return days;
    }
}
