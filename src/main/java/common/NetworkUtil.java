package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import o.AccountManager2;

/** Network state and the signed-in token that web pages are opened with. */
public final class NetworkUtil {
    private NetworkUtil() {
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
