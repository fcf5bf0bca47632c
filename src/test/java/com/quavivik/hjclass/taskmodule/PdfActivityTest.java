/*
 * Checks the PDF screen, opened through its own start with a URL and a title and built from the
 * intent queued on the application. The first test deletes any local copy, serves a file with
 * known text, and waits for loading to end. It checks that the text is on disk and that exactly
 * one request was made, and that a second opening adds none. The second test points at a path the
 * stub doesn't serve and expects the error view, a still-visible loading view, and no local file.
 */
package com.quavivik.hjclass.taskmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import common.PdfFileUtils;
import stubserver.StubServer;
import stubserver.TasksEndpoints;

/** The PDF viewer: downloads the file once, keeps it, and shows the error view when it can't. */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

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

    private static PdfActivity open(String url) {
        PdfActivity.start(RuntimeEnvironment.getApplication(), url, "学习计划");
        return Robolectric.buildActivity(PdfActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void downloadsThePdfOnceAndKeepsIt() throws Exception {
        StubServer server = StubServer.shared();
        // Known content, so the local copy can be recognised as this download.
        TasksEndpoints.state(server).planPdfText = "Plan 2027";
        String url = server.baseUrl() + "/files/plan.pdf";
        // Removes any copy kept by an earlier run, so the first opening must download.
        new File(PdfFileUtils.getLocalPath(url)).delete();
        // The server is shared, so requests are counted relative to this baseline.
        int before = server.requestsTo("/files/plan.pdf").size();

        final PdfActivity first = open(url);
        final File file = new File(PdfFileUtils.getLocalPath(url));
        waitFor(() -> first.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Plan 2027"));
        assertEquals(before + 1, server.requestsTo("/files/plan.pdf").size());

        // A second opening shows the kept file without asking again.
        open(url);
        // Runs whatever the second opening posted before requests are counted again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, server.requestsTo("/files/plan.pdf").size());
    }

    @Test
    public void aMissingFileShowsTheErrorView() throws Exception {
        String url = StubServer.shared().baseUrl() + "/files/none.pdf";
        final PdfActivity page = open(url);
        final View error = page.findViewById(R.id.load_error_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Loading stays visible alongside the error view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.loadingView).getVisibility());
        // A failed download leaves no local file.
        assertFalse(PdfFileUtils.isExists(PdfFileUtils.getLocalPath(url)));
    }
}
