package common;

import android.content.Context;

import com.quavivik.account.AccountManager;

import o.NetworkUtils2;

/** The signed-in user (com.quavivik.account.AccountManager) and the network state, for the screens. */
public final class UserHelper {

    private UserHelper() {
    }

    /** The user's id as text, "0" when nobody is signed in. */
    public static String getUserId(Context context) {
        return AccountManager.getUserId(context);
    }

    public static String getToken(Context context) {
        return AccountManager.getInstance().getUserToken();
    }

    public static String getUserToken(Context context) {
        return AccountManager.getInstance().getUserToken();
    }

    public static String getUserName(Context context) {
        String name = AccountManager.getInstance().getUserInfo().getUserName();
        return name == null ? "" : name;
    }

    public static boolean isLoggedIn(Context context) {
        return AccountManager.getInstance().isLogin();
    }

    public static boolean isLogin(Context context) {
        return AccountManager.getInstance().isLogin();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }

    /** Collecting a class needs a signed-in user (the request carries the user's token). */
    public static boolean isCollectionAvailable(Context context) {
        return isLogin(context);
    }

    public static void goToLogin(android.app.Activity activity) {
        LoginNavigator.openLogin(activity);
    }

    /** The signed-in user's id, "0" when nobody is signed in. */
    public static String getUserId() {
        return getUserId(com.quavivik.hjclass.MainApplication.getContext());
    }

    /** Opens the sign-in. */
    public static void login(Context context) {
        com.quavivik.account.HJAccountSDK.startLogin(context);
    }

    /** Signs the user out (AccountManager tells its observers and sends the logout broadcast). */
    public static void logout(Context context) {
        com.quavivik.account.AccountManager.getInstance().logout(context);
    }

    /** The app key that the push registration sends. */
    public static String getAppKey(Context context) {
        return ApiUrls.getAppKey();
    }
}
