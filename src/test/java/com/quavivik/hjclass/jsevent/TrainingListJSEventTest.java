/*
 * Drives oral practice against the shared stub server. The oral list for test jt1 opens, and its
 * report button starts the web page for that test's report. That page's registered JS event
 * answers another_exam_action by starting the oral list again. The same list controller then
 * receives that intent and resumes, and it must reload the group, now marked finished, without
 * adding rows.
 */
package com.quavivik.hjclass.jsevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.spoken.train.OralListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.OralEndpoints;
import stubserver.StubServer;

/** Oral practice's report page: its "another exam" brings the oral list back, which keeps its test. */
@RunWith(RobolectricTestRunner.class)
public class TrainingListJSEventTest {

    /**
     * Polls up to 200 times, each time idling the main looper and sleeping 25 ms, so it gives up
     * after about 5 seconds without failing; the assertion after it is what reports a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void anotherExamBringsTheOralListBack() throws Exception {
        StubServer server = StubServer.shared();
        // Joins class jc1 on the stub server and stores one group under test jt1. The group map is
        // kept so the test can change it in place later.
        OralEndpoints.joinClass(server, "jc1");
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("itemId", "j1");
        group.put("itemName", "问候");
        group.put("itemType", 1);
        OralEndpoints.putGroup(server, "jt1", group);
        Activity caller = Robolectric.setupActivity(Activity.class);
        // start only fires an intent from caller; the list activity is built from that captured
        // intent, so its extras are exactly those start set.
        OralListActivity.Companion.start(caller, "jt1", "jl1", "jc1");
        ActivityController<OralListActivity> list = Robolectric.buildActivity(OralListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv_oral_list);
        // The test treats a non-null tag on the report button as the sign that loading has
        // finished, so the click below never runs on an empty list.
        waitFor(() -> list.get().findViewById(R.id.btn_view_report_oral_list).getTag() != null);

        list.get().findViewById(R.id.btn_view_report_oral_list).performClick();
        Intent report = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report URL is the server base plus the report path with testId jt1.
        assertEquals(server.baseUrl() + "/spoken/oral/report?testId=jt1", report.getStringExtra(JSWebViewActivity.EXTRA_URL));
        JSWebViewActivity page = Robolectric.buildActivity(JSWebViewActivity.class, report).setup().get();
        // The page registers its JS event under the intent's EXTRA_KEY, and that event's context
        // must be the page built here.
        TrainingListJSEvent event = (TrainingListJSEvent) BaseWebBrowserInstanceManager.getInstance()
                .getJSEvent(report.getStringExtra(JSWebViewActivity.EXTRA_KEY));
        assertSame(page, event.getContext());

        // Calls the action directly with a callback name and empty JSON, then idles the looper so
        // any start it posted has run.
        event.another_exam_action("cb1", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(OralListActivity.class.getName(), back.getComponent().getClassName());

        // The test relies on the server reading this same map on the next request, so the finished
        // flag shows up only if the list asks again.
        group.put("isFinished", true);
        // Delivering the intent to the existing controller and then pausing and resuming is what
        // must trigger the reload.
        list.newIntent(back).pause().resume();
        waitFor(() -> ((com.quavivik.hjclass.spoken.train.OralListAdapter) rows.getAdapter()).getDataList().get(0).isFinished);
        // A single item confirms that the reload replaced the rows rather than appending to them.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(true, ((com.quavivik.hjclass.spoken.train.OralListAdapter) rows.getAdapter()).getDataList().get(0).isFinished);
    }
}
