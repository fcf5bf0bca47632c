package o;

import java.util.HashMap;

/** What a BusinessLoader delivers: 1 for success or 0 for failure, the data, and the request's parameters. */
public class TaskLoadResult {
    public int resultCode;
    public Object data;
    /** A second value of some tasks (the label submit's next step). */
    public Object value;
    /** The parameters a task was started with (for tasks that take them as an array). */
    public Object[] params;
    public HashMap<String, Object> extras = new HashMap<>();
}
