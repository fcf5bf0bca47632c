package o;

/** One day of the spoken reservation week: its key and date text, weekday, day of month, and its state. */
public class CalendarDay {
    /** Matches the day's entry in the server's day statuses. */
    public String key;
    public String date;
    public String week;
    public int day;
    public boolean today;
    public boolean canReserve;
    public boolean selected;
}
