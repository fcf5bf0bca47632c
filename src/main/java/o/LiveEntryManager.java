package o;

/** Entry into a live group: leaving it (the service stopped from outside) clears the live state at once. */
public final class LiveEntryManager {
    private static final LiveEntryManager INSTANCE = new LiveEntryManager();

    public static LiveEntryManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        LiveStatusManager.getInstance().reset();
    }
}
