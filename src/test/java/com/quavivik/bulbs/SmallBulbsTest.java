/*
 * Publishes a bulb activity on the shared stub server, has SmallBulbsView request it with a token,
 * and waits until the gift icon gets a click listener, which marks that the answer was applied. A
 * tap must then start SmallBulbsActivity with the page address and record a BI event, and the
 * started screen shows the activity's title as its header. The other tests check that with no
 * activity the icon gets no listener, and that the screen finishes when started without an
 * address.
 */
package com.quavivik.bulbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.bulbs.widget.SmallBulbsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ModulesEndpoints;
import stubserver.StubServer;

/** The small-bulbs icon loads the server's current activity; a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SmallBulbsTest {

    /**
     * Polls up to 200 times at 25 ms (about five seconds), idling the main looper each round,
     * until the view has a click listener; on timeout it returns silently and leaves the failure
     * to the caller's assertions.
     */
    private static void waitFor(View v) throws InterruptedException {
        for (int i = 0; i < 200 && !v.hasOnClickListeners(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void iconOpensTheCurrentActivityPage() throws Exception {
        StubServer server = StubServer.shared();
        String page = server.baseUrl() + "/activity/spring";
        ModulesEndpoints.putBulbActivity(server, page, "春季活动");
        Activity host = Robolectric.setupActivity(Activity.class);
        SmallBulbsView bulbs = new SmallBulbsView(host, Robolectric.buildAttributeSet().build());
        host.setContentView(bulbs);

        bulbs.requestBulb(host, "tok-1");
        View gift = bulbs.findViewById(R.id.activity_gift);
        waitFor(gift);
        java.util.List<StubServer.Request> sent = server.requestsTo("/api/activity/list");
        // Takes the last recorded request, since the shared server also keeps requests from
        // earlier tests.
        assertEquals("tok-1", sent.get(sent.size() - 1).param("token", null));

        gift.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SmallBulbsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getStringExtra("http_url"));
        // The latest recorded BI event must be the one the tap produced.
        assertEquals("small_bulbs_click", BIUtils.events().get(BIUtils.events().size() - 1).name);

        SmallBulbsActivity screen = Robolectric.buildActivity(SmallBulbsActivity.class, started).setup().get();
        assertEquals("春季活动", ((TextView) screen.findViewById(R.id.header_text)).getText().toString());
    }

    @Test
    public void noActivityLeavesTheIconInactive() throws Exception {
        StubServer server = StubServer.shared();
        // Removing the stored activity makes the endpoint answer without one.
        server.state.remove("modules.bulbActivity");
        Activity host = Robolectric.setupActivity(Activity.class);
        SmallBulbsView bulbs = new SmallBulbsView(host, Robolectric.buildAttributeSet().build());
        // Counting requests before the call lets the loop wait for this call's own request on the
        // shared server.
        int before = server.requestsTo("/api/activity/list").size();
        bulbs.requestBulb(host, null);
        for (int i = 0; i < 200 && server.requestsTo("/api/activity/list").size() == before; i++) {
            Thread.sleep(25);
        }
        // Runs whatever the answer posted to the main looper before the icon is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!bulbs.findViewById(R.id.activity_gift).hasOnClickListeners());
    }

    @Test
    public void withoutUrlTheScreenCloses() {
        // Only create() is run, which is enough for the screen to finish itself when the intent
        // has no address.
        SmallBulbsActivity screen = Robolectric.buildActivity(SmallBulbsActivity.class, new Intent()).create().get();
        assertTrue(screen.isFinishing());
    }
}
