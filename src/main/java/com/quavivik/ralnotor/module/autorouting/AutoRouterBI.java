/*
 * Reports auto-routing outcomes as analytics events by implementing AutoRouterReporter. Each
 * callback builds a fresh string map under the shared key constants and sends it through the
 * BIAgent singleton with the same "2500" second argument. Ping results use the loginechoping type,
 * DNS results use dns_analysis, and the chosen server node uses autoroutingresult. Every event
 * stores its timing in the same ms key. The status key marks ok, timeout or error, except on the
 * routing result, which carries a flag instead.
 */
package com.quavivik.ralnotor.module.autorouting;

import android.content.Context;

import java.net.InetAddress;
import java.util.HashMap;

import core.AutoRouterReporter;
import core.ServerNode;
import core.BIAgent;

public class AutoRouterBI implements AutoRouterReporter {

    /**
     * Kept only so it can be passed into every BIAgent event call.
     */
    private Context context;
    final String keyDomain = "domain";
    final String keyIp = "ip";
    final String keyMs = "ms";

    final String loginEchoType = "loginechoping";
    final String dnsAnalysisType = "dns_analysis";
    final String autoRoutingResultType = "autoroutingresult";

    final String keyStatus = "status";
    final String statusOk = "ok";
    final String statusError = "error";
    final String statusTimeout = "timeout";

    /**
     * Used only by reportAutoRouting, whose map has no status key.
     */
    final String keyFlag = "flag";

    public AutoRouterBI(Context context) {
        this.context = context;
    }

    /**
     * The domain comes from InetAddress.getHostName, which may do a reverse lookup when the
     * address was built from a bare IP. The ip field is the literal address string.
     */
    @Override
    public void reportPingOk(InetAddress inetAddress, long ms) {
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put(keyDomain, inetAddress.getHostName());
        map.put(keyIp, inetAddress.getHostAddress());
        map.put(keyMs, String.valueOf(ms));
        map.put(keyStatus, statusOk);
        BIAgent.getInstance().event(context, loginEchoType, "2500").data(map).send();
    }

    /**
     * The ms field records relTime; the ms argument is not put into the map.
     */
    @Override
    public void reportPingTimeout(InetAddress inetAddress, long ms, long relTime) {
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put(keyDomain, inetAddress.getHostName());
        map.put(keyIp, inetAddress.getHostAddress());
        map.put(keyMs, String.valueOf(relTime));
        map.put(keyStatus, statusTimeout);
        BIAgent.getInstance().event(context, loginEchoType, "2500").data(map).send();
    }

    /**
     * An error carries no timing, so ms is the literal "0".
     */
    @Override
    public void reportPingError(InetAddress inetAddress) {
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put(keyDomain, inetAddress.getHostName());
        map.put(keyIp, inetAddress.getHostAddress());
        map.put(keyMs, "0");
        map.put(keyStatus, statusError);
        BIAgent.getInstance().event(context, loginEchoType, "2500").data(map).send();
    }

    /**
     * The domain field carries the userName argument rather than a host name taken from the
     * addresses.
     */
    @Override
    public void reportDnsOk(String userName, long ms, InetAddress[] inetAddressList)
    {
        // Joins every resolved address with a trailing comma, so two addresses give "a,b," and an
        // empty array gives an empty ip string.
        StringBuffer stringBuffer = new StringBuffer();
        for (InetAddress inetAddress : inetAddressList)
        {
            String inetAddressStr = inetAddress.getHostAddress();
            stringBuffer.append(inetAddressStr).append(",");
        }

        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put(keyDomain, userName);
        map.put(keyIp, stringBuffer.toString());
        map.put(keyMs, String.valueOf(ms));
        map.put(keyStatus, statusOk);
        BIAgent.getInstance().event(context, dnsAnalysisType, "2500").data(map).send();
    }

    /**
     * As with the ping timeout, the ms field records relTime rather than ms. The ip is empty
     * because nothing was resolved.
     */
    @Override
    public void reportDnsTimeout(String userName, long ms, long relTime)
    {
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put(keyDomain, userName);
        map.put(keyIp, "");
        map.put(keyMs, String.valueOf(relTime));
        map.put(keyStatus, statusTimeout);
        BIAgent.getInstance().event(context, dnsAnalysisType, "2500").data(map).send();
    }

    @Override
    public void reportDnsError(String userName) {
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put(keyDomain, userName);
        map.put(keyIp, "");
        map.put(keyMs, "0");
        map.put(keyStatus, statusError);
        BIAgent.getInstance().event(context, dnsAnalysisType, "2500").data(map).send();
    }

    /**
     * The ms field is the node's delay. The flag is always the string "false", and no status key
     * is set.
     */
    @Override
    public void reportAutoRouting(ServerNode serverNode)
    {
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put(keyDomain, serverNode.address.getHostName());
        map.put(keyIp, serverNode.address.getHostAddress());
        map.put(keyMs, String.valueOf(serverNode.delay));
        map.put(keyFlag, String.valueOf(false));
        BIAgent.getInstance().event(context, autoRoutingResultType, "2500").data(map).send();
    }
}
