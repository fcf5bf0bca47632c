/*
 * Monitors connectivity through a broadcast receiver that exists only between onCreate and
 * onDestroy of this service, which the static startService and stopService helpers drive. Each
 * connectivity broadcast reads Wi-Fi and mobile state from ConnectivityManager, reduces them to
 * one of the STATUS constants and then to a NetworkStatus, and may log out the account session
 * before pushing the status to the shared status manager.
 */
package com.quavivik.ralnotor.account.network.guarder;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.quavivik.ralnotor.account.network.NetworkStatus;

import o.AccountSessionManager;
import o.AccountConfig;
import o.NetworkStatusManager;
import common.LogUtils;

/**
 * Started service that watches connectivity broadcasts while running. It publishes the result to
 * NetworkStatusManager and ends the long connection's session when no usable network is found.
 */
public class NetworkStatusService extends Service {

    private NetworkReceiver networkReceiver;

    /**
     * Internal codes used only to pick a NetworkStatus in onReceive.
     */
    public static final int STATUS_MOBILE = 1;
    public static final int STATUS_WIFI = 2;
    public static final int STATUS_NONE = 3;
    public static final int STATUS_UNKOWN = 4;

    /**
     * Any Throwable from starting the service is logged and swallowed, so callers get no failure
     * signal.
     */
    public static void startService(Context context){
        try {
            context.startService(new Intent(context, NetworkStatusService.class));
            LogUtils.log("cc_account_sdk", "startNetworkService success");
        }catch (Throwable e){
            LogUtils.log("cc_account_sdk", "startNetworkService failure");
            LogUtils.log("cc_account_sdk", e.getMessage());
        }
    }

    public static void stopService(Context context){
        try {
            context.stopService(new Intent(context, NetworkStatusService.class));
            LogUtils.log("cc_account_sdk", "stopNetworkService success");
        }catch (Throwable e){
            LogUtils.log("cc_account_sdk", "stopNetworkService failure");
            LogUtils.log("cc_account_sdk", e.getMessage());
        }
    }

    /**
     * Android calls onCreate once per service instance, so repeated startService calls do not add
     * more receivers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadcast();
    }

    /**
     * Binding is not supported; the service runs only as a started service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo.State wifiState = null;
            NetworkInfo.State mobileState = null;
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo can return null when the device lacks that network type, and the
            // matching state then stays null.
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            }
            // A connected Wi-Fi wins whatever mobile shows. With Wi-Fi present but not connected,
            // a connected mobile gives MOBILE and anything else gives NONE. A null Wi-Fi entry
            // gives UNKNOWN even when mobile is connected, and Wi-Fi present but not connected
            // with a null mobile entry also gives UNKNOWN.
            int state = STATUS_UNKOWN;
            if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED == mobileState) {
                state = STATUS_MOBILE;
            } else if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED != mobileState) {
                state = STATUS_NONE;
            } else if (wifiState != null
                    && NetworkInfo.State.CONNECTED == wifiState) {
                state = STATUS_WIFI;
            } else {
                state = STATUS_UNKOWN;
            }
            NetworkStatus networkStatus = NetworkStatus.unknown;
            switch (state) {
                case STATUS_MOBILE:
                    networkStatus = NetworkStatus.mobile;
                    break;
                case STATUS_WIFI:
                    networkStatus = NetworkStatus.wifi;
                    break;
                case STATUS_NONE:
                    networkStatus = NetworkStatus.none;
                    break;
                case STATUS_UNKOWN:
                    networkStatus = NetworkStatus.unknown;
                    break;
            }
            LogUtils.log("cc_account_sdk", "NetWorkStatusReceiver onReceive: networkStatus = " + networkStatus);
            // NONE and UNKNOWN both end the session with the stored token, so a device that
            // reports no Wi-Fi entry logs out as well.
            if(NetworkStatus.none == networkStatus
                || NetworkStatus.unknown == networkStatus) {
                AccountSessionManager.getInstance().logout(AccountConfig.getInstance().getSessionToken());
            }
            // Published for every broadcast, after any logout.
            NetworkStatusManager.getInstance().updateStatus(context, networkStatus);
        }
    }

    /**
     * The null check keeps the receiver from being registered twice.
     */
    private void registerBroadcast() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if(networkReceiver.getDebugUnregister()){
                unregisterReceiver(networkReceiver);
            }
            registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Unregistering the same receiver twice throws IllegalArgumentException, so the field is
     * checked first and nulled afterwards.
     */
    private void unregisterBroadcast() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
}
