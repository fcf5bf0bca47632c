package o;

/** The task home listens to the day pages: the tasks of the given day changed (null event: none to show). */
public interface TaskStatusListener {
    void onCetTaskStatusChange(TaskStatusEvent e, String date);
}
