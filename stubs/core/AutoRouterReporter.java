/*
 * Stands in for the auto-routing SDK's reporter interface (the SDK that pings the live servers and
 * picks the fastest; not available): what it tells its reporter about pings, DNS look-ups and the
 * chosen server.
 */
package core;

import java.net.InetAddress;

public interface AutoRouterReporter {
    void reportPingOk(InetAddress inetAddress, long ms);

    void reportPingTimeout(InetAddress inetAddress, long ms, long relTime);

    void reportPingError(InetAddress inetAddress);

    void reportDnsOk(String userName, long ms, InetAddress[] inetAddressList);

    void reportDnsTimeout(String userName, long ms, long relTime);

    void reportDnsError(String userName);

    void reportAutoRouting(ServerNode serverNode);
}
