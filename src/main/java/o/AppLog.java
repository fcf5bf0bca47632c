package o;

public class AppLog {
    public static void log(java.lang.String a0) {}
}
