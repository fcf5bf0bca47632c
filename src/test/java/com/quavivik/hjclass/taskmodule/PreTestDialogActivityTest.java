/*
 * Checks the pre-test dialog against fresh stub tasks state. It registers a pending pre-test for
 * c7, opens the dialog from the queued intent, and waits for the bottom bar. Tapping skip hides
 * the bar at once; the plan card then appears and the server drops the pre-test. A plan is then
 * written straight into the stub state, and a pause and resume makes the dialog refresh and offer
 * the way to class. Tapping it queues the class main page and finishes the dialog.
 */
package com.quavivik.hjclass.taskmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.taskmodule.classmainpage.TaskModuleClassMainPageActivity;
import com.quavivik.hjclass.taskmodule.widget.PreTestView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TasksEndpoints;

/** The pre-test dialog: the user skips the pending pre-test, gets the plan card, and once the plan is made goes to class. */
@RunWith(RobolectricTestRunner.class)
public class PreTestDialogActivityTest {

    /**
     * Tasks state of the shared server, rebuilt before each test.
     */
    private TasksEndpoints.State state;

    @Before
    public void setUp() {
        StubServer server = StubServer.shared();
        server.state.remove("tasks");
        state = TasksEndpoints.state(server);
    }

    /**
     * Idles the main looper and polls every 20 ms for up to 10 s, throwing on timeout.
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
    public void skipsThePreTestThenGoesToClassOnceThePlanIsMade() throws Exception {
        state.preTests.put("c7", "http://localhost/test");
        PreTestDialogActivity.start(RuntimeEnvironment.getApplication(), "c7");
        ActivityController<PreTestDialogActivity> controller = Robolectric.buildActivity(PreTestDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        final PreTestDialogActivity page = controller.get();
        // The bottom bar shows once the dialog has loaded the class data, including the teacher
        // name.
        waitFor(() -> page.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
        assertEquals("王老师", ((TextView) page.findViewById(R.id.teacher_name)).getText().toString());

        page.findViewById(R.id.skip_btn).performClick();
        // Checked without waiting, since the skip hides the bar before any reply.
        assertEquals(View.GONE, page.findViewById(R.id.bottom_bar).getVisibility());
        final PreTestView cards = page.findViewById(R.id.pre_test_view);
        waitFor(cards::hasSetPlanCard);
        waitFor(() -> !state.preTests.containsKey("c7"));
        // There is no way to class until a plan exists.
        assertEquals(View.GONE, page.findViewById(R.id.goto_class_btn).getVisibility());

        // The plan is made on its own screen; back in the dialog the refresh shows it done.
        state.plans.put("c7", new String[]{"2", "1,3,5"});
        // The resume is what triggers the refresh.
        controller.pause().resume();
        waitFor(() -> page.findViewById(R.id.goto_class_btn).getVisibility() == View.VISIBLE);
        assertTrue(cards.findViewById(R.id.detail_btn) != null);

        page.findViewById(R.id.goto_class_btn).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskModuleClassMainPageActivity.class.getName(), next.getComponent().getClassName());
        // Going to class also closes the dialog.
        assertTrue(page.isFinishing());
    }
}
