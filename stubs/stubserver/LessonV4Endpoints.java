/*
 * Part of the web API's stand-in (see StubServer): what the v4 lesson lists and the smart-class
 * home ask beside the lesson outline (LessonEndpoints). Answers come from the server's state.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LessonV4Endpoints {
    private LessonV4Endpoints() {
    }

    /** A mixed class's live-lesson guide (guideType, guide, buttonName, clientLink), by class id. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> liveInfos(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("lessonv4.liveInfos", k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }

    private static String answer(Gson gson, int status, String message, Object data) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", status);
        a.put("message", message);
        a.put("data", data);
        return gson.toJson(a);
    }

    public static void register(StubServer server) {
        Gson gson = new Gson();
        server.on("/api/learningsystem/liveinfo", r -> {
            Map<String, Object> info = liveInfos(server).get(r.param("classId", ""));
            return info == null ? answer(gson, -1, "没有直播课", null) : answer(gson, 0, "", info);
        });
    }
}
