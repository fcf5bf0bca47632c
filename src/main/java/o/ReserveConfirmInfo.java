package o;

/** What a reservation's confirmation sheet shows: day, time, teacher and cost. */
public class ReserveConfirmInfo {
    public String date;
    public String time;
    public String avatarUrl;
    public String teacherName;
    public boolean foreignTeacher;
    public String points;
    public String dateText;
    public String timeText;
    public String pointsText;
}
