package o;

/** The live session as the chat asks it: the server's time, and whether a user is on the mic. */
public final class LiveSessionManager {
    private static final LiveSessionManager INSTANCE = new LiveSessionManager();
    private volatile long serverTimeOffset;
    private volatile boolean active;

    public static LiveSessionManager getInstance() {
        return INSTANCE;
    }

    /** The server's time in ms: the local time corrected by the offset the server last told. */
    public long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public void setServerTime(long serverTime) {
        serverTimeOffset = serverTime - System.currentTimeMillis();
    }

    /** Whether the user is on the mic: I am when the live state says so; others are not known here. */
    public boolean isOnMic(int userId) {
        return userId == AccountConfig.getInstance().getUserId() && LiveStateManager.getInstance().isInMic();
    }

    /** Whether a live room is open (its session in use). */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
