package o;

public class EvaluatePopTimer {
    public static void cancel() {}
    public static void start(int a0, long a1, java.lang.String a2) {}
}
