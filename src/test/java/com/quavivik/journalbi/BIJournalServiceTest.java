/*
 * Follows one event from captureJournalData through the started-service intent into the service's
 * onStartCommand, then reads what BISendHandler recorded. The started intent is only recorded, so
 * the test builds and starts the service from it by hand. Finally the main looper clock is
 * advanced ten seconds to see the idle service stop itself.
 */
package com.quavivik.journalbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.BIJournalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import o.BISendHandler;

/** A captured event reaches the journal service, is stored and handed on to the sender; the idle service then stops itself. */
@RunWith(RobolectricTestRunner.class)
public class BIJournalServiceTest {

    @Test
    public void capturedEntryIsHandedOnThenServiceStops() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the network watchers the app starts
        BIJournalService.captureJournalData(app, new BIJournalData("10000107", "{\"lesson\":\"7\"}"));

        // Returns the oldest recorded service start. Clearing the list first makes it the capture
        // intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BIJournalService.ACTION_CAPTURE_DATA, started.getAction());
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        BIJournalService service = Robolectric.buildService(BIJournalService.class, started)
                .create().startCommand(0, 1).get();

        // Takes the last entry, so entries handed on earlier in the run do not affect the check.
        List<BIJournalData> handed = BISendHandler.handed();
        assertEquals("10000107", handed.get(handed.size() - 1).getEventID());
        assertEquals("{\"lesson\":\"7\"}", handed.get(handed.size() - 1).getExtraData());

        // Right after the start the service is still running. The stop only happens once the main
        // looper clock passes the service's delay, which idleFor(10 s) does.
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
