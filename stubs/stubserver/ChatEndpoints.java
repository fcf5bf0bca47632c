/*
 * Part of the web API's stand-in (see StubServer): the chat's notice API. It keeps the notices reported as
 * read (by notice id, in order) and answers each report with true. It keeps the reasons a user may be
 * reported for (reportType, name), which the IM SDK downloads.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChatEndpoints {
    private ChatEndpoints() {
    }

    /** The notice ids reported as read, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> readNotices(StubServer server) {
        return (List<String>) server.state.computeIfAbsent("chat.readNotices", k -> Collections.synchronizedList(new ArrayList<String>()));
    }

    /** The report reasons, in order: maps of reportType and name. */
    @SuppressWarnings("unchecked")
    public static List<java.util.Map<String, Object>> reportTypes(StubServer server) {
        return (List<java.util.Map<String, Object>>) server.state.computeIfAbsent("chat.reportTypes", k -> Collections.synchronizedList(new ArrayList<java.util.Map<String, Object>>()));
    }

    public static void register(final StubServer server) {
        server.on("/api/im/report/types", r -> {
            java.util.Map<String, Object> data = new java.util.LinkedHashMap<>();
            data.put("chineseReportTypeList", reportTypes(server));
            return "{\"status\":0,\"data\":" + new com.google.gson.Gson().toJson(data) + "}";
        });
        server.on("/api/im/notice/read", r -> {
            String id = r.param("noticeId", null);
            if (id == null) {
                return "{\"status\":-1,\"message\":\"no notice\",\"data\":false}";
            }
            readNotices(server).add(id);
            return "{\"status\":0,\"data\":true}";
        });
    }
}
