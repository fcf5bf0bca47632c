/*
 * Part of the web API's stand-in (see StubServer): the kids' profile and picture books. It keeps the
 * kid's saved nickname, sex and avatar url under "kids.profile", stores uploaded avatars by number,
 * and the picture books of each class and level (putPictureBook).
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class KidsspokenEndpoints {
    private KidsspokenEndpoints() {
    }

    /** The saved profile: nickName, sex, headerImage. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> profile(StubServer server) {
        return (Map<String, String>) server.state.computeIfAbsent("kids.profile", k -> new ConcurrentHashMap<>());
    }

    /** The picture books of a class and level, in order. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> pictureBooks(StubServer server, String classId, String level) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                server.state.computeIfAbsent("kids.pictureBooks", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(classId + ":" + level, k -> new ArrayList<>());
    }

    public static void putPictureBook(StubServer server, String classId, String level, String lessonId, String name, boolean finished) {
        Map<String, Object> book = new LinkedHashMap<>();
        book.put("lessonId", lessonId);
        book.put("lessonName", name);
        book.put("isFinished", finished);
        book.put("ocsLessonSize", "2.0M");
        pictureBooks(server, classId, level).add(book);
    }

    static void register(StubServer server) {
        Gson gson = new Gson();
        server.on("/api/kids/profile/update", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String nickName = r.param("nickName", "");
            if (nickName.isEmpty()) {
                answer.put("status", -1);
                answer.put("message", "昵称不能为空");
            } else {
                Map<String, String> profile = profile(server);
                profile.put("nickName", nickName);
                profile.put("sex", r.param("sex", ""));
                profile.put("headerImage", r.param("headerImage", ""));
                answer.put("status", 0);
            }
            return gson.toJson(answer);
        });
        server.on("/api/kids/picturebooks", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String classId = r.param("classId", "");
            if (classId.isEmpty()) {
                answer.put("status", -1);
                answer.put("message", "缺少班级");
                return gson.toJson(answer);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("level", r.param("level", ""));
            data.put("items", pictureBooks(server, classId, r.param("level", "")));
            answer.put("status", 0);
            answer.put("data", data);
            return gson.toJson(answer);
        });
        server.on("/api/kids/avatar", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            if (r.body == null || r.body.isEmpty()) {
                answer.put("status", -1);
                answer.put("message", "图片为空");
                return gson.toJson(answer);
            }
            int n = ((AtomicInteger) server.state.computeIfAbsent("kids.avatars", k -> new AtomicInteger())).incrementAndGet();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("headerImage", "http://127.0.0.1/kids/avatar/" + n + ".jpg");
            answer.put("status", 0);
            answer.put("data", data);
            return gson.toJson(answer);
        });
    }
}
