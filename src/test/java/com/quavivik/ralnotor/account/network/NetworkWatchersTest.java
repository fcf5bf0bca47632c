/*
 * Exercises the network status chain as a whole. It runs from the connectivity service's Wi-Fi and
 * mobile states, through the connectivity broadcast, the receiver and the status service, to the
 * NetworkStatusManager singleton and its listeners, and on to the session held by SessionManager.
 * Each step sets both network states, sends the broadcast, and idles the main looper so the queued
 * handlers run before anything is asserted. One test creates the services the app asked for, one
 * ties the session to sign-in, sign-out and network changes, and one calls the receiver directly
 * and checks the status code it rebroadcasts.
 */
package com.quavivik.ralnotor.account.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjaction.client.HJActionSessionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import o.NetworkStatusManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkWatchersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's Wi-Fi and mobile networks as the connectivity service tells them. */
    public static void setNetworks(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        // Both Wi-Fi and mobile are set on every call, so neither keeps a state from before.
        // CONNECTED gets the CONNECTED detailed state and any other state gets DISCONNECTED. Both
        // are marked available.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                mobile == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
    }

    /**
     * Signs in user 42 with a token through AccountManager.
     */
    private void signIn() {
        UserInfo user = new UserInfo();
        user.setUserId(42);
        user.setAccessToken("token-42");
        AccountManager.getInstance().login(app, user);
    }

    @Test
    public void theWatchersTheAppStartsTellTheListenersOfEachChange() throws Exception {
        // the system creates the services the app started
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class), started).create();
        }
        final java.util.List<NetworkStatus> heard = new java.util.ArrayList<>();
        o.NetworkStatusListener listener = new o.NetworkStatusListener(0) {
            @Override
            public void onNetworkStatusChanged(Context context, NetworkStatus status) {
                heard.add(status);
            }
        };
        // The listener is added to a singleton, so the finally below removes it and keeps later
        // tests from recording into this list.
        NetworkStatusManager.getInstance().addListener(listener);
        try {
            setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Broadcasts are delivered when the main looper runs, so the status is read only after
            // idling.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(NetworkStatus.mobile, NetworkStatusManager.getInstance().getStatus());
            assertTrue(heard.contains(NetworkStatus.mobile));

            setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Only the newest notice is checked, which tolerates any repeated notices before it.
            assertEquals(NetworkStatus.none, heard.get(heard.size() - 1));
        } finally {
            NetworkStatusManager.getInstance().removeListener(listener);
        }
    }

    @Test
    public void theLongConnectionSessionOpensOnSignInAndNetworkBackAndEndsOnNetworkLossAndSignOut() {
        signIn();
        // Signing in alone must open the session, before the status service exists.
        assertEquals(HJActionSessionStatus.SESSION_OPENED, o.SessionManager.getInstance().getSessionStatus());
        com.quavivik.ralnotor.account.network.guarder.NetworkStatusService.startService(app);
        // Under Robolectric, startService only queues the intent. Building the service from that
        // intent is what creates it and lets the broadcasts below reach it.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(com.quavivik.ralnotor.account.network.guarder.NetworkStatusService.class, started).create();

        setNetworks(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NetworkStatus.wifi, NetworkStatusManager.getInstance().getStatus());
        assertEquals(HJActionSessionStatus.SESSION_OPENED, o.SessionManager.getInstance().getSessionStatus());

        // Losing both networks must set the status to none and close the session.
        setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NetworkStatus.none, NetworkStatusManager.getInstance().getStatus());
        assertEquals(HJActionSessionStatus.SESSION_CLOSED, o.SessionManager.getInstance().getSessionStatus());

        // Wi-Fi returning while the user is still signed in must open the session again.
        setNetworks(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NetworkStatus.wifi, NetworkStatusManager.getInstance().getStatus());
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(HJActionSessionStatus.SESSION_OPENED, o.SessionManager.getInstance().getSessionStatus());

        // Signing out closes the session even while Wi-Fi is up.
        AccountManager.getInstance().logout(app);
        assertEquals(HJActionSessionStatus.SESSION_CLOSED, o.SessionManager.getInstance().getSessionStatus());
    }

    @Test
    public void receiverRebroadcastsAndTheStatusServicePublishesIt() {
        // The status service is created before the receiver fires, so the status it publishes can
        // be read afterwards.
        Robolectric.buildService(NetworkStatusService.class).create();
        setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
        new NetWorkStatusReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NetworkStatus.mobile, NetworkStatusManager.getInstance().getStatus());
        // The newest broadcast the app sent must be the receiver's rebroadcast, carrying
        // STATUS_MOBILE under STATUS_NETWORK. 0 is returned only if the extra is missing.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(NetWorkStatusReceiver.STATUS_MOBILE, sent.getIntExtra(NetWorkStatusReceiver.STATUS_NETWORK, 0));
    }
}
