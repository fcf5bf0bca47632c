// gen:ralnotor
package o;

public class NetworkStatusManager {
    private static final NetworkStatusManager INSTANCE = new NetworkStatusManager();
    public void addAccountListener(common.AccountChangedListener a0) {}
    public void addConnectChangedListener(o.ConnectChangedListener a0) {}
    public static o.NetworkStatusManager getInstance() {
        return INSTANCE;
    }
    public void removeAccountListener(common.AccountChangedListener a0) {}
    public void removeConnectChangedListener(o.ConnectChangedListener a0) {}
    public void updateNetworkStatus(android.content.Context a0, com.quavivik.ralnotor.account.network.NetworkStatus a1) {}
    public void updateStatus(android.content.Context a0, com.quavivik.ralnotor.account.network.NetworkStatus a1) {}
}
