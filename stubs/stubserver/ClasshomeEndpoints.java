/*
 * Part of the web API's stand-in (see StubServer): the class intro endpoints of part classhome.
 * A class's intro (the class_detail fields: class_name, summary, class_formal_id, total_lesson_num ...)
 * is the server's own state, put there with putClassDetail; it goes out with its intro lesson (by default the
 * class's own, served at /files/intro/<id>). Opening a free experience class adds
 * "userId:classId" to openedClasses and the class to the user's classes. A class's outline (units with unit_name and lesson_list) is put
 * there with putOutline. The experience classes' categories (code, name) are experienceCategories. The study report
 * (level, growth_value, gap, share texts ...) is studyReport; a week's measures (name, mine, average),
 * by the week's first day, are weekReports. Collected classes are "token:classId" in collections; a
 * lesson may be downloaded (downloadauth) when some class offers it as a trial lesson or it is in the units
 * of one of the user's classes (LessonEndpoints.classes). A class's
 * extension offer is in extensions; extending pays one study coin (coins, by user id) a day.
 * The experience centre lists experienceClasses (the hot ones, or a category's); the class centre's
 * categories (with their activity banner) are centerCategories and its classes centerClasses; a
 * keyword keeps the classes whose name or short name holds it.
 * The new class homepage's class tab, schedule, teacher survey and operation data are kept by class
 * id in homePage(server, "tab"|"schedule"|"survey"|"operation"); an auto-paper lesson's paper is
 * made on its first request and kept in homePage(server, "paper") by "classId:lessonId". The student's
 * name on a class's admission letter is homePage(server, "student") by class id. The live-lesson home's
 * list tab shows the class's live reservations (HjdataEndpoints.putLiveReservation, the live calendar's too)
 * still to come (type 1) or gone (type 2), and a class in homePage(server, "newPackage") has a new live package. A reserved lesson's intensive package
 * (packageStatus, items with contentKey, contentName, contentType ...) is homePage(server, "package") by reservation id.
 * The free experience classes' list (experience/index) is experienceClasses; an experience class's
 * index (formal_class_id, class_name, progress, lessons with lesson_id, lesson_name,
 * lesson_download_path) is kept by class id in experienceIndex.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClasshomeEndpoints {
    private ClasshomeEndpoints() {
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> classDetails(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("classhome.classDetails", k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }

    public static void putClassDetail(StubServer server, String classId, Map<String, Object> detail) {
        classDetails(server).put(classId, detail);
    }

    @SuppressWarnings("unchecked")
    public static java.util.Set<String> openedClasses(StubServer server) {
        return (java.util.Set<String>) server.state.computeIfAbsent("classhome.opened", k -> ConcurrentHashMap.newKeySet());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, List<Map<String, Object>>> outlines(StubServer server) {
        return (Map<String, List<Map<String, Object>>>) server.state.computeIfAbsent("classhome.outlines", k -> new ConcurrentHashMap<String, List<Map<String, Object>>>());
    }

    public static void putOutline(StubServer server, String classId, List<Map<String, Object>> units) {
        outlines(server).put(classId, units);
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> experienceCategories(StubServer server) {
        return (List<Map<String, Object>>) server.state.computeIfAbsent("classhome.experienceCategories", k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> studyReport(StubServer server) {
        return (Map<String, Object>) server.state.computeIfAbsent("classhome.studyReport", k -> new ConcurrentHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, List<Map<String, Object>>> weekReports(StubServer server) {
        return (Map<String, List<Map<String, Object>>>) server.state.computeIfAbsent("classhome.weekReports", k -> new ConcurrentHashMap<String, List<Map<String, Object>>>());
    }

    /** A class's detail goes out with its intro lesson: the one put, else the class's own intro named after it. */
    private static String classAnswer(Gson gson, StubServer server, String classId) {
        Map<String, Object> detail = classDetails(server).get(classId);
        Map<String, Object> a = new LinkedHashMap<>();
        if (detail == null) {
            a.put("status", -1);
            a.put("message", "没有这个班级");
        } else {
            Map<String, Object> intro = new LinkedHashMap<>();
            intro.put("lesson_id", classId);
            intro.put("lesson_name", detail.get("class_name"));
            intro.put("lesson_version", "1");
            intro.put("lesson_download_path", server.baseUrl() + "/files/intro/" + classId);
            Map<String, Object> shown = new LinkedHashMap<>(detail);
            shown.putIfAbsent("class_intro_info", intro);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("class_detail", shown);
            a.put("status", 0);
            a.put("message", "");
            a.put("content", content);
        }
        return gson.toJson(a);
    }

    /**
     * A class's own intro lesson (/files/intro/<id>) as the lesson player (ZenreVanActivity) plays it once
     * unpacked: a zip of a version 4 index.xml (the class name as its title, its summary on one page) and
     * its sound index.hjmp3, one second of silence (a WAV).
     */
    private static byte[] introLesson(Map<String, Object> detail) {
        String name = String.valueOf(detail.get("class_name")).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
        String index = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lesson>\n <version number=\"4\" duration=\"1\" subtitle=\"" + name
                + "\" media=\"audio\"/>\n <page pageindex=\"1\" timestamp=\"00:01\" pagetitle=\"" + name + "\">\n  <ele type=\"text\" x=\"0\" y=\"0\""
                + " width=\"600\" height=\"100\"><content><![CDATA[" + detail.getOrDefault("summary", "") + "]]></content></ele>\n </page>\n</lesson>\n";
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + 8000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8000);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("index.xml"));
            out.write(index.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            out.putNextEntry(new java.util.zip.ZipEntry("index.hjmp3"));
            out.write(wav.array());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return zip.toByteArray();
    }

    /** The classes each user token has collected, as "token:classId". */
    @SuppressWarnings("unchecked")
    public static java.util.Set<String> collections(StubServer server) {
        return (java.util.Set<String>) server.state.computeIfAbsent("classhome.collections", k -> ConcurrentHashMap.newKeySet());
    }

    /** A lesson that some class offers as a trial lesson (class_auditions), or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> trialLesson(StubServer server, String lessonId) {
        for (Map<String, Object> detail : classDetails(server).values()) {
            Object list = detail.get("class_auditions");
            if (list instanceof List) {
                for (Map<String, Object> lesson : (List<Map<String, Object>>) list) {
                    if (lessonId.equals(String.valueOf(lesson.get("lesson_id")))) {
                        return lesson;
                    }
                }
            }
        }
        return null;
    }

    /** A lesson in the units (HjdataEndpoints.lessons) of one of the user's classes, or null. */
    private static Map<String, Object> classLesson(StubServer server, String userId, String lessonId) {
        for (String classId : LessonEndpoints.classes(server, userId).keySet()) {
            for (Map<String, Object> lesson : HjdataEndpoints.lessons(server, classId)) {
                if (lessonId.equals(String.valueOf(lesson.get("lesson_id")))) {
                    return lesson;
                }
            }
        }
        return null;
    }

    /** A class's extension offer (class_name, class_expired_date, class_delay_day/info/reason, contact_365, times_left). */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> extensions(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("classhome.extensions", k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }

    /** Each user's study coins, by user id. */
    @SuppressWarnings("unchecked")
    public static Map<String, Double> coins(StubServer server) {
        return (Map<String, Double>) server.state.computeIfAbsent("classhome.coins", k -> new ConcurrentHashMap<String, Double>());
    }

    /** The experience classes of the experience centre (class_id, class_name, teacher_name, total_lesson_num, hot, category). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> experienceClasses(StubServer server) {
        return (List<Map<String, Object>>) server.state.computeIfAbsent("classhome.experienceClasses", k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>());
    }

    /** The experience classes' index pages by class id (the class_detail fields). */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> experienceIndex(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("classhome.experienceIndex", k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }

    /** The class centre's categories by code (code, name, level, sub_list) and its classes (as experienceClasses, with category). */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> centerCategories(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("classhome.centerCategories", k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> centerClasses(StubServer server) {
        return (List<Map<String, Object>>) server.state.computeIfAbsent("classhome.centerClasses", k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>());
    }

    /** The tool tab of each class homepage by class id (classShortName, expiredTime, isOpen, isExamClass, examInfo, serviceModels, toolsModels, ...). */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> homePageTools(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("classhome.tools", k -> new ConcurrentHashMap<String, Map<String, Object>>());
    }

    /** One of the new class homepage's answers ("tab", "schedule", "survey", "operation", "paper") by class id. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> homePage(StubServer server, String kind) {
        return (Map<String, Object>) server.state.computeIfAbsent("classhome.homepage." + kind, k -> new ConcurrentHashMap<String, Object>());
    }

    private static String dataAnswer(Gson gson, Object data) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", data == null ? 404 : 0);
        a.put("message", data == null ? "没有数据" : "");
        a.put("data", data);
        return gson.toJson(a);
    }

    /** The classes of a list request: the hot ones (class_type 1) or a category's, each with every text field. */
    private static Map<String, Object> classList(List<Map<String, Object>> classes, StubServer.Request r) {
        boolean hotOnly = "1".equals(r.param("class_type", "0"));
        String category = r.param("category_id", "0");
        String keyword = r.param("keyword", "");
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Map<String, Object> c : classes) {
            if ((!hotOnly || Boolean.TRUE.equals(c.get("hot"))) && ("0".equals(category) || category.equals(String.valueOf(c.get("category"))))
                    && (String.valueOf(c.get("class_name")).contains(keyword) || String.valueOf(c.get("class_short_name")).contains(keyword))) {
                // The server sends every text field of a class, empty where it has none.
                Map<String, Object> row = new LinkedHashMap<>(c);
                for (String k : new String[]{"class_name", "class_short_name", "class_midle_icon_url", "class_big_icon_url", "class_origin_price",
                        "class_open_time", "class_end_time", "class_valid_date", "class_key", "class_now_price", "class_pc_price",
                        "teacher_name", "summary", "promotion_img_url", "contact_qq", "contact_phone", "special_promotion_img_url"}) {
                    row.putIfAbsent(k, "");
                }
                list.add(row);
            }
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("show_more", false);
        content.put("index", 1);
        content.put("class_list", list);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", 0);
        a.put("content", content);
        return a;
    }

    static void register(StubServer server) {
        Gson gson = new Gson();
        server.on("/v3/classcenter/classlist", r -> gson.toJson(classList(centerClasses(server), r)));
        server.on("/v3/classcenter/categorylist", r -> {
            List<Map<String, Object>> data = new java.util.ArrayList<>(centerCategories(server).values());
            data.sort(java.util.Comparator.comparing(c -> String.valueOf(c.get("code"))));
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("status", 0);
            a.put("data", data);
            return gson.toJson(a);
        });
        server.on("/v3/classcenter/GetSubCategoryConfig", r -> {
            Map<String, Object> category = centerCategories(server).get(r.param("parentCategoryid", ""));
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("status", category == null ? -1 : 0);
            a.put("content", category);
            return gson.toJson(a);
        });
        server.on("/v3/classcenter/activebanner", r -> {
            Map<String, Object> category = centerCategories(server).get(r.param("categoryId", ""));
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("status", 0);
            a.put("content", category == null ? null : category.get("banner"));
            return gson.toJson(a);
        });
        server.on("/v3/classcenter/experienceclasslist", r -> gson.toJson(classList(experienceClasses(server), r)));
        server.on("/api/experience/index", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("content", experienceClasses(server));
            return gson.toJson(answer);
        });
        server.on("/api/experience/classindex", r -> {
            Map<String, Object> detail = experienceIndex(server).get(r.param("classId", ""));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", detail == null ? 1 : 0);
            if (detail != null) {
                answer.put("content", java.util.Collections.singletonMap("class_detail", detail));
            } else {
                answer.put("message", "no such class");
            }
            return gson.toJson(answer);
        });
        server.on("/api/class/extension", r -> {
            Map<String, Object> offer = extensions(server).get(r.param("classId", ""));
            Map<String, Object> a = new LinkedHashMap<>();
            if (offer == null) {
                a.put("status", -1);
                a.put("message", "没有这个班级");
                return gson.toJson(a);
            }
            Map<String, Object> content = new LinkedHashMap<>(offer);
            content.put("hj_credit", String.valueOf(coins(server).getOrDefault(r.param("userId", ""), 0.0)));
            boolean canExtend = ((Number) offer.getOrDefault("times_left", 0)).intValue() > 0;
            a.put("status", canExtend ? 0 : 2);
            a.put("message", canExtend ? "" : "不能再延期");
            a.put("content", content);
            return gson.toJson(a);
        });
        server.on("/api/class/extension/confirm", r -> {
            Map<String, Object> body = gson.fromJson(r.body, Map.class);
            Map<String, Object> offer = extensions(server).get(String.valueOf(body.get("classId")));
            String userId = String.valueOf(body.get("userId"));
            int days = Integer.parseInt(String.valueOf(body.get("days")));
            double balance = coins(server).getOrDefault(userId, 0.0);
            Map<String, Object> a = new LinkedHashMap<>();
            if (offer == null || ((Number) offer.getOrDefault("times_left", 0)).intValue() <= 0 || balance < days) {
                a.put("status", 1);
                a.put("message", "延期失败");
                return gson.toJson(a);
            }
            coins(server).put(userId, balance - days);
            offer.put("times_left", ((Number) offer.get("times_left")).intValue() - 1);
            offer.put("class_expired_date", java.time.LocalDate.parse(String.valueOf(offer.get("class_expired_date"))).plusDays(days).toString());
            offer.put("last_reason", body.get("reason"));
            a.put("status", 0);
            a.put("message", "");
            return gson.toJson(a);
        });
        server.on("/api/class/collection", r -> {
            String key = r.param("token", "") + ":" + r.param("classId", "");
            Map<String, Object> a = new LinkedHashMap<>();
            if (r.param("token", "").isEmpty() || !classDetails(server).containsKey(r.param("classId", ""))) {
                a.put("status", -1);
                a.put("message", "收藏失败");
            } else {
                boolean changed = "add".equals(r.param("action", "")) ? collections(server).add(key) : collections(server).remove(key);
                a.put("status", changed ? 0 : 1);
                a.put("message", changed ? "" : "没有变化");
            }
            return gson.toJson(a);
        });
        server.on("/api/lesson/downloadauth", r -> {
            Map<String, Object> lesson = trialLesson(server, r.param("lessonId", ""));
            lesson = lesson != null ? lesson : classLesson(server, r.userId, r.param("lessonId", ""));
            Map<String, Object> a = new LinkedHashMap<>();
            if (lesson == null) {
                a.put("status", 403);
                a.put("message", "没有下载权限");
            } else {
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("url", lesson.get("lesson_download_path"));
                content.put("type", 0);
                a.put("status", 0);
                a.put("content", content);
            }
            return gson.toJson(a);
        });
        server.on("/api/class/detail", r -> classAnswer(gson, server, r.param("classId", "")));
        server.onBinary("/files/intro/*", r -> {
            Map<String, Object> detail = classDetails(server).get(r.path.substring("/files/intro/".length()));
            return detail == null ? null : new StubServer.Binary(introLesson(detail), "application/zip");
        });
        server.on("/api/class/open", r -> {
            Map<String, Object> body = gson.fromJson(r.body, Map.class);
            String classId = body == null ? "" : String.valueOf(body.get("classId"));
            Map<String, Object> a = new LinkedHashMap<>();
            if (!classDetails(server).containsKey(classId)) {
                a.put("status", -1);
                a.put("message", "没有这个班级");
            } else if (!openedClasses(server).add(body.get("userId") + ":" + classId)) {
                a.put("status", 6);
                a.put("message", "已经开通过了");
            } else {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("class_short_name", classDetails(server).get(classId).get("class_name"));
                row.put("class_kind", 1);
                row.put("is_exp_class", "true");
                LessonEndpoints.classes(server, r.userId).put(classId, row);
                a.put("status", 0);
                a.put("message", "开通成功");
            }
            return gson.toJson(a);
        });
        server.on("/api/class/outline", r -> {
            List<Map<String, Object>> units = outlines(server).get(r.param("classId", ""));
            Map<String, Object> a = new LinkedHashMap<>();
            if (units == null) {
                a.put("status", -1);
                a.put("message", "没有这个班级");
            } else {
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("outline_list", units);
                a.put("status", 0);
                a.put("content", content);
            }
            return gson.toJson(a);
        });
        server.on("/v3/classcenter/experiencecategorylist", r -> {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("classification_list", experienceCategories(server));
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("status", 0);
            a.put("content", content);
            return gson.toJson(a);
        });
        server.on("/api/study/report", r -> {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("status", 0);
            a.put("content", studyReport(server).isEmpty() ? null : studyReport(server));
            return gson.toJson(a);
        });
        server.on("/api/study/report/week", r -> {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("items", weekReports(server).getOrDefault(r.param("date", ""), List.of()));
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("status", 0);
            a.put("content", content);
            return gson.toJson(a);
        });
        server.on("/api/classhome/tools", r -> {
            Map<String, Object> tools = homePageTools(server).get(r.param("classId", ""));
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("status", tools == null ? 404 : 0);
            a.put("message", tools == null ? "班级不存在" : "");
            a.put("data", tools);
            return gson.toJson(a);
        });
        server.on("/api/classhome/examtime", r -> {
            Map<String, Object> tools = homePageTools(server).get(r.param("classId", ""));
            boolean exam = tools != null && Boolean.TRUE.equals(tools.get("isExamClass"));
            if (exam) {
                Map<String, Object> examInfo = new LinkedHashMap<>();
                examInfo.put("examTime", r.param("examTime", ""));
                examInfo.put("isLate", false);
                tools.put("examInfo", examInfo);
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("status", exam ? 0 : 1);
            a.put("message", exam ? "" : "不是考试班");
            return gson.toJson(a);
        });
        for (String kind : new String[]{"tab", "schedule", "operation"}) {
            server.on("/api/classhome/" + kind, r -> dataAnswer(gson, homePage(server, kind).get(r.param("classId", ""))));
        }
        server.on("/api/classhome/satisfaction", r -> dataAnswer(gson, homePage(server, "survey").get(r.param("classId", ""))));
        server.on("/api/classhome/admission", r -> {
            Object name = homePage(server, "student").get(r.param("classId", ""));
            return dataAnswer(gson, name == null ? null : java.util.Collections.singletonMap("userName", name));
        });
        server.on("/api/live/newpackage", r -> dataAnswer(gson,
                java.util.Collections.singletonMap("isRed", homePage(server, "newPackage").containsKey(r.param("classId", "")))));
        server.on("/api/live/package", r -> dataAnswer(gson, homePage(server, "package").get(r.param("reservationId", ""))));
        server.on("/api/live/schedule", r -> {
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
            boolean toCome = "1".equals(r.param("type", "1"));
            List<Map<String, Object>> items = new java.util.ArrayList<>();
            for (Map<String, Object> row : HjdataEndpoints.liveReservations(server, r.param("classId", ""))) {
                if ((String.valueOf(row.get("endTime")).compareTo(now) > 0) == toCome) {
                    items.add(row);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", items);
            return dataAnswer(gson, data);
        });
        server.on("/api/classhome/autopaper", r -> {
            String key = r.param("classId", "") + ":" + r.param("lessonId", "");
            Object link = homePage(server, "paper").computeIfAbsent(key, k -> server.baseUrl() + "/paper/" + k.replace(':', '/'));
            Map<String, Object> paper = new LinkedHashMap<>();
            paper.put("clientTestLink", link);
            return dataAnswer(gson, paper);
        });
        server.on("/v3/class/intro", r -> classAnswer(gson, server, r.param("classId", "")));
    }
}
