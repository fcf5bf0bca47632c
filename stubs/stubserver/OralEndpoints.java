/*
 * Part of the web API's stand-in (see StubServer): oral practice. It keeps the question groups of each
 * spoken test under "oral.groups" (putGroup) and the classes the user is in under "oral.classes"
 * (joinClass); a submitted report finishes its group with the reports' mean score.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OralEndpoints {
    private OralEndpoints() {
    }

    /** The question groups of a test, in order: itemId, itemName, itemType, items (the sentences), ... */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> groups(StubServer server, String testId) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                server.state.computeIfAbsent("oral.groups", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(testId, k -> new CopyOnWriteArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public static Set<String> classes(StubServer server) {
        return (Set<String>) server.state.computeIfAbsent("oral.classes", k -> ConcurrentHashMap.newKeySet());
    }

    public static void joinClass(StubServer server, String classId) {
        classes(server).add(classId);
    }

    /** Adds a group to a test; its number is its place in the test. */
    public static void putGroup(StubServer server, String testId, Map<String, Object> group) {
        List<Map<String, Object>> groups = groups(server, testId);
        group.put("serialNumber", groups.size() + 1);
        group.putIfAbsent("isFinished", false);
        groups.add(group);
    }

    static Map<String, Object> find(StubServer server, String testId, String itemId) {
        for (Map<String, Object> group : groups(server, testId)) {
            if (itemId.equals(group.get("itemId"))) {
                return group;
            }
        }
        return null;
    }

    public static void register(StubServer server) {
        Gson gson = new Gson();
        server.on("/api/spoken/oral/list", r -> {
            String testId = r.param("testId", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isInClass", classes(server).contains(r.param("classId", "")));
            data.put("reportLink", server.baseUrl() + "/spoken/oral/report?testId=" + testId);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> group : groups(server, testId)) {
                Map<String, Object> summary = new LinkedHashMap<>(group);
                summary.remove("items");
                summary.remove("report");
                items.add(summary);
            }
            data.put("items", items);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("data", data);
            return gson.toJson(answer);
        });
        server.on("/api/spoken/oral/question", r -> {
            Map<String, Object> group = find(server, r.param("testId", ""), r.param("itemId", ""));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", group == null ? -1 : 0);
            answer.put("data", group);
            return gson.toJson(answer);
        });
        server.on("/api/spoken/oral/report/submit", r -> {
            List<Map<String, Object>> reports = gson.fromJson(r.body, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            Map<String, Object> group = reports == null || reports.isEmpty() ? null
                    : find(server, r.param("testId", ""), String.valueOf(reports.get(0).get("itemId")));
            if (group != null) {
                double sum = 0;
                for (Map<String, Object> report : reports) {
                    sum += ((Number) report.getOrDefault("score", 0)).doubleValue();
                }
                group.put("report", reports);
                group.put("score", sum / reports.size());
                group.put("isFinished", true);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("data", java.util.Collections.singletonMap("result", group != null));
            return gson.toJson(answer);
        });
    }
}
