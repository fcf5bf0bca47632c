package o;

public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    public static o.ErrorReporter getInstance() {
        return INSTANCE;
    }
    public void report(Object a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) {}
}
