package o;

/** The connection's state when it broke: the server it was connected to (null: none). */
public class ConnectionInfoEvent {
    private final ConnectionInfo connectionInfo;

    public ConnectionInfoEvent(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    /** A server address of the long connection. */
    public static class ConnectionInfo {
        private final String address;

        public ConnectionInfo(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }
}
