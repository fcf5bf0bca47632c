/*
 * Part of the web API's stand-in (see StubServer): the live room's pay switch. Whether a business is paid on its
 * web (H5) pay page is kept per business id in its own state (none: the in-app cashier).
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

    public static void register(StubServer server) {
        server.on("/api/pay/h5switch", r -> "{\"status\":0,\"h5\":" + h5Businesses(server).contains(r.param("business_id", "")) + "}");
    }
}
