package common;

import android.content.Context;

import com.quavivik.account.AccountManager;

import o.NetworkUtils2;

/** The signed-in user (com.quavivik.account.AccountManager) and the network state. */
public final class AccountHelper {

    private AccountHelper() {
    }

    /** The user's id as text, "0" when nobody is signed in. */
    public static String getUserId(Context context) {
        return AccountManager.getUserId(context);
    }

    public static boolean isLoggedIn(Context context) {
        return AccountManager.getInstance().isLogin();
    }

    /** The signed-in user's token, empty when nobody is signed in. */
    public static String getAccountToken(Context context) {
        return AccountManager.getInstance().getUserToken();
    }

    /** The signed-in user's access token, empty when nobody is signed in. */
    public static String getAccessToken(Context context) {
        return getAccountToken(context);
    }

    /** The signed-in user's token, empty when nobody is signed in. */
    public static String getUserKey() {
        return getAccountToken(com.quavivik.hjclass.MainApplication.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }

    /** The signed-in user's id, "0" when nobody is signed in. */
    public static String getUserId() {
        return getUserId(com.quavivik.hjclass.MainApplication.getContext());
    }

    public static boolean isLoggedIn() {
        return isLoggedIn(com.quavivik.hjclass.MainApplication.getContext());
    }

    /** Whether the signed-in account is a guest (trial) account: the app's experience mode. */
    public static boolean isExperienceMode(Context context) {
        AccountManager.getInstance().init(context);
        return AccountManager.getInstance().getUserInfo().isGuest();
    }
}
