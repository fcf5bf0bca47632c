package o;

import java.util.List;

/** A day page's task state for the task home: the day's task rows, and whether they are still being refreshed. */
public class TaskStatusEvent {
    public List<Object> items;
    public boolean refreshing;
}
