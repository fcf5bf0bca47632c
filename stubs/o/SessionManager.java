/* Stand-in for the long-connection (hjaction) client SDK's session manager: the session status is kept in memory. */
package o;

import com.quavivik.hjaction.client.HJActionSessionStatus;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private volatile HJActionSessionStatus status = HJActionSessionStatus.SESSION_CLOSED;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public HJActionSessionStatus getSessionStatus() {
        return status;
    }

    public void setSessionStatus(HJActionSessionStatus status) {
        this.status = status;
    }
}
