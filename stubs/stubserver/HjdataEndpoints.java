/*
 * Part of the web API's stand-in (see StubServer): the endpoints of the data loaders (part hjdata).
 * Classes and class ranks are the server's own state, put there with the put* methods; cancelling
 * an order changes the order centre's state (OrdersEndpoints.order). The class centre's categories
 * are ClasshomeEndpoints'.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HjdataEndpoints {
    private HjdataEndpoints() {
    }

    private static final Gson GSON = new Gson();

    /** The server's state of one map, by its name. */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> table(StubServer server, String name) {
        return (Map<String, V>) server.state.computeIfAbsent("hjdata." + name, k -> new ConcurrentHashMap<String, V>());
    }

    /** A class's home data: tclass columns by name, kept as the user's class (LessonEndpoints.classes). */
    public static void putClassHome(StubServer server, String userId, String classId, Map<String, Object> columns) {
        LessonEndpoints.classes(server, userId).put(classId, columns);
    }

    /** A class's rank list: rows of tclass_rank columns (rank, user_id, user_name, user_ico, score). */
    public static void putRanks(StubServer server, String classId, List<Map<String, Object>> rows) {
        table(server, "ranks").put(classId, rows);
    }

    /** The signed-in user's own rank in a class: my_rank and the share_title/description/link/image_url of its dialog. */
    public static void putMyRank(StubServer server, String classId, Map<String, Object> mine) {
        table(server, "myRanks").put(classId, mine);
    }

    /** A category a new user may pick (category_id, category_name, icon_url). */
    public static void putAnonymousCategory(StubServer server, Map<String, Object> category) {
        table(server, "anonymousCategories").put(String.valueOf(category.get("category_id")), category);
    }

    /** A class prompted to visitors who are not signed in (class_id, class_name, class_short_name, prices, class_key). */
    public static void putPromptClass(StubServer server, Map<String, Object> row) {
        table(server, "promptClasses").put(String.valueOf(row.get("class_id")), row);
    }

    /** A HiTalk / spoken demo lesson (HitalkTestLessonModel fields) by its lesson id. */
    public static void putTestLesson(StubServer server, String lessonId, Map<String, Object> lesson) {
        table(server, "testLessons").put(lessonId, lesson);
    }

    /** A class's units, each with unit_id, unit_name and lesson_list (rows of tlesson_info columns). */
    public static void putUnits(StubServer server, String classId, List<Map<String, Object>> units) {
        table(server, "units").put(classId, units);
    }

    /** A class's lessons: the rows of its units' lesson_list, in order. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lessons(StubServer server, String classId) {
        List<Map<String, Object>> lessons = new ArrayList<>();
        for (Map<String, Object> unit : HjdataEndpoints.<List<Map<String, Object>>>table(server, "units").getOrDefault(classId, List.of())) {
            lessons.addAll((List<Map<String, Object>>) unit.get("lesson_list"));
        }
        return lessons;
    }

    /** The ids of the class's lessons that the user's study records (as /api/study/record keeps them) mark studied. */
    static java.util.Set<String> studied(StubServer server, String userId, String classId) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (String body : HjdataEndpoints.<List<String>>table(server, "studyRecords").getOrDefault(userId, List.of())) {
            for (com.google.gson.JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("records")) {
                JsonObject record = e.getAsJsonObject();
                if (classId.equals(record.get("classId").getAsString()) && record.get("studyStatus").getAsInt() == 1) {
                    ids.add(record.get("lessonId").getAsString());
                }
            }
        }
        return ids;
    }

    /** How many punches (daily check-ins by shaking) the server has recorded, one a user and day. */
    public static int punches(StubServer server) {
        int n = 0;
        for (List<String> days : HjdataEndpoints.<List<String>>table(server, "punches").values()) {
            n += days.size();
        }
        return n;
    }

    /** The days (yyyy-MM-dd) on which the user punched, oldest first. */
    static List<String> punchDays(StubServer server, String userId) {
        return HjdataEndpoints.<List<String>>table(server, "punches").computeIfAbsent(userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** An order's state in the order centre ("paid", "cancelled", "unpaid"), or null when there is none. */
    public static String orderState(StubServer server, String orderId) {
        Map<String, Object> order = OrdersEndpoints.order(server, orderId);
        return order == null ? null : Boolean.TRUE.equals(order.get("order_isbill")) ? "paid"
                : Boolean.TRUE.equals(order.get("order_iscancel")) ? "cancelled" : "unpaid";
    }

    /**
     * A reserved live class of the user (ReservationClassItemBean fields: reservationId, classId,
     * className, lessonName, teacherName, beginTime/endTime "yyyy-MM-dd HH:mm:ss", cancelReservation).
     * It is kept as a live lesson of LessonEndpoints too, so /api/reservation/cancel cancels it.
     */
    public static void putLiveReservation(StubServer server, Map<String, Object> row) {
        String reservationId = String.valueOf(row.get("reservationId"));
        table(server, "liveReservations").put(reservationId, row);
        LessonEndpoints.LiveLesson lesson = new LessonEndpoints.LiveLesson();
        lesson.lessonName = String.valueOf(row.get("lessonName"));
        lesson.reservationId = reservationId;
        lesson.liveStatus = 2;
        lesson.isCanCancel = Boolean.TRUE.equals(row.get("cancelReservation"));
        LessonEndpoints.putLiveLesson(server, "calendar-" + reservationId, lesson);
    }

    /**
     * The reserved live classes not cancelled since, of one class (all with classId empty), in order of their
     * start: the one record that the live calendars and the live-lesson home's list (ClasshomeEndpoints) read.
     */
    static List<Map<String, Object>> liveReservations(StubServer server, String classId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : HjdataEndpoints.<Map<String, Object>>table(server, "liveReservations").values()) {
            LessonEndpoints.LiveLesson lesson = LessonEndpoints.liveLessons(server).get("calendar-" + row.get("reservationId"));
            if (lesson != null && lesson.reservationId != null && (classId.isEmpty() || classId.equals(String.valueOf(row.get("classId"))))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> String.valueOf(a.get("beginTime")).compareTo(String.valueOf(b.get("beginTime"))));
        return rows;
    }

    static String answer(int status, String message, String contentKey, Object content) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", status);
        a.put("message", message);
        if (content != null) {
            a.put(contentKey, content);
        }
        return GSON.toJson(a);
    }

    public static void register(StubServer server) {
        server.on("/api/live/calendar/classes", r -> {
            String date = r.param("date", "");
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> row : liveReservations(server, r.param("classId", ""))) {
                if (String.valueOf(row.get("beginTime")).startsWith(date)) {
                    items.add(row);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pageNumber", 1);
            data.put("pageSize", items.size());
            data.put("totalItemCount", items.size());
            data.put("items", items);
            return answer(0, "", "data", data);
        });
        server.on("/api/live/reservation/list", r -> {
            int status = Integer.parseInt(r.param("status", "1"));
            String classId = r.param("classId", "");
            String after = r.param("beginTime", "");
            int afterId = Integer.parseInt(r.param("scheduleId", "0"));
            int pageSize = Integer.parseInt(r.param("pageSize", "20"));
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> row : liveReservations(server, classId)) {
                String begin = String.valueOf(row.get("beginTime"));
                int id = row.get("scheduleId") == null ? 0 : ((Number) row.get("scheduleId")).intValue();
                boolean ended = String.valueOf(row.get("endTime")).compareTo(now) < 0;
                boolean wanted = status == 1 ? !ended : ended && (status != 3 || !Boolean.TRUE.equals(row.get("isEvaluate")));
                int cursor = after.isEmpty() ? 1 : begin.compareTo(after) != 0 ? begin.compareTo(after) : Integer.compare(id, afterId);
                if (wanted && cursor > 0 && items.size() < pageSize) {
                    items.add(row);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pageSize", pageSize);
            data.put("items", items);
            return answer(0, "", "data", data);
        });
        server.on("/api/live/calendar/dates", r -> {
            String from = r.param("from", "");
            String to = r.param("to", "");
            List<String> days = new ArrayList<>();
            for (Map<String, Object> row : liveReservations(server, r.param("classId", ""))) {
                String day = String.valueOf(row.get("beginTime")).substring(0, 10);
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0 && !days.contains(day)) {
                    days.add(day);
                }
            }
            return answer(0, "", "data", Collections.singletonMap("reserveDateList", days));
        });
        server.on("/api/anonymous/promptclasses", r -> {
            List<Object> rows = new ArrayList<>(table(server, "promptClasses").values());
            int limit = Integer.parseInt(r.param("limit", "2"));
            return answer(0, "ok", "data", rows.subList(0, Math.min(limit, rows.size())));
        });
        server.on("/api/anonymous/categorylist", r -> {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("select_num", 3);
            content.put("category_list", new ArrayList<>(table(server, "anonymousCategories").values()));
            return answer(0, "ok", "content", content);
        });
        server.on("/api/class/home", r -> {
            Object home = LessonEndpoints.classes(server, r.userId).get(r.param("class_id", ""));
            return home == null ? answer(-1, "no class", "content", null) : answer(0, "ok", "content", home);
        });
        server.on("/v3/user/Ranking", r -> {
            String classId = r.param("classID", "");
            List<?> rows = HjdataEndpoints.<List<?>>table(server, "ranks").get(classId);
            if (rows == null) {
                return answer(-1, "no rank", "content", null);
            }
            Map<String, Object> content = new LinkedHashMap<>(HjdataEndpoints.<Map<String, Object>>table(server, "myRanks").getOrDefault(classId, new LinkedHashMap<>()));
            content.put("list", rows);
            return answer(0, "ok", "content", content);
        });
        server.on("/api/hitalk/testlesson", r -> {
            Object lesson = table(server, "testLessons").get(r.param("lessonId", ""));
            return lesson == null ? answer(-1, "no lesson", "data", null) : answer(0, "ok", "data", lesson);
        });
        server.on("/api/lesson/list", r -> {
            List<Map<String, Object>> units = HjdataEndpoints.<List<Map<String, Object>>>table(server, "units").get(r.param("class_id", ""));
            if (units == null) {
                return answer(-1, "no class", "content", null);
            }
            // Every lesson row goes out with is_draft, "false" where the row has none, and is_study, "true" where the row or
            // the user's study records mark it studied; lesson_play_time is where the user's own progress left it (its
            // playPosition, in seconds, in the app's milliseconds).
            java.util.Set<String> studied = studied(server, r.userId, r.param("class_id", ""));
            Map<String, String> progress = HjdataEndpoints.<Map<String, String>>table(server, "lessonProgress").getOrDefault(r.userId, Map.of());
            List<Map<String, Object>> sent = new ArrayList<>();
            for (Map<String, Object> unit : units) {
                List<Map<String, Object>> lessons = new ArrayList<>();
                for (Object lesson : (List<?>) unit.getOrDefault("lesson_list", List.of())) {
                    Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) lesson);
                    row.put("is_study", String.valueOf("true".equals(String.valueOf(row.get("is_study"))) || studied.contains(String.valueOf(row.get("lesson_id")))));
                    row.putIfAbsent("is_draft", "false");
                    String played = progress.get(String.valueOf(row.get("lesson_id")));
                    if (played != null) {
                        row.put("lesson_play_time", JsonParser.parseString(played).getAsJsonObject().get("playPosition").getAsLong() * 1000);
                    }
                    lessons.add(row);
                }
                Map<String, Object> copy = new LinkedHashMap<>(unit);
                copy.put("lesson_list", lessons);
                sent.add(copy);
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("unit_list", sent);
            content.put("punchable", "false");
            return answer(0, "ok", "content", content);
        });
        server.on("/v3/class/TaskCard", r -> {
            // One punch a user and day; the streak is the run of punched days up to today.
            List<String> days = punchDays(server, r.userId);
            java.time.LocalDate today = java.time.LocalDate.now();
            if (!days.contains(today.toString())) {
                days.add(today.toString());
            }
            int n = 0;
            while (days.contains(today.minusDays(n).toString())) {
                n++;
            }
            // The dialog has max_task_card_num cards: the streak's last days, today on the last.
            int cards = 7;
            List<Map<String, Object>> details = new ArrayList<>();
            for (int i = Math.max(1, n - cards + 1); i <= n; i++) {
                Map<String, Object> day = new LinkedHashMap<>();
                day.put("award_xb", "1");
                day.put("is_today", i == n);
                day.put("is_task", true);
                details.add(day);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("max_task_card_num", String.valueOf(cards));
            info.put("continuous_num", String.valueOf(n));
            info.put("task_card_details", details);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("task_card_info", info);
            return answer(0, "ok", "content", content);
        });
        server.on("/v3/secondary", r -> {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            String action = body.has("action") ? body.get("action").getAsString() : "";
            if ("cancelOrder".equals(action)) {
                String orderId = body.get("orderId").getAsString();
                if (!"unpaid".equals(orderState(server, orderId))) {
                    return answer(-1, "order cannot be cancelled", "content", null);
                }
                OrdersEndpoints.order(server, orderId).put("order_iscancel", true);
                return answer(0, "ok", "content", null);
            }
            if ("graduatedClassHome".equals(action)) {
                Object home = LessonEndpoints.classes(server, r.userId).get(body.get("classId").getAsString());
                return home == null ? answer(-1, "no class", "content", null) : answer(0, "ok", "content", home);
            }
            return answer(-1, "unknown action " + action, "content", null);
        });
        // The lesson player's study records (by user) and lesson progress (by user and lesson), kept as sent.
        server.on("/api/study/record", r -> {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            HjdataEndpoints.<List<String>>table(server, "studyRecords")
                    .computeIfAbsent(body.get("userId").getAsString(), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(r.body);
            return answer(0, "ok", "content", null);
        });
        server.on("/v3/v1/lessonplay/progress", r -> {
            HjdataEndpoints.<Map<String, String>>table(server, "lessonProgress")
                    .computeIfAbsent(r.param("userId", r.userId), k -> new ConcurrentHashMap<>()).put(r.param("lessonId", ""), r.body);
            return answer(0, "ok", "content", null);
        });
    }
}
