package o;

/** The outcome of a background task, by task id. */
public interface TaskCallback {
    void onTaskSuccess(int taskId, TaskLoadResult result);

    void onTaskFail(int taskId, TaskLoadResult result);
}
