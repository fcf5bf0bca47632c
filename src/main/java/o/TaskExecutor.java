package o;

public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    public Object execute(java.lang.Runnable a0) {
        return null;
    }
    public static o.TaskExecutor getInstance() {
        return INSTANCE;
    }
}
