package o;

import com.quavivik.hjaction.client.HJActionSessionStatus;

/** The long connection's session (the session manager's); the app's sign-in is not touched. */
public class AccountSessionManager {
    private static final AccountSessionManager INSTANCE = new AccountSessionManager();

    public static AccountSessionManager getInstance() {
        return INSTANCE;
    }

    /** Ends the long connection's session of the token given (the current one only). */
    public void logout(String sessionToken) {
        if (sessionToken != null && sessionToken.equals(AccountConfig.getInstance().getSessionToken())) {
            SessionManager.getInstance().setSessionStatus(HJActionSessionStatus.SESSION_CLOSED);
        }
    }

    /** Opens the long connection's session of the token given (the current one only, a signed-in user's): logout's counterpart. */
    public void login(String sessionToken) {
        if (!android.text.TextUtils.isEmpty(sessionToken) && sessionToken.equals(AccountConfig.getInstance().getSessionToken())) {
            SessionManager.getInstance().setSessionStatus(HJActionSessionStatus.SESSION_OPENED);
        }
    }

    /** The long connection's session status (the session manager's). */
    public com.quavivik.hjaction.client.HJActionSessionStatus getSessionStatus() {
        return SessionManager.getInstance().getSessionStatus();
    }
}
