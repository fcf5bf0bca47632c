package o;

public interface ConnectChangedListener {
    void onConnected();
    void onConnecting();
    void onDisconnected();
}
