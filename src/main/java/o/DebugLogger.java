package o;

/** Debug lines of the class centre. */
public final class DebugLogger {
    private DebugLogger() {
    }

    public static void log(String msg) {
        AppLogger.log("DebugLogger", msg);
    }
}
