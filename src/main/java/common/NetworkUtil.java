package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import o.AccountManager2;

/** Network state and the signed-in token that web pages are opened with. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Whether the active network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the device is a tablet (a large screen). */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The signed-in user's token, "" when nobody is signed in. */
    public static String getToken(Context context) {
        return AccountManager2.getToken(context);
    }
}
