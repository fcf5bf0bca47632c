package o;

import com.quavivik.account.AccountManager;

/** A short way to the signed-in account (com.quavivik.account.AccountManager). */
public final class AccountManager2 {

    private static final AccountManager2 INSTANCE = new AccountManager2();

    private AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's id, "0" when nobody is signed in. */
    public static String getUserId() {
        return String.valueOf(AccountManager.getInstance().getUserInfo().getUserId());
    }

    public static String getUserId(android.content.Context context) {
        return getUserId();
    }

    /** The signed-in user's access token, "" when nobody is signed in. */
    public static String getToken(android.content.Context context) {
        String token = AccountManager.getInstance().getUserToken();
        return token == null ? "" : token;
    }

    public static boolean isNetworkConnected(android.content.Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(android.content.Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }

    /** The session id the API knows the user by: the access token. */
    public static String getSessionId(android.content.Context context) {
        return getToken(context);
    }

    /** The signed-in user's name, "" when nobody is signed in. */
    public static String getUserName() {
        String name = AccountManager.getInstance().getUserInfo().getUserName();
        return name == null ? "" : name;
    }

    /** The signed-in user's id (see getUserId). */
    public static String getCurrentUserId() {
        return getUserId();
    }

    /** The application's context. */
    public static android.content.Context getContext() {
        return com.quavivik.hjclass.MainApplication.getContext();
    }

    /** The signed-in account: its user id, the key of the user's stored classes. */
    public static String getAccount() {
        return getUserId();
    }

    /** The signed-in user's nickname, "" when nobody is signed in. */
    public static String getNickname() {
        String name = AccountManager.getInstance().getUserInfo().getNickName();
        return name == null ? "" : name;
    }

    /** The signed-in user's avatar address, "" when there is none. */
    public static String getAvatar() {
        String avatar = AccountManager.getInstance().getUserInfo().getAvatar();
        return avatar == null ? "" : avatar;
    }

    /** The signed-in user's id (as getUserId), the key under which per-user class states are kept. */
    public static String get() {
        return getUserId();
    }
}
