/*
 * Stand-in for the class group chat's IM SDK wrapper (the IM service cannot be had here): there is
 * no chat connection, so a class's group has no unread messages; entering a group only records which
 * group was asked for (there is no conversation screen to open).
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

    /** The user's IM token, as last given. */
    public String token;
    /** The group that startGroupChat was last asked to open. */
    public int lastGroupId;

    public void init(android.content.Context context, String token) {
        this.token = token;
    }

    public void startGroupChat(android.content.Context context, int groupId, String title) {
        lastGroupId = groupId;
    }
}
