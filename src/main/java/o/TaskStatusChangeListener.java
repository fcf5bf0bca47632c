package o;

/** A day page tells its host that the day's tasks changed (null bean and date: nothing to show). */
public interface TaskStatusChangeListener {
    void onCetTaskStatusChange(TaskUIBean taskUIBean, String date);
}
