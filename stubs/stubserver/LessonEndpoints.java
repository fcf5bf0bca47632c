/*
 * Part of the web API's stand-in (see StubServer): the lesson screens' endpoints. Live lessons, their
 * consolidation packages and reservations are the server's own state (put there with putLiveLesson
 * and putConsolidate); cancelling a reservation changes that state (or, for a kids class's reservation,
 * KidsspokenEndpoints.kidsLessons). device/check binds a user's devices, up to MAX_DEVICES.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers handlers on a StubServer that answer from maps kept in server.state under keys
 * starting with "lesson.", each created empty on first use through computeIfAbsent, so the maps a
 * test fills are the ones the handlers later read. Most replies are JSON from answer (status,
 * message, data) or from fresh, which adds dataType 3. The class index, punch, group chat and
 * members handlers build their own status, message and content maps instead. Unknown ids give
 * status -1 in most handlers and empty lists in the list handlers. A download without a file gives
 * 403, and /files/lesson throws.
 */
public final class LessonEndpoints {
    private LessonEndpoints() {
    }

    /** A live lesson as the detail page reads it. */
    public static final class LiveLesson {
        public String lessonName;
        public String livePeriod;
        public String liveStatusName;
        public int liveStatus;
        public int locationId;
        public String liveLink;
        public String reservationId;
        public int reviewId;
        public boolean isCanCancel;
    }

