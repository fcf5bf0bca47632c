package o;

import com.quavivik.account.AccountManager;

/** The signed-in user's profile as the account keeps it. */
public final class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public String getAvatarUrl() {
        return AccountManager.getInstance().getUserInfo().getAvatar();
    }

    public String getAvatar() {
        return getAvatarUrl();
    }

    /** The user's phone number as last given for an order ("" when none). */
    public String getPhone() {
        return CacheManager.getInstance().getTelNumber();
    }
}
