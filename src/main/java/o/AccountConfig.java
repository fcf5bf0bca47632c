package o;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;

/** The signed-in account as the live and chat modules see it (com.quavivik.account.AccountManager). */
public class AccountConfig {
    private static final AccountConfig INSTANCE = new AccountConfig();

    public static AccountConfig getInstance() {
        return INSTANCE;
    }

    public int getUserId() {
        return (int) AccountManager.getInstance().getUserInfo().getUserId();
    }

    public int getCurrentUserId() {
        return getUserId();
    }

    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /** Whether the account may reward a lecturer: a signed-in user. */
    public boolean canReward() {
        return isLogin();
    }

    public String getSessionToken() {
        return AccountManager.getInstance().getUserToken();
    }

    /** Opens the app's sign-in (common.UserHelper.login). */
    public void login(android.content.Context context, boolean force, Object callback) {
        Logger3.i("AccountConfig", "login requested, signed in: " + isLogin() + ", token: " + !TextUtils.isEmpty(getSessionToken()));
        common.UserHelper.login(context);
    }

    /** The same as login. */
    public void startLogin(Activity activity, boolean force, Object callback) {
        login(activity, force, callback);
    }
}
