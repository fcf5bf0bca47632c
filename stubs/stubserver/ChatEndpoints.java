/*
 * Part of the web API's stand-in (see StubServer): the chat's notice API. It keeps the notices reported as
 * read (by notice id, in order) and answers each report with true. It keeps the reasons a user may be
 * reported for (reportType, name), which the IM SDK downloads, and the groups' files (by file id: groupId,
 * url), checked before a chat opens one (status 2 when the group has no such file).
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

    /** The groups' files by file id: maps of groupId and url. */
    @SuppressWarnings("unchecked")
    public static java.util.Map<Long, java.util.Map<String, Object>> groupFiles(StubServer server) {
        return (java.util.Map<Long, java.util.Map<String, Object>>) server.state.computeIfAbsent("chat.groupFiles", k -> new java.util.concurrent.ConcurrentHashMap<Long, java.util.Map<String, Object>>());
    }

    public static void register(final StubServer server) {
        server.on("/api/im/group/file/check", r -> {
            java.util.Map<String, Object> file = groupFiles(server).get(Long.valueOf(r.param("fileId", "0")));
            if (file == null || !String.valueOf(file.get("groupId")).equals(r.param("groupId", ""))) {
                return "{\"status\":2,\"message\":\"文件已被删除\"}";
            }
            return "{\"status\":0,\"data\":{\"url\":" + new com.google.gson.Gson().toJson(file.get("url")) + "}}";
        });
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
