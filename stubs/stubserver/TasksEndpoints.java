/*
 * Part of the web API's stand-in (see StubServer): the endpoints of part "tasks" (the class-select
 * centre). They answer from their own state: reservations of live lessons, classes taken for free
 * and view counts of explored classes are kept and change what the lists say next time.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TasksEndpoints {

    private static final Gson GSON = new Gson();

    /** The state kept by these endpoints. */
    public static final class State {
        /** The user's interest labels (tab names), in order. */
        public final List<String> labels = new ArrayList<>(Arrays.asList("日语", "英语", "韩语"));
        /** The picture ad shown among the tabs, or null. */
        public String picAdImage;
        /** Teachers' live lessons: id, name, status (1 coming, 2 live, 3 recorded). */
        public final List<String[]> lives = new ArrayList<>(Arrays.asList(
                new String[]{"v1", "五十音速成", "1"}, new String[]{"v2", "商务英语口语", "2"}));
        public final Set<String> reserved = new LinkedHashSet<>();
        /** The chosen classes offered for free: id and name. */
        public final List<String[]> chosen = new ArrayList<>(Arrays.asList(
                new String[]{"501", "日语入门"}, new String[]{"502", "英语音标"}, new String[]{"503", "韩语发音"},
                new String[]{"504", "法语入门"}));
        public final Set<String> taken = new LinkedHashSet<>();
        public int maxPickCount = 2;
        public int learningCount = 1200;
        public boolean heartChooseHidden;
        /** Explored classes: id, type ("1" test report, else article), title. */
        public final List<String[]> explore = new ArrayList<>(Arrays.asList(
                new String[]{"t1", "1", "日语水平测试报告"}, new String[]{"t2", "2", "零基础怎么学日语"},
                new String[]{"t3", "2", "英语听力提升"}, new String[]{"t4", "1", "英语能力测试报告"}));
        public final Map<String, Integer> views = new LinkedHashMap<>();
        /** Recommended classes: id and name. */
        public final List<String[]> guessLike = new ArrayList<>(Arrays.asList(
                new String[]{"601", "日语N2全程班"}, new String[]{"602", "雅思7分班"}, new String[]{"603", "考研英语"}));
        /** The dsp id of the top quick entry; 0 for none. */
        public int topQuickEntry = 0;
        /** Lessons of a class's study period for its custom plan, and the period's length in days from today. */
        public int planLessonCount = 20;
        public int planPeriodDays = 28;
        /** Days that the class calendar shows before the date asked for. */
        public int calendarDaysBefore;
        /** Saved custom plans by class id: lessons a day and the study days ("1,2,3"). */
        public final Map<String, String[]> plans = new LinkedHashMap<>();
        /** Days (yyyy-MM-dd) whose tasks were committed, by class id. */
        public final Map<String, Set<String>> doneDays = new LinkedHashMap<>();
        /** The bulletins of a class (text and link), by class id. */
        public final Map<String, List<String[]>> bulletins = new LinkedHashMap<>();
        /** The user's rank in the class yesterday (0: not ranked). */
        public int yesterdayRank;
        /** A study-abroad class's live-lesson reservation banner (tip, reservation page), by class id. */
        public final Map<String, String[]> reserveReminds = new LinkedHashMap<>();
        /** The text on the one page of the study-plan PDF served at /files/plan.pdf. */
        public String planPdfText = "Study plan";
        /** Classmates who finished their tasks (user id and name), by class id; the user's praises as "classId/userId". */
        public final Map<String, List<String[]>> finishedClassmates = new LinkedHashMap<>();
        public final Set<String> praised = new LinkedHashSet<>();
        /** Lessons the user has studied (lesson ids of the day lists); their tasks come back done. */
        public final Set<String> studied = new LinkedHashSet<>();
        /** A class's pending pre-test page, by class id; its function modules (name, link). */
        public final Map<String, String> preTests = new LinkedHashMap<>();
        public final Map<String, List<String[]>> modules = new LinkedHashMap<>();
        /** A class's schedule card on its day lists (card type and text), by class id. */
        public final Map<String, String[]> scheduleCards = new LinkedHashMap<>();
    }

    private TasksEndpoints() {
    }

    public static State state(StubServer server) {
        return (State) server.state.computeIfAbsent("tasks", k -> new State());
    }

    static void register(StubServer server) {
        server.on("/files/plan.pdf", r -> pdf(state(server).planPdfText));
        server.on("/api/classplan/info", r -> {
            State s = state(server);
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
            long now = System.currentTimeMillis();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("beginDate", day.format(new java.util.Date(now)));
            data.put("endDate", day.format(new java.util.Date(now + (s.planPeriodDays - 1) * 86400000L)));
            data.put("totalLessonCount", s.planLessonCount);
            String[] plan = s.plans.get(r.param("classId", ""));
            if (plan != null) {
                List<Integer> days = new ArrayList<>();
                for (String d : plan[1].split(",")) {
                    days.add(Integer.parseInt(d));
                }
                data.put("originSchedule", map("dailyLearnCount", Integer.parseInt(plan[0]), "weekDays", days));
            }
            return ok(data);
        });
        server.on("/api/classplan/submit", r -> {
            String days = r.param("weekDays", "");
            int daily = Integer.parseInt(r.param("dailyLearnCount", "0"));
            if (days.isEmpty() || daily <= 0) {
                return "{\"status\":1,\"message\":\"no plan\"}";
            }
            state(server).plans.put(r.param("classId", ""), new String[]{String.valueOf(daily), days});
            return ok(null);
        });
        server.on("/api/learningsystem/reserveremind", r -> {
            String[] remind = state(server).reserveReminds.get(r.param("classId", ""));
            return ok(remind == null ? map("hasReservation", false)
                    : map("hasReservation", true, "tip", remind[0], "reservationUrl", remind[1]));
        });
        server.on("/api/classtask/calendar", r -> {
            State s = state(server);
            String classId = r.param("classId", "");
            java.util.Calendar day = dayOf(r.param("date", ""));
            day.add(java.util.Calendar.DAY_OF_MONTH, -s.calendarDaysBefore);
            List<Map<String, Object>> days = new ArrayList<>();
            for (int i = 0; i < 21; i++) {
                String date = DAY.format(day.getTime());
                days.add(map("date", date, "isActive", true, "taskStatus", taskStatus(s, classId, day),
                        "dateStatus", 0, "hasLive", false));
                day.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            java.util.Calendar last = dayOf("");
            last.add(java.util.Calendar.DAY_OF_MONTH, s.planPeriodDays - 1);
            return ok(map("summaryList", days, "lastReservedDate", DAY.format(last.getTime())));
        });
        server.on("/api/classtask/list", r -> {
            State s = state(server);
            String classId = r.param("classId", "");
            java.util.Calendar day = dayOf(r.param("date", ""));
            String date = DAY.format(day.getTime());
            int status = taskStatus(s, classId, day);
            List<Map<String, Object>> items = new ArrayList<>();
            int lessons = status == 0 ? 0 : s.plans.containsKey(classId) ? Integer.parseInt(s.plans.get(classId)[0]) : 1;
            for (int i = 1; i <= lessons; i++) {
                String lessonId = date.replace("-", "") + i;
                List<Map<String, Object>> tasks = new ArrayList<>();
                tasks.add(map("taskId", lessonId + "_1", "taskType", "1", "taskName", "第" + i + "课 视频", "taskKey", lessonId,
                        "taskStatus", status == 2 || s.studied.contains(lessonId) ? "1" : "0"));
                items.add(map("lessonId", lessonId, "lessonName", "第" + i + "课", "lessonType", "0", "packageType", "0",
                        "taskDetail", tasks));
            }
            Map<String, Object> answer = map("taskId", classId + "_" + date, "taskItems", items, "isFinished", status == 2,
                    "isSubmited", status == 2);
            String[] card = s.scheduleCards.get(classId);
            if (card != null) {
                answer.put("scheduleCard", map("cardId", 1, "cardType", Integer.parseInt(card[0]), "cardCotent", card[1]));
            }
            return ok(answer);
        });
        server.on("/api/classtask/commit", r -> {
            State s = state(server);
            String taskId = r.param("taskId", "");
            int cut = taskId.lastIndexOf('_');
            if (cut <= 0) {
                return "{\"status\":1,\"message\":\"no task\"}";
            }
            String classId = taskId.substring(0, cut);
            s.doneDays.computeIfAbsent(classId, k -> new LinkedHashSet<>()).add(taskId.substring(cut + 1));
            java.util.Calendar weekDay = dayOf("");
            weekDay.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
            if (weekDay.after(dayOf(""))) {
                weekDay.add(java.util.Calendar.DAY_OF_MONTH, -7);
            }
            int planned = 0;
            int done = 0;
            for (int i = 0; i < 7; i++) {
                int status = taskStatus(s, classId, weekDay);
                planned += status != 0 ? 1 : 0;
                done += status == 2 ? 1 : 0;
                weekDay.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            return ok(map("finishedDaysThisWeek", done, "needFinishDaysThisWeek", planned, "isWeekFinished", done >= planned,
                    "level", 1, "growthValue", "10", "finishedUsers", finishedUsers(s, classId)));
        });
        server.on("/api/classtask/pretest", r -> ok(map("preTestUrl", state(server).preTests.get(r.param("classId", "")))));
        server.on("/api/classtask/preinfo", r -> {
            State s = state(server);
            String classId = r.param("classId", "");
            String[] plan = s.plans.get(classId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userInfo", map("userId", "1", "userName", "学员"));
            data.put("guideInfo", map("name", "王老师", "text", "先做个测试，再定学习计划"));
            if (s.preTests.get(classId) != null) {
                data.put("preTest", map("guideText", "测一测你的水平", "isFinished", false, "clientTestUrl", s.preTests.get(classId)));
            }
            data.put("schedule", map("guideText", "按你的时间定个计划", "isFinished", plan != null,
                    "result", plan == null ? null : map("daysPerWeek", String.valueOf(plan[1].split(",").length),
                            "dailyLessonCount", plan[0], "totalLessonCount", String.valueOf(s.planLessonCount), "isPriority", false)));
            return ok(data);
        });
        // Skipping takes the class's pending pre-test away.
        server.on("/api/classtask/pretest/skip", r -> {
            state(server).preTests.remove(r.param("classId", ""));
            return ok(null);
        });
        server.on("/api/classtask/pretest/goclass", r -> {
            state(server).preTests.remove(r.param("classId", ""));
            return ok(null);
        });
        server.on("/api/classtask/modules", r -> {
            List<Map<String, Object>> modules = new ArrayList<>();
            for (String[] m : state(server).modules.getOrDefault(r.param("classId", ""), new ArrayList<>())) {
                modules.add(map("name", m[0], "link", m[1]));
            }
            return ok(map("modules", modules));
        });
        server.on("/api/classtask/praise", r -> {
            String key = r.param("classId", "") + "/" + r.param("userId", "");
            boolean taken = state(server).praised.add(key);
            return GSON.toJson(map("status", 0, "message", taken ? "ok" : "已经赞过了",
                    "content", map("is_success", String.valueOf(taken))));
        });
        server.on("/api/classtask/autopaper", r -> {
            String contentId = r.param("contentId", "");
            if (contentId.isEmpty()) {
                return "{\"status\":1,\"message\":\"no content\"}";
            }
            return ok(map("clientTestLink", server.baseUrl() + "/web/paper?classId=" + r.param("classId", "")
                    + "&contentId=" + contentId + "&sectionId=" + r.param("sectionId", "")));
        });
        server.on("/api/classtask/topinfo", r -> {
            State s = state(server);
            String classId = r.param("classId", "");
            java.util.Calendar today = dayOf("");
            int lessonsADay = s.plans.containsKey(classId) ? Integer.parseInt(s.plans.get(classId)[0]) : 1;
            boolean todayPlanned = taskStatus(s, classId, today) != 0;
            boolean todayDone = taskStatus(s, classId, today) == 2;
            java.util.Calendar weekDay = dayOf("");
            weekDay.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
            if (weekDay.after(today)) {
                weekDay.add(java.util.Calendar.DAY_OF_MONTH, -7);
            }
            int weekPlanned = 0;
            int weekDone = 0;
            for (int i = 0; i < 7; i++) {
                int status = taskStatus(s, classId, weekDay);
                weekPlanned += status != 0 ? 1 : 0;
                weekDone += status == 2 ? 1 : 0;
                weekDay.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            int done = s.doneDays.containsKey(classId) ? s.doneDays.get(classId).size() : 0;
            Map<String, Object> stats = map("lessonsBehind", 0,
                    "todayFinishedCount", todayDone ? lessonsADay : 0, "todayPlanFinishedCount", todayPlanned ? lessonsADay : 0,
                    "weekFinishedDays", weekDone, "weekPlanFinishedDays", weekPlanned, "yesterdayRank", s.yesterdayRank,
                    "learningRate", String.valueOf(done * 100 / Math.max(1, s.planPeriodDays)),
                    "learningStatisticsUrl", server.baseUrl() + "/web/studydata?classId=" + classId);
            List<Map<String, Object>> billboard = new ArrayList<>();
            for (String[] b : s.bulletins.getOrDefault(classId, new ArrayList<>())) {
                billboard.add(map("bulletin", b[0], "bulletinLink", b[1]));
            }
            return ok(map("classId", classId, "statisticsInfo", stats, "billboard", billboard,
                    "dayRankLink", server.baseUrl() + "/web/rank?classId=" + classId));
        });
        server.on("/api/classcenter/labels", r -> {
            List<Map<String, Object>> tags = new ArrayList<>();
            for (String name : state(server).labels) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("tagName", name);
                tag.put("courseUrl", server.baseUrl() + "/web/label?name=" + name);
                tags.add(tag);
            }
            return ok(map("tags", tags));
        });
        server.on("/api/classcenter/tagpicad", r -> {
            List<Map<String, Object>> tags = new ArrayList<>();
            String image = state(server).picAdImage;
            if (image != null) {
                tags.add(map("tagImage", image, "tagUrl", server.baseUrl() + "/web/ad"));
            }
            return ok(map("tags", tags));
        });
        server.on("/api/classcenter/teacherlive", r -> {
            State s = state(server);
            List<Map<String, Object>> infos = new ArrayList<>();
            for (String[] live : s.lives) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("videoId", live[0]);
                info.put("videoName", live[1]);
                info.put("videoStatus", Integer.parseInt(live[2]));
                info.put("isReserve", s.reserved.contains(live[0]));
                info.put("reserveCount", 100 + (s.reserved.contains(live[0]) ? 1 : 0));
                info.put("startTime", "2026-12-20 19:00:00");
                info.put("detailPageLink", server.baseUrl() + "/web/live?videoId=" + live[0]);
                info.put("groupId", "g" + live[0]);
                infos.add(info);
            }
            return ok(map("showAll", server.baseUrl() + "/web/lives", "liveClassInfos", infos));
        });
        server.on("/api/classcenter/teacherlive/reserve", r -> {
            State s = state(server);
            String videoId = r.param("videoId", "");
            for (String[] live : s.lives) {
                if (live[0].equals(videoId) && "1".equals(live[2])) {
                    s.reserved.add(videoId);
                    return ok(null);
                }
            }
            return "{\"status\":1,\"message\":\"no such coming lesson\"}";
        });
        server.on("/api/classcenter/dsp", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topQuickEntry", state(server).topQuickEntry);
            data.put("middleBanner", 11);
            data.put("topBanner", map("aids", Arrays.asList("101", "102"), "groupId", 5));
            data.put("hot", map("top", Arrays.asList(201), "bottom", Arrays.asList(202, 203),
                    "showAll", server.baseUrl() + "/web/hot"));
            data.put("activities", Arrays.asList(301, 302));
            return ok(data);
        });
        server.on("/api/classcenter/categories", r -> {
            List<Map<String, Object>> categories = new ArrayList<>();
            String[] names = {"日语", "英语", "韩语", "法语", "考研"};
            for (int i = 0; i < names.length; i++) {
                categories.add(map("categoryId", i + 1, "categoryName", names[i], "categoryImg", "",
                        "categoryLink", server.baseUrl() + "/web/category?id=" + (i + 1)));
            }
            return ok(map("categories", categories, "categoryBgImageUrl", ""));
        });
        server.on("/api/classcenter/guesslike", r -> {
            int count = Integer.parseInt(r.param("count", "20"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : state(server).guessLike) {
                if (list.size() >= count) {
                    break;
                }
                list.add(map("classId", c[0], "className", c[1], "imgUrl", "", "tags", "直播",
                        "linkUrl", server.baseUrl() + "/web/class?id=" + c[0], "commentInfo", map("score", "98")));
            }
            return ok(list);
        });
        server.on("/api/classcenter/explore", r -> {
            State s = state(server);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] e : s.explore) {
                list.add(map("id", e[0], "type", e[1], "title", e[2], "imgUrl", "", "tags", "1".equals(e[1]) ? "测评" : "",
                        "viewCount", s.views.getOrDefault(e[0], 0),
                        "linkUrl", server.baseUrl() + "/web/explore?id=" + e[0]));
            }
            return ok(list);
        });
        server.on("/api/classcenter/explore/pv", r -> {
            State s = state(server);
            String id = r.param("lessonId", "");
            for (String[] e : s.explore) {
                if (e[0].equals(id)) {
                    s.views.merge(id, 1, Integer::sum);
                    return ok(s.views.get(id));
                }
            }
            return "{\"status\":1,\"message\":\"no such class\"}";
        });
        server.on("/api/classcenter/heartchoose", r -> {
            State s = state(server);
            List<Map<String, Object>> classes = new ArrayList<>();
            for (String[] c : s.chosen) {
                classes.add(map("classId", Integer.parseInt(c[0]), "className", c[1], "classImg", "",
                        "picked", s.taken.contains(c[0]), "states", 0));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("learningCount", s.learningCount);
            data.put("showAll", server.baseUrl() + "/web/chosen");
            data.put("topicId", 7);
            data.put("areaId", 3);
            data.put("maxPickCount", s.maxPickCount);
            data.put("hidden", s.heartChooseHidden);
            data.put("selectionClassInfo", classes);
            return ok(data);
        });
        server.on("/api/classcenter/heartchoose/get", r -> {
            State s = state(server);
            String classId = r.param("classId", "");
            boolean offered = false;
            for (String[] c : s.chosen) {
                offered |= c[0].equals(classId);
            }
            if (!offered || s.taken.contains(classId) || s.taken.size() >= s.maxPickCount) {
                return "{\"status\":1,\"message\":\"cannot take this class\"}";
            }
            s.taken.add(classId);
            s.learningCount++;
            return ok(null);
        });
    }

    /** A one-page PDF showing the text. */
    static String pdf(String text) {
        String content = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString();
    }

    private static final java.text.SimpleDateFormat DAY = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);

    /** The day (yyyy-MM-dd) at midnight; today when it does not parse. */
    private static java.util.Calendar dayOf(String date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        try {
            c.setTime(DAY.parse(date));
        } catch (java.text.ParseException e) {
            c.setTime(new java.util.Date());
        }
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c;
    }

    /** 0 no task that day (not a study day of the class's plan, Monday to Friday without one), 1 tasks to do, 2 done. */
    private static int taskStatus(State s, String classId, java.util.Calendar day) {
        String date = DAY.format(day.getTime());
        if (s.doneDays.containsKey(classId) && s.doneDays.get(classId).contains(date)) {
            return 2;
        }
        String days = s.plans.containsKey(classId) ? s.plans.get(classId)[1] : "1,2,3,4,5";
        String weekDay = String.valueOf(day.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        return Arrays.asList(days.split(",")).contains(weekDay) ? 1 : 0;
    }

    private static List<Map<String, Object>> finishedUsers(State s, String classId) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (String[] u : s.finishedClassmates.getOrDefault(classId, new ArrayList<>())) {
            users.add(map("userId", Integer.parseInt(u[0]), "userName", u[1],
                    "praiseStatus", s.praised.contains(classId + "/" + u[0]) ? 1 : 0));
        }
        return users;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("message", "ok");
        answer.put("data", data);
        return GSON.toJson(answer);
    }
}
