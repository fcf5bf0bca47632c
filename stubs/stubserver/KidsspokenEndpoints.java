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

    /** The teachers the server knows, by id (name, gender, satisfaction, tags, introduction, audio, certificate). */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> teachers(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("spoken.teachers", k -> new ConcurrentHashMap<>());
    }

    /** The ids of the teachers the user follows. */
    @SuppressWarnings("unchecked")
    public static java.util.Set<String> followedTeachers(StubServer server) {
        return (java.util.Set<String>) server.state.computeIfAbsent("spoken.followed", k -> ConcurrentHashMap.newKeySet());
    }

    public static Map<String, Object> putTeacher(StubServer server, String id, String name, String gender, float satisfaction, String introductionCn) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", Long.parseLong(id));
        t.put("name", name);
        t.put("gender", gender);
        t.put("satisfaction", satisfaction);
        t.put("satisfactionScore", Math.round(satisfaction * 50) / 10f);
        t.put("introductionCn", introductionCn);
        teachers(server).put(id, t);
        return t;
    }

    /** A teacher's half hours ("yyyy-MM-dd HH:mm" to state: 0 free, 1 booked by the user, 2 taken). */
    @SuppressWarnings("unchecked")
    public static Map<String, Integer> teacherSlots(StubServer server, String teacherId) {
        Map<String, Map<String, Integer>> all = (Map<String, Map<String, Integer>>)
                server.state.computeIfAbsent("kids.slots", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(teacherId, k -> new java.util.TreeMap<>());
    }

    /** The price of a lesson in points, for a class's calendar (1 unless set). */
    @SuppressWarnings("unchecked")
    public static Map<String, Integer> lessonPrices(StubServer server) {
        return (Map<String, Integer>) server.state.computeIfAbsent("kids.prices", k -> new ConcurrentHashMap<>());
    }

    /** The spoken lessons booked: each with classId, lessonId, teacherId, startTime, endTime. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> spokenReservations(StubServer server) {
        return (List<Map<String, String>>) server.state.computeIfAbsent("spoken.reservations", k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** The teachers a class can book with, in the order the server lists them (teacherId, teacherNickName, countryName, ...). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> classTeachers(StubServer server, String classId) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                server.state.computeIfAbsent("kids.classTeachers", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(classId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /**
     * A kids class's bookable half hours: each with startTime and endTime ("yyyy-MM-dd HH:mm:ss") and
     * teacherList (teacherId, teacherName, nationality, points). Booking takes the teacher out of every class's list at that half hour, cancelling gives back what it took.
     */
    public static List<Map<String, Object>> kidsReserveSlots(StubServer server, String classId) {
        return allReserveSlots(server).computeIfAbsent(classId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** Every kids class's bookable half hours (kidsReserveSlots), by class id. */
    @SuppressWarnings("unchecked")
    private static Map<String, List<Map<String, Object>>> allReserveSlots(StubServer server) {
        return (Map<String, List<Map<String, Object>>>) server.state.computeIfAbsent("kids.reserveSlots", k -> new ConcurrentHashMap<>());
    }

    /** A spoken class's base info (level, hasLevel, isChooseTag, isLevelUp, points ...), by class id. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> spokenClassInfo(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("spoken.classInfo", k -> new ConcurrentHashMap<>());
    }

    /** A spoken class's open tasks (taskId, taskName, lessonId, lessonType, sourceTaskId, liveLesson ...), in order. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> spokenTasks(StubServer server, String classId) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                server.state.computeIfAbsent("spoken.tasks", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(classId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** The ids of the spoken tasks submitted, in order. */
    @SuppressWarnings("unchecked")
    public static List<String> spokenSubmitted(StubServer server) {
        return (List<String>) server.state.computeIfAbsent("spoken.submitted", k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** A class's bulletins (bulletin, bulletinLink), newest first, by class id. */
    @SuppressWarnings("unchecked")
    public static Map<String, List<Map<String, Object>>> classNotices(StubServer server) {
        return (Map<String, List<Map<String, Object>>>) server.state.computeIfAbsent("class.notices", k -> new ConcurrentHashMap<>());
    }

    /** A class's function entries (name, icon, link), by class id. */
    @SuppressWarnings("unchecked")
    public static Map<String, List<Map<String, Object>>> classModules(StubServer server) {
        return (Map<String, List<Map<String, Object>>>) server.state.computeIfAbsent("class.modules", k -> new ConcurrentHashMap<>());
    }

    /** The spoken class home: base info, tasks (ignore removes a task, submit takes it off and grows the tree), bulletin. */
    @SuppressWarnings("unchecked")
    private static void registerSpokenClass(StubServer server, Gson gson) {
        server.on("/api/spoken/class/baseinfo", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            Map<String, Object> info = spokenClassInfo(server).get(r.param("classId", ""));
            answer.put("status", info == null ? -1 : 0);
            answer.put("data", info);
            return gson.toJson(answer);
        });
        server.on("/api/spoken/class/tasks", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("taskInfos", spokenTasks(server, r.param("classId", "")));
            data.put("finishedCount", spokenSubmitted(server).size());
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("data", data);
            return gson.toJson(answer);
        });
        server.on("/api/spoken/task/ignore", r -> {
            boolean removed = spokenTasks(server, r.param("classId", "")).removeIf(t -> r.param("taskId", "").equals(t.get("taskId")));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", removed ? 0 : -1);
            return gson.toJson(answer);
        });
        server.on("/api/spoken/task/submit", r -> {
            String taskId = r.param("taskId", "");
            Map<String, Object> answer = new LinkedHashMap<>();
            boolean removed = false;
            for (Object tasks : ((Map<?, ?>) server.state.getOrDefault("spoken.tasks", new ConcurrentHashMap<>())).values()) {
                removed |= ((List<Map<String, Object>>) tasks).removeIf(t -> taskId.equals(t.get("taskId")));
            }
            if (!removed) {
                answer.put("status", -1);
                answer.put("message", "任务不存在");
                return gson.toJson(answer);
            }
            spokenSubmitted(server).add(taskId);
            Map<String, Object> tree = new LinkedHashMap<>();
            tree.put("treeLearnedTaskCount", spokenSubmitted(server).size());
            tree.put("treeLevelupTaskCount", 5);
            tree.put("treeLevel", 1 + spokenSubmitted(server).size() / 5);
            answer.put("status", 0);
            answer.put("data", java.util.Collections.singletonMap("treeInfo", tree));
            return gson.toJson(answer);
        });
        server.on("/api/class/extend", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("data", java.util.Collections.singletonMap("modules", classModules(server).getOrDefault(r.param("classId", ""), List.of())));
            return gson.toJson(answer);
        });
        server.on("/api/class/notice", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("data", java.util.Collections.singletonMap("items", classNotices(server).getOrDefault(r.param("classId", ""), List.of())));
            return gson.toJson(answer);
        });
    }

    /** A class's reservation limits (maxDays, maxOnceChoseNum, restTickets: the points balance, isPeriodClass), by class id. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> reserveBaseInfo(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("kids.reserveBaseInfo", k -> new ConcurrentHashMap<>());
    }

    /**
     * The user's live-lesson and stage-test reservations by id, as the detail page shows them
     * (classId, lessonId, lessonName, beginTime, endTime, location, lessonStatus, cancelReservation,
     * reReserve, teacherInfo, ocsLessonId ...); stageTestId when it is a stage test's.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> liveReservations(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("spoken.liveReservations", k -> new ConcurrentHashMap<>());
    }

    /** A spoken class's lessons by type (basic, interest, test) and level: each a lesson row as the list shows it. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> spokenLessons(StubServer server, String classId, String type, String level) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                server.state.computeIfAbsent("spoken.lessons", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(classId + ":" + type + ":" + level, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** A spoken class's interest tags (tagId, tagName, selected), in order. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> interestTags(StubServer server, String classId) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                server.state.computeIfAbsent("spoken.interestTags", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(classId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** A kids lesson's or stage test's detail as its page shows it (lessonName, lessonProjectType, canCancelReserve, canReserveAgain, liveLearning ...), by "classId:lessonId"; a booked lesson's carries its booking's state (kidsLessons). */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> kidsClassDetails(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("kids.classDetails", k -> new ConcurrentHashMap<>());
    }

    /** A spoken lesson's reservation page by "classId:lessonId": lessonName, points, isPeriodClass, endDate. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> spokenReserveLessons(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("spoken.reserveLessons", k -> new ConcurrentHashMap<>());
    }

    /**
     * A spoken class's bookable half hours: each with startTime and endTime ("yyyy-MM-dd HH:mm:ss") and
     * lessonList (one entry with its teacherList). Booking through /api/spoken/reserve takes the teacher out.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> spokenReserveSlots(StubServer server, String classId) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                server.state.computeIfAbsent("spoken.reserveSlots", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(classId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> freeTeachers(Map<String, Object> slot, List<Map<String, String>> booked) {
        List<Map<String, Object>> free = new ArrayList<>();
        for (Map<String, Object> lesson : (List<Map<String, Object>>) slot.get("lessonList")) {
            for (Map<String, Object> t : (List<Map<String, Object>>) lesson.get("teacherList")) {
                boolean taken = false;
                for (Map<String, String> b : booked) {
                    taken |= b.get("teacherId").equals(t.get("teacherId")) && b.get("startTime").equals(slot.get("startTime"));
                }
                if (!taken) {
                    free.add(t);
                }
            }
        }
        return free;
    }

    /** A kids class's study data as its home shows it (level, hasLevel, lessonTotal, studyLessonTotal, delayInfo, periodInfo ...), by class id; remainingPoints is answered from the class's restTickets where it has one. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> kidsStudyData(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("kids.studyData", k -> new ConcurrentHashMap<>());
    }

    /**
     * A kids class's booked lessons as its home and a reservation's detail page show them (lessonId, lessonName,
     * reservationId, beginTime, teacherInfo, points, isStageTestType, isAllFinished ...), in order. Booking adds one
     * and takes its points from the class's restTickets (refused when they are too few); cancelling (/api/reservation/cancel) takes it out and gives them back.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> kidsLessons(StubServer server, String classId) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                server.state.computeIfAbsent("kids.lessons", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(classId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** A kids class's booked lesson by its reservation id (see kidsLessons), or null. */
    private static Map<String, Object> kidsReservation(StubServer server, String classId, String reservationId) {
        for (Map<String, Object> lesson : kidsLessons(server, classId)) {
            if (reservationId.equals(lesson.get("reservationId"))) {
                return lesson;
            }
        }
        return null;
    }

    /**
     * A booked lesson (see kidsLessons) as the lesson's detail page reads it: the lesson's own detail (kidsClassDetails, if any)
     * with the booking's live lesson (begin time, teacher; a finished lesson keeps its own) and whether it can be cancelled or booked again.
     */
    private static Map<String, Object> bookedDetail(Map<String, Object> lesson, Map<String, Object> own) {
        Map<String, Object> live = new LinkedHashMap<>();
        live.put("status", 2);
        live.put("beginTime", lesson.get("beginTime"));
        live.put("teacherInfo", lesson.get("teacherInfo"));
        Map<String, Object> detail = new LinkedHashMap<>(own == null ? Map.of() : own);
        detail.putIfAbsent("lessonName", lesson.get("lessonName"));
        detail.put("canCancelReserve", lesson.get("showCancelReserve"));
        detail.put("canReserveAgain", lesson.get("canReserveAgain"));
        detail.compute("liveLearning", (k, mine) -> mine != null && Boolean.TRUE.equals(lesson.get("isAllFinished")) ? mine : live);
        return detail;
    }

    /** Cancels a kids class's reservation (see kidsLessons); false when the class has none of that id. */
    public static boolean cancelKidsReservation(StubServer server, String classId, String reservationId) {
        Map<String, Object> lesson = kidsReservation(server, classId, reservationId);
        if (lesson == null) {
            return false;
        }
        kidsLessons(server, classId).remove(lesson);
        chargePoints(server, classId, -((Number) lesson.getOrDefault("points", 0)).intValue());
        taken(server).getOrDefault(reservationId, List.of()).forEach(Runnable::run);
        return true;
    }

    /** What each booking took (see markTaken), by reservation id: what gives it back. */
    @SuppressWarnings("unchecked")
    private static Map<Object, List<Runnable>> taken(StubServer server) {
        return (Map<Object, List<Runnable>>) server.state.computeIfAbsent("kids.taken", k -> new ConcurrentHashMap<>());
    }

    /** Marks a booked lesson's teacher at its half hour taken on his calendar (teacherSlots) and in every class's date list (kidsReserveSlots), keeping what it took for a cancel to give back (taken). */
    @SuppressWarnings("unchecked")
    private static void markTaken(StubServer server, Map<String, Object> lesson) {
        Map<String, Object> teacher = (Map<String, Object>) lesson.get("teacherInfo");
        if (teacher == null || lesson.get("beginTime") == null) {
            return;
        }
        String teacherId = String.valueOf(teacher.get("teacherId")), time = ((String) lesson.get("beginTime")).substring(0, 16);
        List<Runnable> undo = new ArrayList<>();
        if (teacherSlots(server, teacherId).replace(time, 0, 1)) {
            undo.add(() -> teacherSlots(server, teacherId).put(time, 0));
        }
        for (List<Map<String, Object>> slots : allReserveSlots(server).values()) {
            for (Map<String, Object> slot : slots) {
                if (((String) slot.get("startTime")).startsWith(time)) {
                    synchronized (slot) {
                        List<Map<String, Object>> teachers = (List<Map<String, Object>>) slot.get("teacherList");
                        teachers.removeIf(t -> teacherId.equals(String.valueOf(t.get("teacherId"))) && undo.add(() -> teachers.add(t)));
                    }
                }
            }
        }
        taken(server).put(lesson.get("reservationId"), undo);
    }

    /** Books a kids class's lesson with a teacher (see kidsLessons): adds it with the lesson's name (kidsClassDetails), takes the teacher's points and marks his half hour taken; answers its reservation id. */
    private static Object book(StubServer server, String classId, String lessonId, String beginTime, String endTime, Map<String, Object> teacher) {
        Map<String, Object> lesson = new LinkedHashMap<>();
        Map<String, Object> own = kidsClassDetails(server).get(classId + ":" + lessonId);
        lesson.put("reservationId", "kr" + server.state.merge("kids.reservationIds", 1, (a, b) -> (Integer) a + 1));
        lesson.put("lessonId", lessonId);
        lesson.put("lessonName", own == null ? null : own.get("lessonName"));
        lesson.put("beginTime", beginTime);
        lesson.put("endTime", endTime);
        lesson.put("teacherInfo", teacher);
        lesson.put("points", teacher.getOrDefault("points", 0));
        lesson.put("reserveStatus", "reserved");
        lesson.put("showCancelReserve", true);
        lesson.put("isAllFinished", false);
        kidsLessons(server, classId).add(lesson);
        chargePoints(server, classId, ((Number) lesson.get("points")).intValue());
        markTaken(server, lesson);
        return lesson.get("reservationId");
    }

    /** Whether a class's points balance (restTickets, where it has one) is less than these points. */
    private static boolean pointsShort(StubServer server, String classId, int points) {
        Map<String, Object> base = reserveBaseInfo(server).get(classId);
        return base != null && base.containsKey("restTickets") && ((Number) base.get("restTickets")).intValue() < points;
    }

    private static void chargePoints(StubServer server, String classId, int points) {
        Map<String, Object> base = reserveBaseInfo(server).get(classId);
        if (base != null) {
            base.computeIfPresent("restTickets", (k, v) -> ((Number) v).intValue() - points);
        }
    }

    private static String ok(Gson gson, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("data", data);
        return gson.toJson(answer);
    }

    private static String fail(Gson gson, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", -1);
        answer.put("message", message);
        return gson.toJson(answer);
    }

    /** The reservation limits, live-lesson detail and cancel, the spoken lesson list, interest tags and level-up. */
    private static void registerSpokenLessons(StubServer server, Gson gson) {
        server.on("/api/spoken/reserve/week", r -> {
            String classId = r.param("classId", "");
            Map<String, Object> lesson = spokenReserveLessons(server).get(classId + ":" + r.param("lessonId", ""));
            if (lesson == null) {
                return fail(gson, "没有这节课");
            }
            Map<String, Object> statuses = new LinkedHashMap<>();
            for (Map<String, Object> slot : spokenReserveSlots(server, classId)) {
                String date = ((String) slot.get("startTime")).substring(0, 10);
                if (date.compareTo(r.param("startTime", "")) >= 0 && date.compareTo(r.param("endTime", "")) <= 0
                        && !freeTeachers(slot, spokenReservations(server)).isEmpty()) {
                    statuses.put(date, Map.of("key", date, "date", date, "canReserve", true));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>(lesson);
            data.put("statuses", statuses);
            return ok(gson, data);
        });
        server.on("/api/spoken/reserve/list", r -> {
            List<Map<String, Object>> slots = new ArrayList<>();
            for (Map<String, Object> slot : spokenReserveSlots(server, r.param("classId", ""))) {
                List<Map<String, Object>> free = freeTeachers(slot, spokenReservations(server));
                if (((String) slot.get("startTime")).startsWith(r.param("date", "-")) && !free.isEmpty()) {
                    Map<String, Object> s = new LinkedHashMap<>(slot);
                    s.put("lessonList", List.of(Map.of("teacherList", free)));
                    slots.add(s);
                }
            }
            return ok(gson, slots);
        });
        server.on("/api/kids/lesson/detail", r -> {
            Map<String, Object> lesson = kidsReservation(server, r.param("classId", ""), r.param("reservationId", ""));
            return lesson == null ? fail(gson, "没有这个预约") : ok(gson, lesson);
        });
        server.on("/api/kids/test/detail", r -> {
            Map<String, Object> detail = kidsClassDetails(server).get(r.param("classId", "") + ":" + r.param("lessonId", ""));
            return detail == null ? fail(gson, "没有这次测试") : ok(gson, detail);
        });
        server.on("/api/kids/class/detail", r -> {
            Map<String, Object> booked = kidsReservation(server, r.param("classId", ""), r.param("reservationId", ""));
            Map<String, Object> own = kidsClassDetails(server).get(r.param("classId", "") + ":" + r.param("lessonId", ""));
            Map<String, Object> detail = booked == null ? own : bookedDetail(booked, own);
            return detail == null ? fail(gson, "没有这节课") : ok(gson, detail);
        });
        server.on("/api/kids/reserve/baseinfo", r -> {
            Map<String, Object> info = reserveBaseInfo(server).get(r.param("classId", ""));
            return info == null ? fail(gson, "没有这个班级") : ok(gson, info);
        });
        server.on("/api/spoken/reservation/detail", r -> {
            Map<String, Object> detail = liveReservations(server).get(r.param("reservationId", ""));
            if (detail == null || (detail.get("stageTestId") != null && !detail.get("stageTestId").equals(r.param("stageTestId", "")))) {
                return fail(gson, "没有这个预约");
            }
            return ok(gson, detail);
        });
        server.on("/api/spoken/reservation/cancel", r -> {
            Map<String, Object> detail = liveReservations(server).get(r.param("reservationId", ""));
            if (detail == null || !Boolean.TRUE.equals(detail.get("cancelReservation"))) {
                return fail(gson, detail == null ? "没有这个预约" : "距开课不足24小时，不能取消");
            }
            detail.put("cancelReservation", false);
            detail.put("reReserve", true);
            detail.put("lessonStatus", "cancel");
            return ok(gson, null);
        });
        server.on("/api/spoken/lessontab", r -> {
            Map<String, Object> info = spokenClassInfo(server).get(r.param("classId", ""));
            if (info == null) {
                return fail(gson, "没有这个班级");
            }
            String classId = r.param("classId", ""), level = r.param("level", "");
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("basic", !spokenLessons(server, classId, "basic", level).isEmpty());
            tab.put("interest", !spokenLessons(server, classId, "interest", level).isEmpty());
            tab.put("test", !spokenLessons(server, classId, "test", level).isEmpty());
            return ok(gson, tab);
        });
        server.on("/api/spoken/lessons", r -> {
            String classId = r.param("classId", "");
            Map<String, Object> info = spokenClassInfo(server).get(classId);
            if (info == null) {
                return fail(gson, "没有这个班级");
            }
            String level = r.param("level", String.valueOf(info.get("level")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("lessons", spokenLessons(server, classId, r.param("type", "basic"), level));
            return ok(gson, data);
        });
        server.on("/api/spoken/lessons/test", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("testLessons", spokenLessons(server, r.param("classId", ""), "test", r.param("level", "")));
            return ok(gson, data);
        });
        server.on("/api/spoken/interesttags", r -> ok(gson, interestTags(server, r.param("classId", ""))));
        server.on("/api/spoken/interesttags/submit", r -> {
            String classId = r.param("classId", "");
            List<String> chosen = java.util.Arrays.asList(r.param("tagIds", "").split(","));
            for (Map<String, Object> tag : interestTags(server, classId)) {
                tag.put("selected", chosen.contains(String.valueOf(tag.get("tagId"))));
            }
            Map<String, Object> info = spokenClassInfo(server).get(classId);
            if (info != null) {
                info.put("isChooseTag", false);
            }
            return ok(gson, null);
        });
        server.on("/api/spoken/class/levelup/confirm", r -> {
            Map<String, Object> info = spokenClassInfo(server).get(r.param("classId", ""));
            if (info == null) {
                return fail(gson, "没有这个班级");
            }
            info.put("isLevelUp", false);
            return ok(gson, null);
        });
    }

    static void register(StubServer server) {
        Gson gson = new Gson();
        registerSpokenClass(server, gson);
        registerSpokenLessons(server, gson);
        server.on("/api/teacher/info", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            Map<String, Object> teacher = teachers(server).get(r.param("teacherId", ""));
            if (teacher == null) {
                answer.put("status", -1);
                answer.put("message", "没有这位老师");
                return gson.toJson(answer);
            }
            Map<String, Object> data = new LinkedHashMap<>(teacher);
            data.put("isFollow", followedTeachers(server).contains(r.param("teacherId", "")));
            answer.put("status", 0);
            answer.put("data", data);
            return gson.toJson(answer);
        });
        for (String action : new String[]{"follow", "unfollow"}) {
            server.on("/api/teacher/" + action, r -> {
                Map<String, Object> answer = new LinkedHashMap<>();
                String id = r.param("teacherId", "");
                if (!teachers(server).containsKey(id)) {
                    answer.put("status", -1);
                    answer.put("message", "没有这位老师");
                    return gson.toJson(answer);
                }
                boolean changed = action.equals("follow") ? followedTeachers(server).add(id) : followedTeachers(server).remove(id);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("result", changed);
                answer.put("status", 0);
                answer.put("data", data);
                return gson.toJson(answer);
            });
        }
        server.on("/api/kids/appointments", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String start = r.param("startDate", ""), end = r.param("endDate", "");
            List<Map<String, Object>> schedules = new ArrayList<>();
            for (Map.Entry<String, Integer> slot : teacherSlots(server, r.param("teacherId", "")).entrySet()) {
                String date = slot.getKey().substring(0, 10);
                if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("date", date);
                    s.put("time", slot.getKey().substring(11));
                    s.put("status", slot.getValue());
                    schedules.add(s);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isPeriodClass", false);
            data.put("price", lessonPrices(server).getOrDefault(r.param("classId", ""), 1));
            data.put("schedules", schedules);
            answer.put("status", 0);
            answer.put("data", data);
            return gson.toJson(answer);
        });
        server.on("/api/kids/appointments/reserve", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String classId = r.param("classId", ""), teacherId = r.param("teacherId", "");
            Map<String, Integer> slots = teacherSlots(server, teacherId);
            int price = lessonPrices(server).getOrDefault(classId, 1);
            String[] times = r.param("startTimes", "").isEmpty() ? new String[0] : r.param("startTimes", "").split(",");
            synchronized (slots) {
                for (String time : times) {
                    if (!Integer.valueOf(0).equals(slots.get(time))) {
                        answer.put("status", -1);
                        answer.put("message", time + " 已被预约");
                        return gson.toJson(answer);
                    }
                }
                if (times.length == 0) {
                    answer.put("status", -1);
                    answer.put("message", "请选择上课时间");
                    return gson.toJson(answer);
                }
                if (pointsShort(server, classId, price * times.length)) {
                    answer.put("status", -1);
                    answer.put("message", "你的预约点数不足啦");
                    return gson.toJson(answer);
                }
                Map<String, Object> teacher = new LinkedHashMap<>(Map.of("teacherId", teacherId, "points", price));
                for (Map<String, Object> t : classTeachers(server, classId)) {
                    if (teacherId.equals(t.get("teacherId"))) {
                        teacher.put("teacherName", t.get("teacherNickName"));
                        teacher.put("nationality", t.get("countryName"));
                    }
                }
                java.time.format.DateTimeFormatter minutes = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                for (String time : times) {
                    book(server, classId, r.param("lessonId", ""), time, java.time.LocalDateTime.parse(time, minutes).plusMinutes(30).format(minutes), teacher);
                }
            }
            answer.put("status", 0);
            return gson.toJson(answer);
        });
        server.on("/api/spoken/reserve", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            List<Map<String, String>> booked = spokenReservations(server);
            synchronized (booked) {
                for (Map<String, String> b : booked) {
                    if (b.get("teacherId").equals(r.param("teacherId", "")) && b.get("startTime").equals(r.param("startTime", ""))) {
                        answer.put("status", -1);
                        answer.put("message", "该老师此时段已被预约");
                        return gson.toJson(answer);
                    }
                }
                Map<String, String> reservation = new LinkedHashMap<>();
                for (String key : new String[]{"classId", "lessonId", "teacherId", "startTime", "endTime"}) {
                    reservation.put(key, r.param(key, ""));
                }
                booked.add(reservation);
            }
            answer.put("status", 0);
            return gson.toJson(answer);
        });
        server.on("/api/kids/reserve/teachers", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            List<Map<String, Object>> all = classTeachers(server, r.param("classId", ""));
            int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
            int size = 10;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("teacherList", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
            data.put("pageNumber", page);
            data.put("totaPageNumber", (all.size() + size - 1) / size);
            answer.put("status", 0);
            answer.put("data", data);
            return gson.toJson(answer);
        });
        server.on("/api/kids/reserve/days", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String start = r.param("startTime", ""), end = r.param("endTime", "");
            java.util.TreeSet<String> dates = new java.util.TreeSet<>();
            for (Map<String, Object> slot : kidsReserveSlots(server, r.param("classId", ""))) {
                String date = ((String) slot.get("startTime")).substring(0, 10);
                if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0 && !((List<?>) slot.get("teacherList")).isEmpty()) {
                    dates.add(date);
                }
            }
            List<Map<String, Object>> days = new ArrayList<>();
            for (String date : dates) {
                Map<String, Object> day = new LinkedHashMap<>();
                day.put("date", date);
                day.put("week", "周" + "一二三四五六日".charAt(java.time.LocalDate.parse(date).getDayOfWeek().getValue() - 1));
                days.add(day);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("free", false);
            data.put("days", days);
            answer.put("status", 0);
            answer.put("data", data);
            return gson.toJson(answer);
        });
        server.on("/api/kids/reserve/list", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            List<Map<String, Object>> slots = new ArrayList<>();
            for (Map<String, Object> slot : kidsReserveSlots(server, r.param("classId", ""))) {
                if (((String) slot.get("startTime")).startsWith(r.param("date", "-")) && !((List<?>) slot.get("teacherList")).isEmpty()) {
                    slots.add(slot);
                }
            }
            answer.put("status", 0);
            answer.put("data", slots);
            return gson.toJson(answer);
        });
        server.on("/api/kids/reserve", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            Map<String, Object> data = new LinkedHashMap<>();
            String classId = r.param("classId", "");
            Map<String, Object> teacher = null;
            boolean tooFewPoints = false;
            for (Map<String, Object> slot : kidsReserveSlots(server, classId)) {
                if (slot.get("startTime").equals(r.param("startTime", ""))) {
                    synchronized (slot) {
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> teachers = (List<Map<String, Object>>) slot.get("teacherList");
                        for (Map<String, Object> t : teachers) {
                            teacher = t.get("teacherId").equals(r.param("teacherId", "")) ? t : teacher;
                        }
                        tooFewPoints = teacher != null && pointsShort(server, classId, ((Number) teacher.getOrDefault("points", 0)).intValue());
                        teacher = tooFewPoints ? null : teacher;
                    }
                }
            }
            boolean booked = teacher != null;
            if (booked) {
                data.put("reservationId", book(server, classId, r.param("reserveId", ""), r.param("startTime", ""), r.param("endTime", ""), teacher));
            } else if (tooFewPoints) {
                data.put("errorReason", "你的预约点数不足啦");
            } else {
                data.put("errorCode", -20);
                data.put("errorReason", "该时段老师已被约满");
            }
            data.put("result", booked);
            answer.put("status", 0);
            answer.put("data", data);
            return gson.toJson(answer);
        });
        server.on("/api/kids/class/studydata", r -> {
            Map<String, Object> data = kidsStudyData(server).get(r.param("classId", ""));
            Map<String, Object> base = reserveBaseInfo(server).get(r.param("classId", ""));
            if (data != null && base != null && base.containsKey("restTickets")) {
                data = new LinkedHashMap<>(data);
                data.put("remainingPoints", base.get("restTickets"));
            }
            return data == null ? fail(gson, "没有这个班级") : ok(gson, data);
        });
        server.on("/api/kids/babyinfo", r -> ok(gson, profile(server)));
        server.on("/api/kids/lessons", r -> {
            boolean finished = "1".equals(r.param("finished", "0"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> lesson : kidsLessons(server, r.param("classId", ""))) {
                if (Boolean.TRUE.equals(lesson.get("isAllFinished")) == finished) {
                    items.add(lesson);
                }
            }
            return ok(gson, Map.of("items", items, "pageSize", items.size()));
        });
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
