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

    /** The nickname; empty when signed out. */
    public String getAlias() {
        return AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getUserInfo().getNickName() : "";
    }

    /** The user id as text; empty when signed out. */
    public String getUserId() {
        return AccountManager.getInstance().isLogin() ? String.valueOf(AccountManager.getInstance().getUserInfo().getUserId()) : "";
    }

    /** The signed-in session (the access token); empty when signed out. */
    public String getSessionId() {
        return AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getUserInfo().getAccessToken() : "";
    }

    /** The avatar address; empty when signed out. */
    public String getAvatar() {
        return AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getUserInfo().getAvatar() : "";
    }

    /** The account token requests carry; empty when signed out. */
    public String getToken() {
        return AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getUserToken() : "";
    }

    /** The same as getUserId. */
    public String getId() {
        return getUserId();
    }

    /** The same as getUserId. */
    public String getUserIdString() {
        return getUserId();
    }

    /** The same as getSessionId. */
    public String getAccessToken() {
        return getSessionId();
    }

    /** The watermark over protected content: my name and id; empty when signed out. */
    public String getWatermarkText() {
        return AccountManager.getInstance().isLogin() ? getUserName() + " " + getUserId() : "";
    }
}
