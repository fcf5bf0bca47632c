/*
 * Checks the analytics events that AutoRouterBI sends. Each test calls one report method and reads
 * the newest event recorded by BIUtils through last(), then asserts the event name and its string
 * parameters. setUp clears the recorded events first, so last() can only see events from the
 * current test. The addresses are built with getByAddress, so their host names and IPs are fixed
 * and nothing is resolved.
 */
package com.quavivik.ralnotor.module.autorouting;

import static org.junit.Assert.assertEquals;

import com.quavivik.bi.utils.BIUtils;

import java.net.InetAddress;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.ServerNode;

@RunWith(RobolectricTestRunner.class)
public class AutoRouterBITest {
    private AutoRouterBI reporter;
    private InetAddress a;
    private InetAddress b;

    @Before
    public void setUp() throws Exception {
        // BIUtils keeps its events between tests, so without this clear a report that recorded
        // nothing would still let last() return a stale event from an earlier test.
        BIUtils.clear();
        reporter = new AutoRouterBI(RuntimeEnvironment.getApplication());
        a = InetAddress.getByAddress("live-a.test", new byte[]{127, 0, 0, 2});
        b = InetAddress.getByAddress("live-b.test", new byte[]{127, 0, 0, 3});
    }

    /**
     * On an empty event list the index is -1, so List.get throws instead of returning null, and a
     * report that sent nothing fails the test.
     */
    private BIUtils.Event last() {
        List<BIUtils.Event> events = BIUtils.events();
        return events.get(events.size() - 1);
    }

    @Test
    public void pingTimeoutSendsTheRealTime() {
        // 3000 is the limit and 3127 the measured time; the "ms" assertion pins that the measured
        // time is reported.
        reporter.reportPingTimeout(a, 3000, 3127);
        BIUtils.Event e = last();
        assertEquals("loginechoping", e.name);
        assertEquals("live-a.test", e.params.get("domain"));
        assertEquals("127.0.0.2", e.params.get("ip"));
        assertEquals("3127", e.params.get("ms"));
        assertEquals("timeout", e.params.get("status"));
    }

    @Test
    public void dnsResultListsEveryAddress() {
        reporter.reportDnsOk("live.test", 12, new InetAddress[]{a, b});
        BIUtils.Event e = last();
        assertEquals("dns_analysis", e.name);
        assertEquals("live.test", e.params.get("domain"));
        assertEquals("127.0.0.2,127.0.0.3,", e.params.get("ip"));
        assertEquals("ok", e.params.get("status"));
        // The error report takes only the domain, and its event reports "ms" as "0".
        reporter.reportDnsError("live.test");
        assertEquals("error", last().params.get("status"));
        assertEquals("0", last().params.get("ms"));
    }

    @Test
    public void chosenServerIsReportedWithItsDelay() {
        // The node's address becomes "ip" and its delay of 45 becomes "ms"; "flag" is "false" for
        // a node built this way.
        reporter.reportAutoRouting(new ServerNode(b, 45));
        BIUtils.Event e = last();
        assertEquals("autoroutingresult", e.name);
        assertEquals("127.0.0.3", e.params.get("ip"));
        assertEquals("45", e.params.get("ms"));
        assertEquals("false", e.params.get("flag"));
    }
}
