/*
 * Checks the study-abroad pre-test dialog against the shared stub server. The test clears the
 * tasks state and registers a pending pre-test for a3. It launches the dialog through its own
 * start and builds it from the intent queued on the application. It then waits for the skip row
 * and taps it. Skipping must finish the dialog, remove the pre-test from the server state, and
 * queue the class main page.
 */
package com.quavivik.hjclass.taskmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.taskmodule.classmainpage.TaskModuleClassMainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TasksEndpoints;

/** The study-abroad pre-test dialog: the pre-test card comes, then the skip row; skipping goes to the class. */
@RunWith(RobolectricTestRunner.class)
public class AboardPreTestDialogActivityTest {

    /**
     * Idles the main looper and checks the condition every 20 ms for up to 10 s. It throws
     * AssertionError on timeout, so a stuck condition fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void skipsThePreTestAndGoesToClass() throws Exception {
        StubServer server = StubServer.shared();
        // Drops tasks state left by earlier tests before state(server) is read.
        server.state.remove("tasks");
        final TasksEndpoints.State state = TasksEndpoints.state(server);
        state.preTests.put("a3", "http://localhost/test");
        AboardPreTestDialogActivity.start(RuntimeEnvironment.getApplication(), "a3");
        final AboardPreTestDialogActivity page = Robolectric.buildActivity(AboardPreTestDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> page.findViewById(R.id.skip_layout).getVisibility() == View.VISIBLE);
        // The dialog stays open until the skip is tapped.
        assertFalse(page.isFinishing());

        page.findViewById(R.id.skip_content).performClick();
        waitFor(page::isFinishing);
        // The skip reached the server, which no longer lists a pre-test for a3.
        assertFalse(state.preTests.containsKey("a3"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskModuleClassMainPageActivity.class.getName(), next.getComponent().getClassName());
    }
}
