package o;

public class ActivityCloser {
    public static void afterStartActivity(android.app.Activity a0) {}
    public static void close(Object a0) {}
}
