/*
 * Part of the web API's stand-in (see StubServer): the chat's notice API. It keeps the notices reported as
 * read (by notice id, in order) and answers each report with true.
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

    public static void register(final StubServer server) {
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
