package o;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    public static o.SessionManager getInstance() {
        return INSTANCE;
    }
    public com.quavivik.hjaction.client.HJActionSessionStatus getSessionStatus() {
        return null;
    }
}
