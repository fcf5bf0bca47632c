/*
 * Listens for ACTION_NETWORK broadcasts while it runs and forwards each status code, as a
 * NetworkStatus, to NetworkStatusManager. The receiver is registered in onCreate and unregistered
 * in onDestroy. onBind returns null, so binding yields no interface.
 */
package com.quavivik.ralnotor.account.network;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import o.AppLogger;
import o.NetworkStatusManager;

/**
 * Description :网路状态监听服务<p>
 */

public class NetworkStatusService extends Service {
    /**
     * Set when the receiver is registered and cleared when it is unregistered; both helpers test
     * it to avoid registering or unregistering twice.
     */
    private NetworkReceiver networkReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadcast();

    }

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

    private void registerBroadcast() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NetWorkStatusReceiver.ACTION_NETWORK);
            if(networkReceiver.getDebugUnregister()) {
                unregisterReceiver(networkReceiver);
            }
            // Filtered to ACTION_NETWORK alone, so other broadcasts never reach the receiver.
            registerReceiver(networkReceiver, intentFilter);
        }
    }

    private void unregisterBroadcast() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            // Cleared so a repeated call does nothing.
            networkReceiver = null;
        }
    }


    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            AppLogger.log("NetworkReceiver.onReceive");
            // Returns before touching the manager when no context is supplied.
            if (context == null) {
                return;
            }

            if (NetWorkStatusReceiver.ACTION_NETWORK.equals(intent.getAction())) {
                // A missing extra reads as STATUS_NONE; a code outside the four known values hits
                // default and stays unknown.
                int netWorkType = intent.getIntExtra(NetWorkStatusReceiver.STATUS_NETWORK, NetWorkStatusReceiver.STATUS_NONE);
                NetworkStatus newStatus = NetworkStatus.unknown;
                switch (netWorkType) {
                    case NetWorkStatusReceiver.STATUS_MOBILE:
                        newStatus = NetworkStatus.mobile;
                        break;
                    case NetWorkStatusReceiver.STATUS_WIFI:
                        newStatus = NetworkStatus.wifi;
                        break;
                    case NetWorkStatusReceiver.STATUS_NONE:
                        newStatus = NetworkStatus.none;
                        break;
                    case NetWorkStatusReceiver.STATUS_UNKOWN:
                        newStatus = NetworkStatus.unknown;
                        break;
                    default:
                        break;
                }
                AppLogger.log("cc_account_sdk", " netwrokStatusChanged： networkStatus = "+newStatus);
                // Every translated status, even one equal to the last, is passed to the manager
                // singleton.
                NetworkStatusManager.getInstance().updateNetworkStatus(context, newStatus);
            }

        }
    }

}
