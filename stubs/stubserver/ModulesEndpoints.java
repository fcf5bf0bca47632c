/*
 * Part of the web API's stand-in (see StubServer): the modules' endpoints. The small-bulbs icon's
 * current activity is the server's own state (putBulbActivity; none until one is put).
 */
package stubserver;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ModulesEndpoints {
    private ModulesEndpoints() {
    }

    private static final String BULB = "modules.bulbActivity";

    /** Makes a page the small-bulbs icon's current activity. */
    public static void putBulbActivity(StubServer server, String url, String title) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("url", url);
        a.put("title", title);
        server.state.put(BULB, a);
    }

    public static void register(StubServer server) {
        server.on("/api/activity/list", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("data", server.state.get(BULB));
            return new Gson().toJson(answer);
        });
    }
}