    /** A strength package: a title and its items (itemId, itemTitle, itemSubtitle, itemUrl ...). */
    public static final class Package {
        public int packageId;
        public String packageTitle;
        public List<Map<String, Object>> packageItems;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, LiveLesson> liveLessons(StubServer server) {
        return (Map<String, LiveLesson>) server.state.computeIfAbsent("lesson.live", k -> new ConcurrentHashMap<String, LiveLesson>());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, List<Package>> consolidate(StubServer server) {
        return (Map<String, List<Package>>) server.state.computeIfAbsent("lesson.consolidate", k -> new ConcurrentHashMap<String, List<Package>>());
    }

    /** A unit of a class's batch-download list: its name and lessons (lessonId, lessonName, publishState). */
    public static final class Unit {
        public int unitId;
        public String unitName;
        public List<Map<String, Object>> lessonList;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, List<Unit>> units(StubServer server) {
        return (Map<String, List<Unit>>) server.state.computeIfAbsent("lesson.units", k -> new ConcurrentHashMap<String, List<Unit>>());
    }

    /** The courseware files the server holds, by lesson id; a lesson without one may not be downloaded. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> files(StubServer server) {
        return (Map<String, String>) server.state.computeIfAbsent("lesson.files", k -> new ConcurrentHashMap<String, String>());
    }

    /** File answers held back (a slow network), by lesson id: the file is sent once its latch is open. */
    @SuppressWarnings("unchecked")
    public static Map<String, java.util.concurrent.CountDownLatch> heldFiles(StubServer server) {
        return (Map<String, java.util.concurrent.CountDownLatch>) server.state.computeIfAbsent("lesson.heldFiles", k -> new ConcurrentHashMap<String, java.util.concurrent.CountDownLatch>());
    }

    /**
     * A user's classes: the server's class rows (tclass columns: class_short_name, class_kind,
     * class_end_time, lesson_id, lesson_name ...), by class id. The user's class lists, the study page's
     * course card and the lesson download permission read those of the user who asks.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> classes(StubServer server, String userId) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("lesson.classes." + userId, k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }

    /** Each user's last punch of a class ("yyyy-MM-dd HH:mm:ss"), by "userId:classId". */
    @SuppressWarnings("unchecked")
    public static Map<String, String> cardTimes(StubServer server) {
        return (Map<String, String>) server.state.computeIfAbsent("lesson.cardTimes", k -> new ConcurrentHashMap<String, String>());
    }

    /** A class's members (user_name, user_ico, information_url ...): head teacher, tutors, students. */
    public static final class Members {
        public List<Map<String, Object>> headTeacher = new java.util.ArrayList<>();
        public List<Map<String, Object>> tutors = new java.util.ArrayList<>();
        public List<Map<String, Object>> students = new java.util.ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Members> members(StubServer server) {
        return (Map<String, Members>) server.state.computeIfAbsent("lesson.members", k -> new ConcurrentHashMap<String, Members>());
    }

    /** A class's bulletins (bulletin, release_time), newest first. */
    @SuppressWarnings("unchecked")
    public static Map<String, List<Map<String, Object>>> bulletins(StubServer server) {
        return (Map<String, List<Map<String, Object>>>) server.state.computeIfAbsent("lesson.bulletins", k -> new ConcurrentHashMap<String, List<Map<String, Object>>>());
    }

    /** A smart class's lesson list (unitBeanList, groupPosition, childPosition, preTestUrl ...), by class id. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> learningLessons(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("lesson.learning", k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }

    /** The placement test (title, description, testUrl) a smart class still asks for, by class id. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> breTests(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("lesson.breTests", k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }

    /** The test pages of test items, by task item id. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> paperLinks(StubServer server) {
        return (Map<String, String>) server.state.computeIfAbsent("lesson.paperLinks", k -> new ConcurrentHashMap<String, String>());
    }

    /** A class's pop-up notices (id, title, content), by class id. */
    @SuppressWarnings("unchecked")
    public static Map<String, List<Map<String, Object>>> classDialogs(StubServer server) {
        return (Map<String, List<Map<String, Object>>>) server.state.computeIfAbsent("lesson.dialogs", k -> new ConcurrentHashMap<String, List<Map<String, Object>>>());
    }

    /** Per-key state of the OCS lesson page: "ocsInfo" (basic info by lesson id), "questions" and "notes" (lists by lesson id), "studyDialog" (by class id + "/" + lesson id). */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> lessonPage(StubServer server, String name) {
        return (Map<String, T>) server.state.computeIfAbsent("lesson.page." + name, k -> new ConcurrentHashMap<String, T>());
    }

    /** A successful answer read from the server (data type 3), not from a cache. */
    private static String fresh(Gson gson, Object data) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", 0);
        a.put("message", "");
        a.put("dataType", 3);
        a.put("data", data);
        return gson.toJson(a);
    }

    /** The first five of a lesson's questions or notes, and whether there are more. */
    private static Map<String, Object> firstFive(StubServer server, String name, String lessonId) {
        List<Map<String, Object>> all = LessonEndpoints.<List<Map<String, Object>>>lessonPage(server, name).getOrDefault(lessonId, List.of());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(name, all.subList(0, Math.min(5, all.size())));
        data.put("isShowMore", all.size() > 5);
        return data;
    }

    public static void putLiveLesson(StubServer server, String lessonId, LiveLesson lesson) {
        liveLessons(server).put(lessonId, lesson);
    }

    public static void putConsolidate(StubServer server, String lessonId, List<Package> packages) {
        consolidate(server).put(lessonId, packages);
    }

    private static String answer(Gson gson, int status, String message, Object data) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", status);
        a.put("message", message);
        a.put("data", data);
        return gson.toJson(a);
    }

    /** How many devices a user may bind; a new device past them is refused. */
    public static final int MAX_DEVICES = 3;

    /** Each user's bound devices (the deviceId sent to device/check), by user id. */
    @SuppressWarnings("unchecked")
    public static Map<String, java.util.Set<String>> devices(StubServer server) {
        return (Map<String, java.util.Set<String>>) server.state.computeIfAbsent("lesson.devices", k -> new ConcurrentHashMap<String, java.util.Set<String>>());
    }

    static void register(StubServer server) {
        Gson gson = new Gson();
        server.on("/api/lesson/live/info", r -> {
            LiveLesson lesson = liveLessons(server).get(r.param("lessonId", ""));
            return lesson == null ? answer(gson, -1, "没有这节课", null) : answer(gson, 0, "", lesson);
        });
        server.on("/api/lesson/consolidate", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("strengthPackages", consolidate(server).getOrDefault(r.param("lessonId", ""), List.of()));
            return answer(gson, 0, "", data);
        });
        server.on("/api/class/download/units", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("unitList", units(server).getOrDefault(r.param("classId", ""), List.of()));
            return answer(gson, 0, "", data);
        });
        server.on("/api/lesson/download", r -> {
            String lessonId = r.param("lessonId", "");
            String file = files(server).get(lessonId);
            if (file == null) {
                return answer(gson, 403, "没有下载权限", null);
            }
            String classId = r.param("classId", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("downloadUrl", server.baseUrl() + "/files/lesson?id=" + lessonId);
            data.put("fileSize", file.getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
            for (Unit unit : units(server).getOrDefault(classId, List.of())) {
                for (Map<String, Object> lesson : unit.lessonList) {
                    if (lessonId.equals(String.valueOf(lesson.get("lessonId")))) {
                        data.put("lessonName", lesson.get("lessonName"));
                    }
                }
            }
            data.put("className", classes(server, r.userId).getOrDefault(classId, Map.of()).get("class_short_name"));
            return answer(gson, 0, "", data);
        });
        server.on("/api/device/check", r -> {
            java.util.Set<String> bound = devices(server).computeIfAbsent(r.param("userId", ""), k -> ConcurrentHashMap.newKeySet());
            String deviceId = r.param("deviceId", "");
            // A device that is already bound always passes, even at the limit. A new device passes
            // only while fewer than MAX_DEVICES are bound, so the fourth distinct deviceId for a
            // userId is refused.
            if (!bound.contains(deviceId) && bound.size() >= MAX_DEVICES) {
                return answer(gson, -1, "绑定的设备已达上限", null);
            }
            bound.add(deviceId);
            return answer(gson, 0, "", null);
        });
        server.on("/files/lesson", r -> {
            java.util.concurrent.CountDownLatch held = heldFiles(server).get(r.param("id", ""));
            try {
                if (held != null) {
                    // Waits up to 20 seconds for the latch to open. The result of await is
                    // ignored, so after the timeout the file is sent anyway. An interrupt also
                    // falls through to sending, with the thread's interrupt flag restored.
                    held.await(20, java.util.concurrent.TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            String file = files(server).get(r.param("id", ""));
            if (file == null) {
                throw new IllegalArgumentException("no file");
            }
            return file;
        });
        server.on("/api/class/task/refresh", r -> {
            String classId = r.param("classId", "");
            if (classId.isEmpty()) {
                return answer(gson, -1, "缺少班级", null);
            }
            // Counts refresh calls for each class in server.state: the first call stores 1 and
            // each later one adds 1 through merge.
            server.state.merge("lesson.taskRefresh." + classId, 1, (a, b) -> (Integer) a + (Integer) b);
            return answer(gson, 0, "", null);
        });
        server.on("/api/class/index", r -> {
            Map<String, Object> row = classes(server, r.userId).get(r.param("class_id", ""));
            Map<String, Object> a = new LinkedHashMap<>();
            if (row == null) {
                a.put("status", -1);
                a.put("message", "没有这个班级");
            } else {
                Map<String, Object> content = new LinkedHashMap<>(row);
                content.put("last_card_time", cardTimes(server).getOrDefault(r.param("user_id", "") + ":" + r.param("class_id", ""), ""));
                a.put("status", 0);
                a.put("content", content);
            }
            return gson.toJson(a);
        });
        server.on("/api/class/punch", r -> {
            Map<String, Object> row = classes(server, r.userId).get(r.param("class_id", ""));
            Map<String, Object> a = new LinkedHashMap<>();
            if (row == null || ((Number) row.getOrDefault("is_can_card", 0)).intValue() == 0) {
                a.put("status", -1);
                a.put("message", "不能打卡");
                return gson.toJson(a);
            }
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
            String key = r.param("user_id", "") + ":" + r.param("class_id", "");
            // Only the first punch of a calendar day counts, because now.substring(0, 10) is the
            // yyyy-MM-dd part. If the stored time has the same date prefix, the reply scores "0.0"
            // and the earlier time stays. Otherwise the new time is stored and the reply scores
            // "5".
            boolean counted = !cardTimes(server).getOrDefault(key, "").startsWith(now.substring(0, 10));
            if (counted) {
                cardTimes(server).put(key, now);
            }
            a.put("status", 0);
            a.put("content", java.util.Collections.singletonMap("score", counted ? "5" : "0.0"));
            return gson.toJson(a);
        });
        server.on("/api/class/groupchat", r -> {
            Map<String, Object> row = classes(server, r.userId).get(r.param("classId", ""));
            Map<String, Object> a = new LinkedHashMap<>();
            if (row == null || !"true".equals(row.get("is_group_chat"))) {
                a.put("status", row == null ? -1 : 2);
                a.put("message", row == null ? "没有这个班级" : "本班还没有群聊");
            } else {
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("is_group_chat", true);
                content.put("group_id", 0);
                a.put("status", 0);
                a.put("content", content);
            }
            return gson.toJson(a);
        });
        server.on("/api/class/members", r -> {
            Members m = members(server).get(r.param("classId", ""));
            Map<String, Object> a = new LinkedHashMap<>();
            if (m == null) {
                a.put("status", -1);
                a.put("message", "没有这个班级");
                return gson.toJson(a);
            }
            int page = Integer.parseInt(r.param("page", "1"));
            int size = Integer.parseInt(r.param("pageSize", "20"));
            // For example, page 2 with pageSize 20 starts at index 20. Capping from at the list
            // size turns a page past the end into an empty slice, while the teacher and tutor
            // lists are sent whole on every page.
            int from = Math.min((page - 1) * size, m.students.size());
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("header_teacher", m.headTeacher);
            group.put("tutor", m.tutors);
            group.put("students", m.students.subList(from, Math.min(from + size, m.students.size())));
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("students_count", m.students.size());
            content.put("group_user_info", group);
            a.put("status", 0);
            a.put("content", content);
            return gson.toJson(a);
        });
        server.on("/api/class/bulletins", r -> {
            List<Map<String, Object>> all = bulletins(server).getOrDefault(r.param("classId", ""), List.of());
            int page = Integer.parseInt(r.param("page", "1"));
            int size = Integer.parseInt(r.param("pageSize", "20"));
            int from = Math.min((page - 1) * size, all.size());
            return answer(gson, 0, "", all.subList(from, Math.min(from + size, all.size())));
        });
        server.on("/api/learningsystem/lessons", r -> {
            String classId = r.param("classId", "");
            Map<String, Object> breTest = breTests(server).get(classId);
            if ("1".equals(r.param("sync", "0")) && breTest != null) {
                return answer(gson, 0, "", Map.of("breTest", breTest));
            }
            Map<String, Object> lessons = learningLessons(server).get(classId);
            return lessons == null ? answer(gson, -1, "没有这个班级", null) : answer(gson, 0, "", lessons);
        });
        server.on("/api/learningsystem/paperlink", r -> {
            String link = paperLinks(server).get(r.param("taskItemId", ""));
            return link == null ? answer(gson, -1, "没有这份试卷", null) : answer(gson, 0, "", link);
        });
        server.on("/api/ocs/lesson/basicinfo", r -> {
            Map<String, Object> info = LessonEndpoints.<Map<String, Object>>lessonPage(server, "ocsInfo").get(r.param("lessonId", ""));
            if (info == null) {
                return answer(gson, -1, "没有这节课", null);
            }
            return fresh(gson, info);
        });
        server.on("/api/lesson/questions", r -> fresh(gson, firstFive(server, "questions", r.param("lessonId", ""))));
        server.on("/api/lesson/notes", r -> fresh(gson, firstFive(server, "notes", r.param("lessonId", ""))));
        server.on("/api/ocs/barrage/config", r -> answer(gson, 0, "", server.baseUrl()));
        server.on("/api/lesson/study/dialog", r -> answer(gson, 0, "",
                lessonPage(server, "studyDialog").get(r.param("classId", "") + "/" + r.param("lessonId", ""))));
        server.on("/api/class/dialogs", r -> answer(gson, 0, "", classDialogs(server).getOrDefault(r.param("classId", ""), List.of())));
        server.on("/api/reservation/cancel", r -> {
            String reservationId = r.param("reservationId", "");
            for (LiveLesson lesson : liveLessons(server).values()) {
                // Only a lesson with liveStatus 2 and this reservationId is changed here. Any
                // other id falls through to the kids classes' reservations.
                if (reservationId.equals(lesson.reservationId) && lesson.liveStatus == 2) {
                    if (!lesson.isCanCancel) {
                        return answer(gson, -1, "不能取消预约", null);
                    }
                    lesson.liveStatus = 1;
                    lesson.liveStatusName = "未预约";
                    lesson.reservationId = null;
                    return answer(gson, 0, "", null);
                }
            }
            if (KidsspokenEndpoints.cancelKidsReservation(server, r.param("classId", ""), reservationId)) {
                return answer(gson, 0, "", null);
            }
            return answer(gson, -1, "没有这个预约", null);
        });
    }
}
