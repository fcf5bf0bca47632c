/* Stand-in for the BI SDK's session manager (analytics SDK, which can't be had): the session id is kept in memory. */
package o;

public class BISessionManager {
    private static final BISessionManager INSTANCE = new BISessionManager();
    private volatile String mSessionId;

    public static BISessionManager getInstance() {
        return INSTANCE;
    }

    public void updateSession(String sessionId) {
        mSessionId = sessionId;
    }
}
