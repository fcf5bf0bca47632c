/*
 * Part of the web API's stand-in (see StubServer): the order centre's lists. It keeps each user's
 * orders by kind (lesson, coupon, currency, material) and answers them ten to a page; and the
 * coupons by code (check, verify, the user's list, the classes a coupon is good for); and the
 * topics started in the class communities, the questions asked and the answers, further
 * questions and comments given on the class Q&A pages (as answer calls or as replies in a thread).
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OrdersEndpoints {
    static final int PAGE_SIZE = 10;
    private static final String[] KINDS = {"lesson", "coupon", "currency", "material"};

    private OrdersEndpoints() {
    }

    /** The server's orders of one kind held for a user, oldest first; the lists show them newest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> orders(StubServer server, String kind, String userId) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                server.state.computeIfAbsent("orders." + kind, k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** An order of any kind and user by its id (order_orderid), or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> order(StubServer server, String orderId) {
        for (String kind : KINDS) {
            Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>) server.state.get("orders." + kind);
            for (List<Map<String, Object>> mine : all == null ? new ArrayList<List<Map<String, Object>>>() : all.values()) {
                synchronized (mine) {
                    for (Map<String, Object> o : mine) {
                        if (orderId.equals(String.valueOf(o.get("order_orderid")))) {
                            return o;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The server's coupons by code. A coupon is a map of the app's coupon fields; "owner" (a user
     * id) binds it to that user's list and "classes" lists the classes (class_id, class_name) it
     * is good for.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> coupons(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("coupons", k -> new ConcurrentHashMap<>());
    }

    private static String couponAnswer(Gson gson, List<Map<String, Object>> found) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", found.isEmpty() ? -1 : 0);
        answer.put("message", found.isEmpty() ? "优惠券不存在" : "");
        if (!found.isEmpty()) {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("coupon_list", found);
            answer.put("content", content);
        }
        return gson.toJson(answer);
    }

    /** The topics started in a community, oldest first: maps of userId, title and content. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> topics(StubServer server, String communityId) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                server.state.computeIfAbsent("topics", k -> new ConcurrentHashMap<>());
        return all.computeIfAbsent(communityId, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** The questions asked, oldest first: the bodies as the app sent them. */
    @SuppressWarnings("unchecked")
    public static List<com.google.gson.JsonObject> questions(StubServer server) {
        return (List<com.google.gson.JsonObject>) server.state.computeIfAbsent("questions",
                k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** What was sent on the Q&A pages (as answer calls or replies), oldest first: the kind (add, ask, askanswer, comment) and the fields. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> answers(StubServer server) {
        return (List<Map<String, String>>) server.state.computeIfAbsent("answers",
                k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** The replies sent in the class forum topics, oldest first: the bodies as the app sent them. */
    @SuppressWarnings("unchecked")
    public static List<com.google.gson.JsonObject> forumReplies(StubServer server) {
        return (List<com.google.gson.JsonObject>) server.state.computeIfAbsent("forumReplies",
                k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    static void register(StubServer server) {
        Gson gson = new Gson();
        for (String path : new String[]{"/api/forum/reply2", "/api/forum/reply"}) {
            server.on(path, r -> {
                com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject();
                String userId = body.has("userId") ? body.get("userId").getAsString() : "";
                boolean empty = body.get("content").getAsString().isEmpty() && body.get("audio").getAsString().isEmpty()
                        && body.getAsJsonArray("images").size() == 0;
                if (userId.isEmpty() || "0".equals(userId) || body.get("postsId").getAsString().isEmpty() || empty) {
                    return "{\"status\":-1,\"message\":\"未登录或回复为空\"}";
                }
                forumReplies(server).add(body);
                return "{\"status\":0,\"message\":\"\"}";
            });
        }
        server.on("/api/community/topic/reply", r -> {
            com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject();
            String userId = body.has("userId") ? body.get("userId").getAsString() : "";
            if (userId.isEmpty() || "0".equals(userId) || body.get("topicId").getAsString().isEmpty()) {
                return "{\"status\":-1,\"message\":\"未登录或无此话题\"}";
            }
            forumReplies(server).add(body);
            return "{\"status\":0,\"message\":\"\"}";
        });
        String[] kinds = {"add", "ask", "askanswer", "comment"};
        server.on("/api/question/reply", r -> {
            com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject();
            String userId = body.has("userId") ? body.get("userId").getAsString() : "";
            if (userId.isEmpty() || "0".equals(userId) || body.get("content").getAsString().isEmpty()) {
                return "{\"status\":-1,\"message\":\"未登录或内容为空\"}";
            }
            Map<String, String> sent = new LinkedHashMap<>();
            for (String key : body.keySet()) {
                sent.put(key, body.get(key).getAsString());
            }
            sent.remove("token");
            sent.put("kind", kinds[body.get("type").getAsInt()]);
            answers(server).add(sent);
            return "{\"status\":0,\"message\":\"\"}";
        });
        for (String kind : kinds) {
            server.on("/api/question/answer/" + kind, r -> {
                if (r.param("content", "").isEmpty()) {
                    return "{\"status\":-1,\"message\":\"内容为空\"}";
                }
                Map<String, String> sent = new LinkedHashMap<>(r.params);
                sent.put("kind", kind);
                answers(server).add(sent);
                return "{\"status\":0,\"message\":\"\",\"data\":{}}";
            });
        }
        server.on("/api/question/add", r -> {
            com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject();
            String userId = body.has("userId") ? body.get("userId").getAsString() : "";
            if (userId.isEmpty() || "0".equals(userId) || !body.has("title") || body.get("title").getAsString().isEmpty()) {
                return "{\"status\":-1,\"message\":\"未登录或标题为空\"}";
            }
            questions(server).add(body);
            return "{\"status\":0,\"message\":\"\"}";
        });
        server.on("/api/community/topic/add", r -> {
            com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject();
            String userId = body.has("userId") ? body.get("userId").getAsString() : "";
            if (!body.has("communityId") || userId.isEmpty() || "0".equals(userId)) {
                return "{\"status\":-1,\"message\":\"未登录或无此同学会\"}";
            }
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("userId", userId);
            topic.put("title", body.get("title").getAsString());
            topic.put("content", body.get("content").getAsString());
            topics(server, body.get("communityId").getAsString()).add(topic);
            return "{\"status\":0,\"message\":\"\"}";
        });
        server.on("/v3/coupon/check", r -> {
            Map<String, Object> c = coupons(server).get(r.param("code", ""));
            return couponAnswer(gson, c == null ? new ArrayList<>() : java.util.Collections.singletonList(c));
        });
        server.on("/v3/coupon/verify", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (String code : r.param("codes", "").split(",")) {
                if (coupons(server).containsKey(code)) {
                    found.add(coupons(server).get(code));
                }
            }
            return couponAnswer(gson, found);
        });
        server.on("/v3/coupon/list", r -> {
            String userId = r.param("userId", "");
            if (userId.isEmpty() || "0".equals(userId)) {
                return "{\"status\":-1,\"message\":\"未登录\"}";
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> c : coupons(server).values()) {
                if (userId.equals(c.get("owner"))) {
                    mine.add(c);
                }
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("coupon_list", mine);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("message", "");
            answer.put("content", content);
            return gson.toJson(answer);
        });
        server.on("/v3/coupon/classes", r -> {
            Map<String, Object> c = coupons(server).get(r.param("code", ""));
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("class_list", c == null || c.get("classes") == null ? new ArrayList<>() : c.get("classes"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", c == null ? -1 : 0);
            answer.put("message", "");
            answer.put("content", content);
            return gson.toJson(answer);
        });
        for (String kind : KINDS) {
            server.on("/api/order/" + kind + "/list", r -> {
                Map<String, Object> answer = new LinkedHashMap<>();
                String userId = r.param("userId", "");
                if (userId.isEmpty() || "0".equals(userId)) {
                    answer.put("status", -1);
                    answer.put("message", "未登录");
                    return gson.toJson(answer);
                }
                int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
                List<Map<String, Object>> mine = orders(server, kind, userId);
                List<Map<String, Object>> newestFirst;
                synchronized (mine) {
                    newestFirst = new ArrayList<>(mine);
                }
                java.util.Collections.reverse(newestFirst);
                int from = Math.min((page - 1) * PAGE_SIZE, newestFirst.size());
                int to = Math.min(from + PAGE_SIZE, newestFirst.size());
                boolean more = to < newestFirst.size();
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("order_list", newestFirst.subList(from, to));
                if ("material".equals(kind)) {
                    content.put("show_more", more);
                } else {
                    content.put("userid", userId);
                    content.put("more", more ? "1" : "0");
                }
                answer.put("status", "lesson".equals(kind) ? (Object) "0" : (Object) 0);
                answer.put("message", "");
                answer.put("content", content);
                return gson.toJson(answer);
            });
        }
    }
}
