package o;

public class BiReporter {
    public static Object onEvent(android.support.v4.app.FragmentActivity a0, java.lang.String a1, java.util.Map<java.lang.String,java.lang.Object> a2) {
        return null;
    }
    public static void report(Object a0, java.lang.String a1, Object a2) {}
    public static void report(Object a0, java.lang.String a1, java.util.Map<java.lang.String,java.lang.Object> a2) {}
}
