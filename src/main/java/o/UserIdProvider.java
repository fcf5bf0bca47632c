package o;

import com.quavivik.account.AccountManager;

/** The signed-in user as the live screens name him. */
public final class UserIdProvider {
    private static final UserIdProvider INSTANCE = new UserIdProvider();

    public static UserIdProvider getInstance() {
        return INSTANCE;
    }

    public String getUserName() {
        return AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getUserInfo().getUserName() : "";
    }
}
