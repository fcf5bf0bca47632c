package o;

public class LiveSessionManager {
    private static final LiveSessionManager INSTANCE = new LiveSessionManager();
    public static o.LiveSessionManager getInstance() {
        return INSTANCE;
    }
    public long getServerTime() {
        return 0L;
    }
    public boolean isOnMic(java.lang.Object a0) {
        return false;
    }
}
