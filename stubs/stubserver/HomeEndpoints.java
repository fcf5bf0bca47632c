/*
 * Part of the web API's stand-in (see StubServer): the endpoints of part "home" (study home,
 * check-in, interest labels, recommended lessons). They answer from their own state: the labels a
 * user submitted decide whether the study home says tags are chosen, check-ins and accepted
 * lessons are kept, and the info flow pages through its own article list.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeEndpoints {

    private static final Gson GSON = new Gson();
    /** The interest labels: each category's name, then its sub-labels (ids category * 100 + 1, 2). */
    private static final String[][] LABELS = {{"英语", "四六级", "考研英语"}, {"日语", "日语入门", "日语能力考"}, {"韩语", "韩语入门", "TOPIK"}};

    /** The state kept by these endpoints. */
    public static final class State {
        /** Chosen sub-label ids; empty until the user submits labels. */
        public final List<Integer> chosenSubLabels = new ArrayList<>();
        public boolean labelsSubmitted;
        /** 1 while the new-user gift has not been taken. */
        public int directPage = 0;
        public boolean newRegister;
        public final List<String> checkInDates = new ArrayList<>();
        /** The old study tab's entrance block (card 10): title to link. */
        public final Map<String, String> entrances = new LinkedHashMap<>();
        /** The app configuration's check-in pictures ("signInIcon" block: signBtnIcon, buildBtn, ...). */
        public final Map<String, String> checkInIcons = new LinkedHashMap<>();
        /** The name the check-in card shows for the user. */
        public String checkInUserName = "学员";
        public final List<String> viewLinks = new ArrayList<>();
        public final List<String> acceptedClassIds = new ArrayList<>();
        public boolean giftTaken;
        /** A running check-in challenge, or null. */
        public String challengeId = "c1";
        public int articleCount = 20;
        /** Card ids of the study structure, in order. */
        public List<String> cards = new ArrayList<>(Arrays.asList("15", "16", "17", "3"));
        /** Searchable titles per search category (classlist, myclasslist, questionlist, joblist, grouplist). */
        public final Map<String, List<String>> searchable = new LinkedHashMap<>();
        /** The user's study level and growth value. */
        public int level = 2;
        public String growth = "35";
        /** The user's messages: msg_id, msg_title, msg_scheme, msg_time_stamp. */
        public final List<Map<String, Object>> messages = new ArrayList<>();
        /** The first-run guide's recommended categories: category id to name. */
        public final Map<String, String> guideCategories = new LinkedHashMap<>();
        /** The courses recommended per guide category: class id to name, in order. */
        public final Map<String, Map<String, String>> guideCourses = new LinkedHashMap<>();
        /** The my-class header's user info: name, avatar, coins, credits, classes studied, sign-up (punch) status before today's punch. */
        public String userName = "学员";
        public String userPhoto = "";
        public String coins = "12";
        public String credits = "30";
        public String classesStudied = "2";
        public int signupStatus = 2;
        /** The devices bound to the account (device_id, device_name); more than maxDevices answers 11. */
        public final List<Map<String, String>> devices = new ArrayList<>();
        public int maxDevices = 3;
        /** Accounts signed in on this device; more than five answers 12. */
        public int accountsOnDevice = 1;
    }

    private HomeEndpoints() {
    }

    public static State state(StubServer server) {
        return (State) server.state.computeIfAbsent("home", k -> new State());
    }

    static void register(StubServer server) {
        server.on("/api/study/guide", r -> {
            State s = state(server);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("selectedTag", s.labelsSubmitted);
            data.put("directPage", s.giftTaken ? 0 : s.directPage);
            data.put("newRegister", s.newRegister);
            return ok(data);
        });
        server.on("/api/study/challenge", r -> {
            State s = state(server);
            if (s.challengeId == null) {
                return "{\"status\":1,\"message\":\"no challenge\"}";
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", s.challengeId);
            data.put("status", "1");
            data.put("description", "21天打卡挑战");
            return ok(data);
        });
        server.on("/api/checkin", r -> {
            State s = state(server);
            String date = r.param("date", "");
            if (date.isEmpty()) {
                return "{\"status\":1,\"message\":\"no date\"}";
            }
            if (!s.checkInDates.contains(date)) {
                s.checkInDates.add(date);
            }
            return ok(checkInCard(s, date));
        });
        server.on("/api/checkin/info", r -> {
            State s = state(server);
            String date = r.param("date", "");
            if (!s.checkInDates.contains(date)) {
                return "{\"status\":1,\"message\":\"not checked in\"}";
            }
            return ok(checkInCard(s, date));
        });
        server.on("/api/app/config", r -> ok(Collections.singletonMap("signInIcon", state(server).checkInIcons)));
        server.on("/api/study/viewlink", r -> {
            state(server).viewLinks.add(r.param("link", ""));
            return ok(null);
        });
        server.on("/api/study/structure", r -> {
            State s = state(server);
            List<Map<String, Object>> items = new ArrayList<>();
            for (String id : s.cards) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("cardId", id);
                item.put("title", "card " + id);
                items.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userType", s.acceptedClassIds.isEmpty() ? "new" : "learning");
            data.put("items", items);
            return ok(data);
        });
        server.on("/api/study/card", r -> card(state(server), server, r.userId, r.param("cardId", "")));
        server.on("/api/study/infoflow", r -> {
            State s = state(server);
            int page = Integer.parseInt(r.param("page", "1"));
            int limit = Integer.parseInt(r.param("limit", "15"));
            List<Map<String, Object>> beans = new ArrayList<>();
            for (int i = (page - 1) * limit; i < Math.min(page * limit, s.articleCount); i++) {
                Map<String, Object> article = new LinkedHashMap<>();
                article.put("articleId", "a" + (i + 1));
                article.put("title", "文章 " + (i + 1));
                article.put("tag", "学习方法");
                article.put("articleUrl", server.baseUrl() + "/article/" + (i + 1));
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("cardType", "103");
                bean.put("data", article);
                beans.add(bean);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasMore", page * limit < s.articleCount);
            data.put("informationBeans", beans);
            return ok(data);
        });
        server.on("/api/class/list/static", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> c : LessonEndpoints.classes(server, r.userId).entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("classId", c.getKey());
                item.put("classShortName", c.getValue().get("class_short_name"));
                item.put("beginTime", c.getValue().get("class_begin_time"));
                item.put("expiredTime", c.getValue().get("class_end_time"));
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("classList", list);
            data.put("testScheduleList", HjdataEndpoints.table(server, "testLessons").values());
            return ok(data);
        });
        server.on("/api/class/list/dynamic", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : r.param("classIds", "").split(",")) {
                if (LessonEndpoints.classes(server, r.userId).containsKey(id)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("classId", id);
                    list.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("dynamicDataList", list);
            return ok(data);
        });
        server.on("/api/class/report", r -> {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("level", state(server).level);
            content.put("growth_value", state(server).growth);
            content.put("gap", "65");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("content", content);
            return GSON.toJson(answer);
        });
        server.on("/api/message/list", r -> {
            long since = Long.parseLong(r.param("since", "0"));
            List<Map<String, Object>> newer = new ArrayList<>();
            for (Map<String, Object> m : state(server).messages) {
                if (((Number) m.get("msg_id")).longValue() > since) {
                    newer.add(m);
                }
            }
            return ok(newer);
        });
        server.on("/api/search/category", r -> {
            State s = state(server);
            String type = r.param("type", "");
            String key = r.param("key", "");
            int page = Integer.parseInt(r.param("page", "1"));
            List<String> found = new ArrayList<>();
            for (String title : s.searchable.getOrDefault(type, new ArrayList<>())) {
                if (title.contains(key)) {
                    found.add(title);
                }
            }
            int pageSize = 10;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, found.size()); i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", found.get(i));
                item.put("grouplist".equals(type) ? "schemeUrl" : "scheme_url", "hujiangclass3://classindex?classId=" + (i + 1));
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            data.put("has_more", page * pageSize < found.size());
            return ok(data);
        });
        server.on("/api/label/all", r -> {
            List<Map<String, Object>> tags = new ArrayList<>();
            for (int i = 0; i < LABELS.length; i++) {
                List<Map<String, Object>> subs = new ArrayList<>();
                for (int j = 1; j < LABELS[i].length; j++) {
                    Map<String, Object> sub = new LinkedHashMap<>();
                    sub.put("tagId", (i + 1) * 100 + j);
                    sub.put("tagName", LABELS[i][j]);
                    subs.add(sub);
                }
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("tagId", i + 1);
                tag.put("tagName", LABELS[i][0]);
                tag.put("tagImage", "tag" + (i + 1));
                tag.put("subTags", subs);
                tags.add(tag);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("schoolTags", tags);
            return ok(data);
        });
        server.on("/api/label/user", r -> {
            Map<Integer, List<Integer>> byTag = new LinkedHashMap<>();
            for (Integer sub : state(server).chosenSubLabels) {
                byTag.computeIfAbsent(sub / 100, k -> new ArrayList<>()).add(sub);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, List<Integer>> e : byTag.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("tagId", e.getKey());
                item.put("subTagIds", e.getValue());
                list.add(item);
            }
            return ok(list);
        });
        server.on("/api/label/submit", r -> {
            State s = state(server);
            s.chosenSubLabels.clear();
            for (String id : r.param("tagIds", "").split(",")) {
                if (!id.isEmpty()) {
                    s.chosenSubLabels.add(Integer.parseInt(id));
                }
            }
            s.labelsSubmitted = true;
            Map<String, Object> data = new LinkedHashMap<>();
            // Labels lead on to choosing classes in the first chosen label's category (its name);
            // skipping (no labels) ends the flow.
            data.put("nextStep", s.chosenSubLabels.isEmpty() ? 0 : 1);
            data.put("prompt", s.chosenSubLabels.isEmpty() ? "" : LABELS[s.chosenSubLabels.get(0) / 100 - 1][0]);
            return ok(data);
        });
        server.on("/api/guide/recommend/category", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> e : state(server).guideCategories.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("category_id", e.getKey());
                item.put("category_name", e.getValue());
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("category_list", list);
            return ok(data);
        });
        server.on("/api/guide/recommend/course", r -> {
            // Pages of 10, counted from 1.
            Map<String, String> courses = state(server).guideCourses.get(r.param("categoryId", ""));
            List<Map.Entry<String, String>> all = courses == null ? new ArrayList<>() : new ArrayList<>(courses.entrySet());
            int from = (Integer.parseInt(r.param("page", "1")) - 1) * 10;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = Math.max(from, 0); i < Math.min(from + 10, all.size()); i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("class_id", all.get(i).getKey());
                item.put("class_name", all.get(i).getValue());
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("class_list", list);
            data.put("show_more", from + 10 < all.size());
            return ok(data);
        });
        server.on("/api/recommend/lessons", r -> {
            State s = state(server);
            List<Map<String, Object>> free = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                Map<String, Object> lesson = new LinkedHashMap<>();
                lesson.put("classId", String.valueOf(1000 + i));
                lesson.put("classShortName", "免费课程 " + i);
                lesson.put("acceptUserCount", 100L * i);
                lesson.put("classOriPrice", "99");
                lesson.put("isFree", true);
                free.add(lesson);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("acceptLimit", 2);
            data.put("moreRecommendFreeClasses", free);
            data.put("moreRecommendChargeClasses", new ArrayList<>());
            return ok(data);
        });
        server.on("/api/recommend/accept", r -> {
            State s = state(server);
            for (String id : r.param("classIds", "").split(",")) {
                if (!id.isEmpty()) {
                    s.acceptedClassIds.add(id);
                }
            }
            s.giftTaken = true;
            return ok(s.acceptedClassIds.size());
        });
        registerUser(server);
    }

    /** The my-class header's user info, the avatar upload and the account's bound devices. */
    private static void registerUser(StubServer server) {
        server.on("/api/user/info", r -> {
            State s = state(server);
            if (r.param("token", "").isEmpty()) {
                return "{\"status\":1,\"message\":\"not signed in\"}";
            }
            if (s.devices.size() > s.maxDevices) {
                return "{\"status\":11,\"message\":\"too many devices\"}";
            }
            if (s.accountsOnDevice > 5) {
                return "{\"status\":12,\"message\":\"too many accounts\"}";
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_name", s.userName);
            data.put("user_photo", s.userPhoto);
            data.put("hj_currency", s.coins);
            data.put("hj_credit", s.credits);
            data.put("hj_studyed_class_num", s.classesStudied);
            // 1: punched today.
            data.put("signup_status", HjdataEndpoints.punchDays(server, r.userId).contains(java.time.LocalDate.now().toString()) ? 1 : s.signupStatus);
            return ok(data);
        });
        server.on("/api/user/avatar", r -> {
            if (r.param("image", "").isEmpty()) {
                return "{\"status\":1,\"message\":\"no image\"}";
            }
            State s = state(server);
            s.userPhoto = server.baseUrl() + "/images/avatar_" + Math.abs(r.param("image", "").hashCode()) + ".jpg";
            return ok(java.util.Collections.singletonMap("url", s.userPhoto));
        });
        server.on("/api/user/devices", r -> ok(state(server).devices));
        server.on("/api/user/devices/unbind", r -> {
            boolean removed = state(server).devices.removeIf(d -> d.get("device_id").equals(r.param("device_id", "")));
            return removed ? ok(state(server).devices.size()) : "{\"status\":1,\"message\":\"no such device\"}";
        });
    }

    private static String card(State s, StubServer server, String userId, String cardId) {
        switch (cardId) {
            case "15": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("lessonTotal", 40);
                data.put("studyLessonTotal", 3 * s.checkInDates.size());
                return ok(data);
            }
            case "16": {
                // The user's classes, each with its current lesson (its first recorded one that neither its row nor the user's
                // study records mark studied), or a locked one where none is left; valid until its end day.
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> c : LessonEndpoints.classes(server, userId).entrySet()) {
                    Map<String, Object> lesson = java.util.Collections.singletonMap("hasLocked", true);
                    java.util.Set<String> studied = HjdataEndpoints.studied(server, userId, c.getKey());
                    for (Map<String, Object> l : HjdataEndpoints.lessons(server, c.getKey())) {
                        if (!"true".equals(String.valueOf(l.get("is_study"))) && !studied.contains(String.valueOf(l.get("lesson_id")))) {
                            lesson = new LinkedHashMap<>();
                            lesson.put("lessonId", l.get("lesson_id"));
                            lesson.put("lessonName", l.get("lesson_name"));
                            lesson.put("contentType", 1);
                            lesson.put("contentName", l.get("lesson_name"));
                            break;
                        }
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("classId", c.getKey());
                    item.put("className", c.getValue().get("class_short_name"));
                    item.put("isValidate", String.valueOf(c.getValue().getOrDefault("class_end_time", "9999-12-31"))
                            .compareTo(java.time.LocalDate.now().toString()) >= 0);
                    item.put("lesson", lesson);
                    list.add(item);
                }
                return GSON.toJson(java.util.Collections.singletonMap("classRecommendList", list));
            }
            case "17":
                return ok(s.acceptedClassIds.size());
            case "10": {
                List<Map<String, Object>> blocks = new ArrayList<>();
                for (Map.Entry<String, String> e : s.entrances.entrySet()) {
                    Map<String, Object> block = new LinkedHashMap<>();
                    block.put("title", e.getKey());
                    block.put("link", e.getValue());
                    blocks.add(block);
                }
                return GSON.toJson(java.util.Collections.singletonMap("showData", blocks));
            }
            default:
                return "{\"status\":1,\"message\":\"no card " + cardId + "\"}";
        }
    }

    /** The day's check-in card (CheckInBean fields). */
    private static Map<String, Object> checkInCard(State s, String date) {
        Map<String, Object> calendar = new LinkedHashMap<>();
        calendar.put("time", date);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_name", s.checkInUserName);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("signInCalendarDay", calendar);
        card.put("userInfo", user);
        card.put("totalSignInCount", s.checkInDates.size());
        card.put("signInRanking", 1);
        card.put("hasSignedToday", true);
        return card;
    }

    private static String ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("message", "ok");
        answer.put("data", data);
        return GSON.toJson(answer);
    }
}
