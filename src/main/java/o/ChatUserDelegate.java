package o;

import java.util.List;

/** A host's own source of the senders' names and pictures, used instead of the IM's head requests. */
public interface ChatUserDelegate {
    ChatUserInfo getUserInfo(String userId);

    void requestUserInfo(List<String> userIds, UserInfoCallback callback);
}
