package o;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

/** Hears the long connection's state; higher priority (ListenerPriority) first. */
public abstract class ConnectChangedListener {
    private final int priority;

    public ConnectChangedListener() {
        this(ListenerPriority.NORMAL);
    }

    public ConnectChangedListener(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void onConnected() {
    }

    public void onConnecting() {
    }

    /** The connection is lost: told as onConnectBroken too. */
    public void onDisconnected() {
        onConnectBroken();
    }

    public void onConnectBroken() {
    }
}
