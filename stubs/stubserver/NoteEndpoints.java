/*
 * Part of the web API's stand-in (see StubServer): the note service. It keeps each user's private
 * notes per class (by note_local_id) and the uploaded pictures, served at /note/image/NAME.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class NoteEndpoints {
    private NoteEndpoints() {
    }

    /** The server's notes of one user in one class, by note_local_id. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> notes(StubServer server, String userId, String classId) {
        Map<String, Map<String, Map<String, Object>>> all = (Map<String, Map<String, Map<String, Object>>>)
                server.state.computeIfAbsent("note.notes", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(userId + ":" + classId, k -> new LinkedHashMap<>());
    }

    private static AtomicInteger counter(StubServer server, String name) {
        return (AtomicInteger) server.state.computeIfAbsent(name, k -> new AtomicInteger());
    }

    /** The uploaded note pictures by the name they are served under. */
    @SuppressWarnings("unchecked")
    public static Map<String, byte[]> images(StubServer server) {
        return (Map<String, byte[]>) server.state.computeIfAbsent("note.imageFiles", k -> new ConcurrentHashMap<String, byte[]>());
    }

    /** The public notes of all classes, as the note service lists them (NotePubBean's fields). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> publicNotes(StubServer server) {
        return (List<Map<String, Object>>) server.state.computeIfAbsent("note.public",
                k -> java.util.Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    /** The questions asked in lessons, in the order asked. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> questions(StubServer server) {
        return (List<Map<String, Object>>) server.state.computeIfAbsent("note.questions",
                k -> java.util.Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    /** A lesson's questions as a page: all of them, or those asked with this token. */
    private static String questionPage(StubServer server, String classId, String lessonId, String token) {
        StringBuilder html = new StringBuilder("<html><body><ul>");
        synchronized (questions(server)) {
            for (Map<String, Object> q : questions(server)) {
                if (classId.equals(q.get("class_id")) && lessonId.equals(q.get("lesson_id"))
                        && (token == null || token.equals(q.get("token")))) {
                    html.append("<li>").append(String.valueOf(q.get("content")).replace("<", "&lt;")).append("</li>");
                }
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    /** Adds a public note of a class. */
    public static Map<String, Object> putPublicNote(StubServer server, String classId, String noteId, String text,
                                                    String lessonName, String author) {
        Map<String, Object> note = new LinkedHashMap<>();
        note.put("note_id", noteId);
        note.put("class_id", classId);
        note.put("class_lesson_name", lessonName);
        note.put("note_text", text);
        note.put("note_edite_user_name", author);
        note.put("note_last_edite_time", "2026-01-05 10:00:00");
        note.put("note_recommend_num", 0);
        note.put("note_is_recommend", 0);
        note.put("note_is_collected", 0);
        publicNotes(server).add(note);
        return note;
    }

    static void register(StubServer server) {
        Gson gson = new Gson();
        server.on("/note/search", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String keyword = r.param("keyword", "");
            String classId = r.param("class_id", "");
            int page = Integer.parseInt(r.param("page", "1"));
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (publicNotes(server)) {
                for (Map<String, Object> note : publicNotes(server)) {
                    if (!keyword.isEmpty() && String.valueOf(note.get("note_text")).contains(keyword)
                            && (classId.isEmpty() || classId.equals(note.get("class_id")))) {
                        found.add(note);
                    }
                }
            }
            int from = Math.min((page - 1) * 10, found.size());
            answer.put("status", 0);
            answer.put("content", java.util.Collections.singletonMap("note_list", found.subList(from, Math.min(from + 10, found.size()))));
            return gson.toJson(answer);
        });
        server.on("/v1/question/my", r -> questionPage(server, r.param("cid", ""), r.param("lid", ""), r.param("token", "")));
        server.on("/v1/question/", r -> questionPage(server, r.param("cid", ""), r.param("lid", ""), null));
        server.on("/note/list", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String classId = r.param("class_id", "");
            String lessonId = r.param("lesson_id", "");
            int page = Integer.parseInt(r.param("page", "1"));
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (publicNotes(server)) {
                for (Map<String, Object> note : publicNotes(server)) {
                    if (classId.equals(note.get("class_id"))
                            && (lessonId.isEmpty() || lessonId.equals(note.get("class_lesson_id")))) {
                        found.add(note);
                    }
                }
            }
            int from = Math.min((page - 1) * 10, found.size());
            answer.put("status", 0);
            answer.put("content", java.util.Collections.singletonMap("note_list", found.subList(from, Math.min(from + 10, found.size()))));
            return gson.toJson(answer);
        });
        server.on("/note/recommend", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            Map<String, Object> data = gson.fromJson(r.param("data", "{}"), new TypeToken<Map<String, Object>>() { }.getType());
            Map<String, Object> target = null;
            synchronized (publicNotes(server)) {
                for (Map<String, Object> note : publicNotes(server)) {
                    if (String.valueOf(note.get("note_id")).equals(String.valueOf(data.get("note_id")))) {
                        target = note;
                    }
                }
            }
            if (r.param("user_id", "").isEmpty() || target == null) {
                answer.put("status", -1);
                answer.put("message", target == null ? "no such note" : "未登录");
                return gson.toJson(answer);
            }
            boolean like = data.get("action") != null && ((Number) data.get("action")).intValue() == 1;
            int count = ((Number) target.get("note_recommend_num")).intValue();
            target.put("note_recommend_num", Math.max(0, count + (like ? 1 : -1)));
            answer.put("status", 0);
            answer.put("content", java.util.Collections.singletonMap("note_recommend_num", target.get("note_recommend_num")));
            return gson.toJson(answer);
        });
        server.on("/note/sync", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String userId = r.param("user_id", "");
            if (userId.isEmpty()) {
                answer.put("status", -1);
                answer.put("message", "未登录");
                return gson.toJson(answer);
            }
            if (r.param("note_list", null) == null && r.param("content", null) != null) {
                // a question of a lesson (the app's question sender posts here)
                Map<String, Object> q = new LinkedHashMap<>();
                q.put("id", counter(server, "note.questionIds").incrementAndGet());
                q.put("class_id", r.param("class_id", ""));
                q.put("lesson_id", r.param("lesson_id", ""));
                q.put("token", r.param("token", ""));
                q.put("content", r.param("content", ""));
                questions(server).add(q);
                answer.put("status", 0);
                answer.put("content", java.util.Collections.singletonMap("question_id", q.get("id")));
                return gson.toJson(answer);
            }
            Map<String, Map<String, Object>> mine = notes(server, userId, r.param("class_id", ""));
            List<Map<String, Object>> sent = gson.fromJson(r.param("note_list", "[]"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            List<Map<String, Object>> reply = new ArrayList<>();
            synchronized (mine) {
                for (Map<String, Object> note : sent == null ? new ArrayList<Map<String, Object>>() : sent) {
                    String localId = String.valueOf(note.get("note_local_id"));
                    if ("2".equals(String.valueOf(note.get("action")))) {
                        mine.remove(localId);
                        reply.add(note);
                        continue;
                    }
                    Map<String, Object> old = mine.get(localId);
                    String noteId = String.valueOf(note.get("note_id"));
                    if ("0".equals(noteId) || "null".equals(noteId)) {
                        noteId = old != null ? String.valueOf(old.get("note_id"))
                                : String.valueOf(counter(server, "note.ids").incrementAndGet());
                    }
                    note.put("note_id", noteId);
                    note.put("action", "99");
                    mine.put(localId, note);
                }
                reply.addAll(mine.values());
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("syn_servertime", String.valueOf(System.currentTimeMillis() / 1000));
            content.put("note_list", reply);
            answer.put("status", 0);
            answer.put("content", content);
            return gson.toJson(answer);
        });
        // A picture upload (multipart field "file") is kept, and answers its stored sizes (0 origin,
        // 1 large, 2 middle, 3 small), here all the picture as sent.
        server.on("/note/image/upload", r -> {
            int n = counter(server, "note.images").incrementAndGet();
            String form = new String(r.raw, java.nio.charset.StandardCharsets.ISO_8859_1);
            int start = form.indexOf("\r\n\r\n", form.indexOf("name=\"file\"")) + 4;
            byte[] picture = java.util.Arrays.copyOfRange(r.raw, start, form.lastIndexOf("\r\n--"));
            List<Map<String, String>> sizes = new ArrayList<>();
            for (String size : new String[]{"origin", "large", "middle", "small"}) {
                images(server).put(n + "_" + size + ".jpg", picture);
                Map<String, String> m = new LinkedHashMap<>();
                m.put("ImgUrl", server.baseUrl() + "/note/image/" + n + "_" + size + ".jpg");
                sizes.add(m);
            }
            return gson.toJson(sizes);
        });
        server.onBinary("/note/image/*", r -> {
            byte[] picture = images(server).get(r.path.substring("/note/image/".length()));
            return picture == null ? null : new StubServer.Binary(picture, "image/jpeg");
        });
    }
}
