package o;

import android.content.Context;

/** Opens the one-to-one chat with a user (a service registered in ServiceLocator). */
public interface ChatNavigator {
    /** from: who asks (7: the chat's menu, for the user's own page); newTask: whether a new screen is always started. */
    void openChat(Context context, long userId, int from, boolean newTask);

    /** As above, with the page that asked for it. */
    void openChat(Context context, int userId, int from, boolean newTask, int source);
}
