/*
 * Calls PushReceiver.onReceive directly with bare action intents and reads back the service start
 * it records through Robolectric's shadow of the application.
 */
package io.rong.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push receiver hands connect and heartbeat broadcasts to the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent deliver(String action) {
        shadowOf(app).clearStartedServices(); // the network watchers the app starts
        new PushReceiver().onReceive(app, new Intent(action));
        // Earlier starts were cleared, so the next started service is the one this broadcast asked
        // for.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void connectAndHeartbeatStartThePushService() {
        Intent connect = deliver("io.rong.push.Connect");
        assertEquals(PushService.class.getName(), connect.getComponent().getClassName());
        assertEquals("io.rong.push.Connect", connect.getAction());
        assertEquals("io.rong.push.HeartBeat", deliver("io.rong.push.HeartBeat").getAction());
        // check_version goes to CommandService, not PushService.
        assertEquals(CommandService.class.getName(), deliver("io.rong.push.check_version").getComponent().getClassName());
    }
}
