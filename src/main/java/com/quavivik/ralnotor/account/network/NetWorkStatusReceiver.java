/*
 * Turns each broadcast it receives into an ACTION_NETWORK broadcast whose STATUS_NETWORK extra
 * classifies the current connection. It reads the Wi-Fi and mobile states from ConnectivityManager
 * and maps them to one of four int codes, which NetworkStatusService listens for.
 */
package com.quavivik.ralnotor.account.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

/**
 * Description : 网络状态广播<p>
 */

public class NetWorkStatusReceiver extends BroadcastReceiver {


    private static final String TAG = NetWorkStatusReceiver.class.getSimpleName();
    /**
     * Action and extra key shared with whatever listens for the rebroadcast.
     */
    public static final String ACTION_NETWORK = "ACTION_NETWORK";
    public static final String STATUS_NETWORK = "STATUS_NETWORK";

    public static final int STATUS_MOBILE = 1;
    public static final int STATUS_WIFI = 2;
    public static final int STATUS_NONE = 3;
    public static final int STATUS_UNKOWN = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Either state stays null when the device reports no network info of that type.
        State wifiState = null;
        State mobileState = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        }
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        Intent status = new Intent(ACTION_NETWORK);

        // With both states known, mobile-only gives STATUS_MOBILE and neither connected gives
        // STATUS_NONE. Otherwise a connected Wi-Fi gives STATUS_WIFI, as when both are connected,
        // and any other case, such as no Wi-Fi info with mobile connected, gives STATUS_UNKOWN.
        if (wifiState != null && mobileState != null
                && State.CONNECTED != wifiState
                && State.CONNECTED == mobileState) {
            status.putExtra(STATUS_NETWORK, STATUS_MOBILE);
        } else if (wifiState != null && mobileState != null
                && State.CONNECTED != wifiState
                && State.CONNECTED != mobileState) {
            status.putExtra(STATUS_NETWORK, STATUS_NONE);
        } else if (wifiState != null && State.CONNECTED == wifiState) {
            status.putExtra(STATUS_NETWORK, STATUS_WIFI);
        } else {
            status.putExtra(STATUS_NETWORK, STATUS_UNKOWN);
        }
        context.sendBroadcast(status);
    }
}
