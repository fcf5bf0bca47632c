package shared;

import java.util.UUID;

/**
 * Analytics of the courseware player: events with named values, recorded through EventTracker
 * with the tenant of the lesson being played. sessionId names this run of the app.
 */
public final class BIReporter {
    public static final String sessionId = UUID.randomUUID().toString();
    private static String tenantId;

    private BIReporter() {
    }

    public static void setTenantId(String id) {
        tenantId = id;
    }

    public static void onEvent(String event, String[] keys, String[] values) {
        String[] k = new String[keys.length + 2];
        String[] v = new String[values.length + 2];
        System.arraycopy(keys, 0, k, 0, keys.length);
        System.arraycopy(values, 0, v, 0, values.length);
        k[keys.length] = "tenantId";
        v[values.length] = tenantId;
        k[keys.length + 1] = "sessionId";
        v[values.length + 1] = sessionId;
        EventTracker.track(event, k, v);
    }

    /** Events are recorded as they come; nothing waits to be written. */
    public static void flush() {
    }
}
