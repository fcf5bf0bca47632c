package shared;

import java.io.Serializable;

/** One chosen half hour of the teacher's calendar; items sort by their start time. */
public class ConfirmDialogItem implements Comparable<ConfirmDialogItem>, Serializable {
    /** yyyy-MM-dd */
    public final String date;
    /** HH:mm */
    public final String time;
    public final String lessonId;

    public ConfirmDialogItem(String date, String time, String lessonId) {
        this.date = date;
        this.time = time;
        this.lessonId = lessonId;
    }

    /** "yyyy-MM-dd HH:mm" */
    public String getStartTime() {
        return date + " " + time;
    }

    @Override
    public int compareTo(ConfirmDialogItem other) {
        return getStartTime().compareTo(other.getStartTime());
    }
}
