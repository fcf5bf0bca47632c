/*
 * Stands in for the auto-routing SDK's server node (not available): a server's address and its
 * measured delay in milliseconds.
 */
package core;

import java.net.InetAddress;

public class ServerNode {
    public InetAddress address;
    public long delay;

    public ServerNode(InetAddress address, long delay) {
        this.address = address;
        this.delay = delay;
    }
}
