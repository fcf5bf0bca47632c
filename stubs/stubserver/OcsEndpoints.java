/*
 * Part of the web API's stand-in (see StubServer): the courseware player's decrypt service and element
 * host. The real service encrypts the courseware; this one serves it plainly. Lessons and users' signs are the
 * server's own state (put there with putLesson / putUserSign).
 */
package stubserver;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OcsEndpoints {
    private OcsEndpoints() {
    }

    /** One cloud lesson: its courseware id (changes when the courseware is replaced) and document. */
    public static final class Lesson {
        public int coursewareId;
        public String content;
        public String bizData = "";
        /** Seconds since 1970 when offline playback ends, "0" for never. */
        public String offlineExpired = "0";
        /** Url of the lesson's watermark image, or null for none. */
        public String watermarkUrl;
    }

    @SuppressWarnings("unchecked")
    public static Map<Integer, Lesson> lessons(StubServer server) {
        return (Map<Integer, Lesson>) server.state.computeIfAbsent("ocs.lessons", k -> new ConcurrentHashMap<Integer, Lesson>());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> signs(StubServer server) {
        return (Map<String, String>) server.state.computeIfAbsent("ocs.signs", k -> new ConcurrentHashMap<String, String>());
    }

    public static Lesson putLesson(StubServer server, int lessonId, int coursewareId, String content) {
        Lesson lesson = new Lesson();
        lesson.coursewareId = coursewareId;
        lesson.content = content;
        lessons(server).put(lessonId, lesson);
        return lesson;
    }

    /** The courseware's element and media files (pictures, sounds) by name, served from the element host. */
    @SuppressWarnings("unchecked")
    public static Map<String, byte[]> files(StubServer server) {
        return (Map<String, byte[]>) server.state.computeIfAbsent("ocs.files", k -> new ConcurrentHashMap<String, byte[]>());
    }

    /** The score the scoring service gives a reading of this reference text. */
    @SuppressWarnings("unchecked")
    public static void putOralScore(StubServer server, String text, int score) {
        ((Map<String, Integer>) server.state.computeIfAbsent("ocs.oralScores", k -> new ConcurrentHashMap<String, Integer>())).put(text, score);
    }

    /** A text field of a multipart form body. */
    public static String formField(String body, String name) {
        String marker = "name=\"" + name + "\"";
        int i = body.indexOf(marker);
        if (i < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", i) + 4;
        int end = body.indexOf("\r\n--", start);
        return body.substring(start, end);
    }

    public static void putUserSign(StubServer server, String uid, String sign) {
        signs(server).put(uid, sign);
    }

    /** A barrage as the service keeps it. */
    public static final class StoredBarrage {
        public long id;
        public long time;
        public String content;
        public String nickname;
        public long userId;
    }

    @SuppressWarnings("unchecked")
    public static java.util.List<StoredBarrage> barrages(StubServer server, String key, String id) {
        Map<String, java.util.List<StoredBarrage>> all = (Map<String, java.util.List<StoredBarrage>>)
                server.state.computeIfAbsent("ocs.barrages", k -> new ConcurrentHashMap<String, java.util.List<StoredBarrage>>());
        return all.computeIfAbsent(key + "/" + id, k -> java.util.Collections.synchronizedList(new java.util.ArrayList<StoredBarrage>()));
    }

    private static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void register(StubServer server) {
        Gson gson = new Gson();
        server.on("/ocs/v1/lesson/decrypt", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String uid = r.param("uid", "");
            String sign = signs(server).get(uid);
            Lesson lesson = lessons(server).get(Integer.parseInt(r.param("lessonId", "0")));
            if (sign == null || !sign.equals(r.param("userSign", ""))) {
                answer.put("status", -888);
                answer.put("message", "user sign invalid");
            } else if (lesson == null) {
                answer.put("status", -1);
                answer.put("message", "no such lesson");
            } else {
                Map<String, Object> userSign = new HashMap<>();
                userSign.put("bizData", lesson.bizData);
                userSign.put("offlineExpired", lesson.offlineExpired);
                Map<String, Object> courseware = new HashMap<>();
                courseware.put("coursewareId", lesson.coursewareId);
                courseware.put("mediaHost", server.baseUrl());
                courseware.put("elementHost", server.baseUrl() + "/ocs/files");
                courseware.put("content", lesson.content);
                Map<String, Object> data = new HashMap<>();
                data.put("userSign", userSign);
                data.put("courseware", courseware);
                answer.put("status", 0);
                answer.put("message", "");
                answer.put("data", data);
            }
            return gson.toJson(answer);
        });
        server.onBinary("/ocs/files/*", r -> {
            byte[] file = files(server).get(r.path.substring("/ocs/files/".length()));
            return file == null ? null : new StubServer.Binary(file, "application/octet-stream");
        });
        server.on("/ocs/v1/user/sign", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String sign = signs(server).get(r.param("uid", ""));
            answer.put("status", sign == null ? -1 : 0);
            answer.put("message", sign == null ? "no sign for this user" : "");
            if (sign != null) {
                answer.put("data", java.util.Collections.singletonMap("userSign", sign));
            }
            return gson.toJson(answer);
        });
        server.on("/v1/form/score", r -> {
            String text = formField(r.body, "text");
            @SuppressWarnings("unchecked")
            Map<String, Integer> known = (Map<String, Integer>) server.state.get("ocs.oralScores");
            Integer score = known == null || text == null ? null : known.get(text);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (score == null || formField(r.body, "cId") == null || !r.body.contains("name=\"media\"")) {
                answer.put("status", -1);
                answer.put("message", "cannot score");
                return gson.toJson(answer);
            }
            java.util.List<Map<String, Object>> words = new java.util.ArrayList<>();
            for (String w : text.split(" ")) {
                Map<String, Object> word = new HashMap<>();
                word.put("text", w + " ");
                word.put("type", 2);
                word.put("score", score / 10.0);
                words.add(word);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("score", score);
            data.put("pronuciation", score);
            data.put("fluency", score);
            data.put("integrity", score);
            data.put("text", text);
            data.put("source", java.util.Collections.singletonMap("words", words));
            answer.put("status", 0);
            answer.put("data", data);
            return gson.toJson(answer);
        });
        server.on("/lms/barrage/send", r -> {
            java.util.List<StoredBarrage> list = barrages(server, r.param("key", ""), r.param("id", "0"));
            StoredBarrage b = new StoredBarrage();
            b.id = list.size() + 1;
            b.time = Long.parseLong(r.param("time", "0"));
            b.content = r.param("content", "");
            b.nickname = r.param("nickname", "");
            b.userId = Long.parseLong(r.param("userId", "0"));
            Map<String, Object> answer = new LinkedHashMap<>();
            if (b.content.isEmpty()) {
                answer.put("status", -2127560592);
                answer.put("message", "empty barrage");
                return gson.toJson(answer);
            }
            list.add(b);
            answer.put("status", 0);
            answer.put("data", java.util.Collections.singletonMap("id", b.id));
            return gson.toJson(answer);
        });
        server.on("/lms/barrage/list", r -> {
            java.util.List<StoredBarrage> list = new java.util.ArrayList<>(barrages(server, r.param("key", ""), r.param("id", "0")));
            long from = Long.parseLong(r.param("from", "0"));
            list.removeIf(b -> b.time < from);
            if ("APPEARANCE_AT".equals(r.param("sort", ""))) {
                list.sort(java.util.Comparator.comparingLong(b -> b.time));
            }
            StringBuilder xml = new StringBuilder("<i>");
            for (StoredBarrage b : list) {
                xml.append("<d p=\"").append(b.time / 1000.0).append(",1,25,16777215,").append(b.id).append(",0,")
                        .append(b.userId).append(",").append(b.id).append("\">").append(xmlEscape(b.content)).append("</d>");
            }
            xml.append("</i>");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("data", xml.toString());
            return gson.toJson(answer);
        });
        server.on("/ocs/v1/lesson/watermark", r -> {
            Lesson lesson = lessons(server).get(Integer.parseInt(r.param("lessonId", "0")));
            Map<String, Object> answer = new LinkedHashMap<>();
            if (lesson == null || lesson.watermarkUrl == null) {
                answer.put("status", -1);
                answer.put("message", "no watermark");
            } else {
                answer.put("status", 0);
                answer.put("data", java.util.Collections.singletonMap("url", lesson.watermarkUrl));
            }
            return gson.toJson(answer);
        });
        server.on("/ocs/v1/lesson/key", r -> {
            // the playlist key: an expired one is replaced by the next, which the server keeps
            java.util.concurrent.atomic.AtomicInteger version = (java.util.concurrent.atomic.AtomicInteger)
                    server.state.computeIfAbsent("ocs.keyVersion", k -> new java.util.concurrent.atomic.AtomicInteger(1));
            Map<String, Object> answer = new LinkedHashMap<>();
            String current = "key-" + version.get();
            String next = current.equals(r.param("oldKey", "")) ? "key-" + version.incrementAndGet() : current;
            answer.put("status", 0);
            answer.put("data", java.util.Collections.singletonMap("key", next));
            return gson.toJson(answer);
        });
        server.on("/ocs/v1/lesson/offline-check", r -> {
            Lesson lesson = lessons(server).get(Integer.parseInt(r.param("lessonId", "0")));
            boolean current = lesson != null && String.valueOf(lesson.coursewareId).equals(r.param("coursewareId", ""));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", current ? 0 : -994);
            answer.put("message", current ? "" : "resource changed");
            return gson.toJson(answer);
        });
    }
}
