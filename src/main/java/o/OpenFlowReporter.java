package o;

/** The steps of opening a group's live, reported once it is open: how it was opened (e.g. "live"). */
public final class OpenFlowReporter {
    private static volatile String method;

    private OpenFlowReporter() {
    }

    public static void reset() {
        method = null;
    }

    public static void setMethod(String how) {
        method = how;
        Logger3.d("GROUP_OPEN_FLOW", "opened by " + how);
    }

    public static String getMethod() {
        return method;
    }
}
