/*
 * Singleton that stores the latest network status and fans events out to four listener lists:
 * connection, network status, account and kick-off. updateStatus writes the status and copies the
 * lists under the lock, then makes its calls outside the lock, so a listener may add or remove
 * itself during a callback. Account events come from one AccountManager observer. It is registered
 * when the first account listener is added and unregistered when the last one is removed. The
 * status, account and kick-off lists are kept sorted by descending priority. Many public methods
 * are aliases for the same add and remove operations.
 */
package o;

import android.content.Context;

import com.quavivik.account.AccountManager;
import com.quavivik.ralnotor.account.network.NetworkStatus;

import common.AccountChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Holds the last network status published by the network watchers and tells the listeners. */
public class NetworkStatusManager {
    private static final NetworkStatusManager INSTANCE = new NetworkStatusManager();
    /**
     * Connection listeners stay in insertion order. Unlike the other lists, this one is never
     * sorted.
     */
    private final List<ConnectChangedListener> connectListeners = new ArrayList<>();
    private final List<AccountChangedListener> accountListeners = new ArrayList<>();
    private final List<NetworkStatusListener> statusListeners = new ArrayList<>();
    /**
     * One observer is shared by all account listeners. On login each listener gets onLogin and
     * then onAccountChanged. Logout and account changes send only onAccountChanged.
     */
    private final AccountManager.AccountObserver accountObserver = new AccountManager.AccountObserver() {
        @Override
        public void onLogin(com.quavivik.account.api.model.UserInfo info) {
            // The loop runs over a copy, so a listener that unregisters inside its callback does
            // not disturb the iteration.
            for (AccountChangedListener l : snapshotAccount()) {
                l.onLogin();
                l.onAccountChanged();
            }
        }

        @Override
        public void onLogout() {
            for (AccountChangedListener l : snapshotAccount()) {
                l.onAccountChanged();
            }
        }

        @Override
        public void onModifyAccount(com.quavivik.account.api.model.UserInfo info) {
            for (AccountChangedListener l : snapshotAccount()) {
                l.onAccountChanged();
            }
        }
    };
    /**
     * Stays unknown until the first updateStatus call.
     */
    private NetworkStatus status = NetworkStatus.unknown;

    public static NetworkStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized NetworkStatus getStatus() {
        return status;
    }

    public void updateStatus(Context context, NetworkStatus newStatus) {
        List<ConnectChangedListener> ls;
        List<NetworkStatusListener> statusSnapshot;
        synchronized (this) {
            // The status write and the list copies happen under the same lock, so listeners added
            // afterwards are not told about this update.
            status = newStatus;
            ls = new ArrayList<>(connectListeners);
            statusSnapshot = new ArrayList<>(statusListeners);
        }
        // The long connection is up again: a signed-in user's session opens before the listeners are told.
        if (newStatus != NetworkStatus.none && newStatus != NetworkStatus.unknown) {
            AccountSessionManager.getInstance().login(AccountConfig.getInstance().getSessionToken());
        }
        // Status listeners are told before connection listeners, and they are told in priority
        // order.
        for (NetworkStatusListener l : statusSnapshot) {
            l.onNetworkStatusChanged(context, newStatus);
        }
        for (ConnectChangedListener l : ls) {
            // none and unknown both count as disconnected. Any other status calls onConnected.
            if (newStatus == NetworkStatus.none || newStatus == NetworkStatus.unknown) {
                l.onDisconnected();
            } else {
                l.onConnected();
            }
        }
    }

    public void updateNetworkStatus(Context context, NetworkStatus newStatus) {
        updateStatus(context, newStatus);
    }

    public synchronized void addConnectChangedListener(ConnectChangedListener l) {
        // Adding the same listener twice is ignored.
        if (!connectListeners.contains(l)) {
            connectListeners.add(l);
        }
    }

    public synchronized void removeConnectChangedListener(ConnectChangedListener l) {
        connectListeners.remove(l);
    }

    public synchronized void addAccountListener(AccountChangedListener l) {
        // The check runs before the add, so the observer is registered only when the list goes
        // from empty to one listener.
        if (accountListeners.isEmpty()) {
            AccountManager.getInstance().registerAccountObserver(accountObserver);
        }
        if (!accountListeners.contains(l)) {
            accountListeners.add(l);
            Collections.sort(accountListeners, new Comparator<AccountChangedListener>() {
                @Override
                public int compare(AccountChangedListener a, AccountChangedListener b) {
                    // Higher priority sorts first. For example, a listener with priority 10 comes
                    // before one with priority 5.
                    return b.getPriority() - a.getPriority();
                }
            });
        }
    }

    public synchronized void removeAccountListener(AccountChangedListener l) {
        accountListeners.remove(l);
        // Removing the last listener unregisters the observer. A remove on an already empty list
        // also calls unregister.
        if (accountListeners.isEmpty()) {
            AccountManager.getInstance().unRegisterAccountObserver(accountObserver);
        }
    }

    /**
     * The copy is made under the lock, and the observer callbacks then iterate over it without
     * holding the lock.
     */
    private synchronized List<AccountChangedListener> snapshotAccount() {
        return new ArrayList<>(accountListeners);
    }

    /** The same as addAccountListener. */
    public void addListener(AccountChangedListener l) {
        addAccountListener(l);
    }

    /** The same as removeAccountListener. */
    public void removeListener(AccountChangedListener l) {
        removeAccountListener(l);
    }

    /** Adds a listener of every status published, in priority order (higher first). */
    public synchronized void addListener(NetworkStatusListener l) {
        if (!statusListeners.contains(l)) {
            statusListeners.add(l);
            Collections.sort(statusListeners, new Comparator<NetworkStatusListener>() {
                @Override
                public int compare(NetworkStatusListener a, NetworkStatusListener b) {
                    return b.getPriority() - a.getPriority();
                }
            });
        }
    }

    public synchronized void removeListener(NetworkStatusListener l) {
        statusListeners.remove(l);
    }

    /**
     * Kick-off listeners have their own list. register keeps it in descending priority.
     */
    private final List<common.KickOffListener> kickOffListeners = new ArrayList<>();

    /** The same as addConnectChangedListener. */
    public void register(ConnectChangedListener l) {
        addConnectChangedListener(l);
    }

    /** The same as addAccountListener. */
    public void register(AccountChangedListener l) {
        addAccountListener(l);
    }

    /** Adds a listener of this client put off the connection, in priority order (higher first). */
    public synchronized void register(common.KickOffListener l) {
        if (!kickOffListeners.contains(l)) {
            kickOffListeners.add(l);
            Collections.sort(kickOffListeners, new Comparator<common.KickOffListener>() {
                @Override
                public int compare(common.KickOffListener a, common.KickOffListener b) {
                    return b.getPriority() - a.getPriority();
                }
            });
        }
    }

    public void unregisterConnectListener(ConnectChangedListener l) {
        removeConnectChangedListener(l);
    }

    public void unregisterAccountListener(AccountChangedListener l) {
        removeAccountListener(l);
    }

    public synchronized void unregisterKickOffListener(common.KickOffListener l) {
        kickOffListeners.remove(l);
    }

    /** The account was signed in elsewhere: the kick-off listeners are told. */
    public void kickOff() {
        List<common.KickOffListener> ls;
        synchronized (this) {
            // The copy is taken under the lock, and onKickOff runs outside it.
            ls = new ArrayList<>(kickOffListeners);
        }
        for (common.KickOffListener l : ls) {
            l.onKickOff();
        }
    }
}
