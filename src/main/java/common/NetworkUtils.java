package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The state of the network connection, and whether a text is a web address. */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Object context) {
        if (!(context instanceof Context)) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ((Context) context).getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Whether a network connection is up. */
    public static boolean isConnected(Object context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Whether the connection that is up is Wi-Fi. */
    public static boolean isWifi(Object context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the text is a web address (http or https). */
    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** Set once the user agreed to download over mobile data. */
    public static boolean skipDownloadPrompt;

    /** Connected, but over mobile data. */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
