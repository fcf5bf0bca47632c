package o;

import java.util.List;

/** A host's own look-up of users by id (names, pictures), answered as the chat's user info, keyed by id. */
public interface UserTransformer {
    void transform(List<String> userIds, UserInfoCallback callback);
}
