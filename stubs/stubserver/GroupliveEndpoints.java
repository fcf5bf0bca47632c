/*
 * Part of the web API's stand-in (see StubServer): the live room's pay switch. Whether a business is paid on its
 * web (H5) pay page is kept per business id in its own state (none: the in-app cashier). A group's check-in after
 * its live (a JSON object of dakaId, accountId, pagePath) is kept per group id (none: an empty data pack).
 */
package stubserver;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupliveEndpoints {
    private GroupliveEndpoints() {
    }

    /** The business ids paid on the web pay page. */
    @SuppressWarnings("unchecked")
    public static Set<String> h5Businesses(StubServer server) {
        return (Set<String>) server.state.computeIfAbsent("glive.h5", k -> ConcurrentHashMap.newKeySet());
    }

    /** The groups' check-ins by group id, as JSON objects. */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, String> dakas(StubServer server) {
        return (java.util.Map<String, String>) server.state.computeIfAbsent("glive.daka", k -> new ConcurrentHashMap<String, String>());
    }

    public static void register(StubServer server) {
        server.on("/api/live/daka", r -> {
            String daka = dakas(server).get(r.param("groupId", ""));
            return "{\"status\":0,\"dataPack\":" + (daka == null ? "null" : "{\"dakaInfo\":" + daka + "}") + "}";
        });
        server.on("/api/pay/h5switch", r -> "{\"status\":0,\"h5\":" + h5Businesses(server).contains(r.param("business_id", "")) + "}");
    }
}
