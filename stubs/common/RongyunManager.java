/*
 * Stand-in for the class group chat's IM SDK wrapper (the IM service cannot be had here): there is
 * no chat connection, so a class's group has no unread messages.
 */
package common;

public final class RongyunManager {
    private static final RongyunManager INSTANCE = new RongyunManager();

    public interface OnUnreadCountListener {
        void onUnreadCount(int count);
    }

    private RongyunManager() {
    }

    public static RongyunManager getInstance() {
        return INSTANCE;
    }

    public void loadUnreadCount(int groupId, OnUnreadCountListener listener) {
        listener.onUnreadCount(0);
    }
}
