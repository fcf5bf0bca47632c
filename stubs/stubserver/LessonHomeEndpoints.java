/*
 * Part of the web API's stand-in (see StubServer): the smart-class home's endpoints
 * (LearningSystemClassIndexActivity). A class's day batch of tasks, its placement test, exam date,
 * day rank and the classmates who finished are the server's own state (put there through
 * classState); submitting the batch and skipping a stage pre-test change that state.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LessonHomeEndpoints {
    private LessonHomeEndpoints() {
    }

    /** What the server holds of one smart class. */
    public static final class ClassState {
        /** The day's nodes: sections {nodeType "0", sectionId, sectionName, taskFinished, taskItems [{taskItemId, taskName, taskType, taskKey, taskFinished, ...}]}. */
        public final List<Map<String, Object>> nodes = new ArrayList<>();
        /** The placement test still to do (title, description, testUrl), or null. */
        public Map<String, Object> breTest;
        public boolean submitted;
        public boolean examClass;
        public String examTime;
        /** The day's rank, best first: user_id, user_name, user_ico. */
        public final List<Map<String, Object>> rank = new ArrayList<>();
        /** The classmates who finished the batch: user_id, user_name. */
        public final List<Map<String, Object>> finishedUsers = new ArrayList<>();
        /** The page of all the class's lessons, or null. */
        public String seeAllUrl;
        /** The class's ability radar: dimension, color, score, maxScore. */
        public final List<Map<String, Object>> radar = new ArrayList<>();
        /** Stage pre-test id to the status the user set ("2": skipped). */
        public final Map<String, String> stageTests = new ConcurrentHashMap<>();
    }

    public static ClassState classState(StubServer server, String classId) {
        @SuppressWarnings("unchecked")
        Map<String, ClassState> all = (Map<String, ClassState>) server.state.computeIfAbsent("lessonhome.classes",
                k -> new ConcurrentHashMap<String, ClassState>());
        return all.computeIfAbsent(classId, k -> new ClassState());
    }

    private static String answer(Gson gson, int status, String message, String key, Object data) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("status", status);
        a.put("message", message);
        a.put(key, data);
        return gson.toJson(a);
    }

    private static boolean allFinished(ClassState c) {
        for (Map<String, Object> node : c.nodes) {
            if ("0".equals(node.get("nodeType")) && !Boolean.TRUE.equals(node.get("taskFinished"))) {
                return false;
            }
        }
        return true;
    }

    static void register(StubServer server) {
        Gson gson = new Gson();
        server.on("/api/learningsystem/radar", r -> answer(gson, 0, "", "data",
                classState(server, r.param("classId", "")).radar));
        server.on("/api/learningsystem/tasks", r -> {
            ClassState c = classState(server, r.param("classId", ""));
            Map<String, Object> data = new LinkedHashMap<>();
            if ("1".equals(r.param("sync", "0")) && c.breTest != null) {
                data.put("breTest", c.breTest);
                return answer(gson, 0, "", "data", data);
            }
            Map<String, Object> tasks = new LinkedHashMap<>();
            tasks.put("tasks", c.submitted ? new ArrayList<>() : c.nodes);
            tasks.put("allFinish", allFinished(c));
            tasks.put("submit", c.submitted);
            tasks.put("gotoPosition", -1);
            data.put("tasks", tasks);
            if (c.seeAllUrl != null) {
                data.put("seeAllUrl", c.seeAllUrl);
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("finished_count", c.finishedUsers.size());
            data.put("finishedMates", java.util.Collections.singletonMap("content", content));
            return answer(gson, 0, "", "data", data);
        });
        server.on("/api/learningsystem/tasks/submit", r -> {
            ClassState c = classState(server, r.param("classId", ""));
            if (c.submitted || c.nodes.isEmpty() || !allFinished(c)) {
                return answer(gson, 1, "任务未完成", "data", null);
            }
            c.submitted = true;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("level", 1);
            data.put("growthValue", "10");
            data.put("finishedDaysThisWeek", 1);
            data.put("needFinishDaysThisWeek", 5);
            data.put("finishedUsers", c.finishedUsers);
            return answer(gson, 0, "", "data", data);
        });
        server.on("/api/learningsystem/stagetest/skip", r -> {
            ClassState c = classState(server, r.param("classId", ""));
            c.stageTests.put(r.param("stageTestId", ""), r.param("status", ""));
            return answer(gson, 0, "", "data", null);
        });
        server.on("/api/learningsystem/examtime", r -> {
            ClassState c = classState(server, r.param("classId", ""));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("examTime", c.examTime);
            data.put("isExamClass", c.examClass);
            data.put("isLate", false);
            return answer(gson, 0, "", "data", data);
        });
        server.on("/api/learningsystem/examtime/set", r -> {
            ClassState c = classState(server, r.param("classId", ""));
            if (!c.examClass) {
                return answer(gson, 1, "不是考试班", "data", null);
            }
            c.examTime = r.param("examTime", "");
            return answer(gson, 0, "", "data", null);
        });
        server.on("/api/learningsystem/rank", r -> {
            ClassState c = classState(server, r.param("classId", ""));
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("list", c.rank);
            return answer(gson, 0, "", "content", content);
        });
        server.on("/api/learningsystem/finishedmates", r ->
                answer(gson, 0, "", "data", classState(server, r.param("classId", "")).finishedUsers));
    }
}
