package o;

import android.content.Context;

import com.quavivik.ralnotor.account.network.NetworkStatus;

/** Hears each network status NetworkStatusManager publishes; higher priority (ListenerPriority) first. */
public abstract class NetworkStatusListener {
    private final int priority;

    public NetworkStatusListener(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void onNetworkStatusChanged(Context context, NetworkStatus status) {
    }
}
