package o;

import com.quavivik.account.AccountManager;

/** Ends the account session whose token is given (the current one only). */
public class AccountSessionManager {
    private static final AccountSessionManager INSTANCE = new AccountSessionManager();

    public static AccountSessionManager getInstance() {
        return INSTANCE;
    }

    public void logout(String sessionToken) {
        AccountManager am = AccountManager.getInstance();
        if (sessionToken != null && sessionToken.equals(am.getUserToken()) && am.isLogin()) {
            am.logout(null);
        }
    }

    /** The long connection's session status (the session manager's). */
    public com.quavivik.hjaction.client.HJActionSessionStatus getSessionStatus() {
        return SessionManager.getInstance().getSessionStatus();
    }
}
