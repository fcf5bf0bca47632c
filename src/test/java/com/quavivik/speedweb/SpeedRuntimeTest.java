/*
 * Builds SpeedRuntime through an anonymous subclass whose environment, user, agent and network
 * answers are fixed, then checks makeSessionId and postTaskToSessionThread on it. The id
 * assertions compare query variants, a different path and the prefixed form of one id. The thread
 * assertion joins the returned Thread and reads the name its task saw.
 */
package com.quavivik.speedweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** Session ids hash a page's host and path (per environment for account pages); session tasks run on their own thread. */
@RunWith(RobolectricTestRunner.class)
public class SpeedRuntimeTest {

    /**
     * The env parameter is the only varying input; every other override returns a constant, so
     * nothing else changes between calls.
     */
    private static SpeedRuntime runtime(Context context, final String env) {
        return new SpeedRuntime(context) {
            public String getCurrentEnv() { return env; }
            public String getCurrentUserID() { return "u1"; }
            public String getCurrentUserToken() { return "t1"; }
            public Object createWebResourceResponse(String mimeType, String encoding, InputStream data) { return null; }
            public boolean isNetworkValid() { return true; }
            public void notifyError(String url, int errorCode) { }
            public String getUserAgent() { return "ua"; }
            public String getCurrentUserName() { return "n"; }
            public String getMockTime() { return ""; }
        };
    }

    @Test
    public void sessionIdIgnoresQueryAndIsPerEnvironmentForAccountPages() throws Exception {
        SpeedRuntime alpha = runtime(RuntimeEnvironment.getApplication(), "alpha");
        String id = alpha.makeSessionId("https://m.example/class/list?page=2", false);
        assertEquals(32, id.length());
        // Only the query differs here (page=2 against page=3), and the id stays equal.
        assertEquals(id, alpha.makeSessionId("https://m.example/class/list?page=3", false));
        assertNotEquals(id, alpha.makeSessionId("https://m.example/class/detail", false));
        // With the flag true, the same path gives the env name, an underscore and the unprefixed
        // id; this query-less URL still matches the first id.
        assertEquals("alpha_" + id, alpha.makeSessionId("https://m.example/class/list", true));

        final AtomicReference<String> ranOn = new AtomicReference<>();
        // The task is a Kotlin function returning Unit, so the Java lambda must return
        // Unit.INSTANCE; the Thread that comes back is what the test joins.
        Thread t = alpha.postTaskToSessionThread(() -> {
            ranOn.set(Thread.currentThread().getName());
            return Unit.INSTANCE;
        });
        // join waits at most two seconds; if the task hasn't run by then, ranOn stays null and the
        // assert fails instead of hanging.
        t.join(2000);
        assertEquals("SpeedSessionThread", ranOn.get());
    }
}
