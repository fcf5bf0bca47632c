package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network state as a number: 0 no connection, 1 connected but not of the type asked for, 2 usable. */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    /** info: the network to judge, null for the active one; wifiOnly: only Wi-Fi counts as usable. */
    public static int getNetworkType(Context context, NetworkInfo info, boolean wifiOnly) {
        if (info == null && context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        }
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (wifiOnly && info.getType() != ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }
}
