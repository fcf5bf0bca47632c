package o;

/** One day tab of the reservation calendar: weekday and date text, and whether it can be chosen. */
public class DateTabModel {
    public String week;
    public String date;
    public boolean enabled;
}
