/*
 * Drives LearningSystemWebActivity under Robolectric through its public start helper, then reads
 * the embedded web view's shadow to see which address was loaded and calls the JavaScript bridge
 * methods directly, as the page would. The open helper launches from a throwaway caller and builds
 * the real screen from the intent that start sent, so the tests see exactly the extras start
 * writes. Bridge answers arrive asynchronously, so each test polls with waitFor, which idles the
 * main looper until its condition holds.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.R;
import com.quavivik.js.JSEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LearningSystemWebActivityTest {

    private LearningSystemWebActivity open(String url, boolean goToClassIndex) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LearningSystemWebActivity.start(caller, url, goToClassIndex, true);
        // getNextStartedActivity hands back the intent start fired on the caller; the screen under
        // test is then built from it.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(LearningSystemWebActivity.class, intent).setup().get();
    }

    private static WebView webView(LearningSystemWebActivity activity) {
        // By the end of setup the screen must have put its web fragment in R.id.container;
        // otherwise the cast or getWebView fails.
        X5JSWebViewFragment fragment = (X5JSWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment.getWebView();
    }

    /** The page's "go and study" call, with no loading needed, opens the class home and closes. */
    @Test
    public void studyActionOpensTheClassHome() throws Exception {
        String page = StubServer.shared().baseUrl() + "/pretest/result?x=1";
        final LearningSystemWebActivity activity = open(page, true);
        WebView web = webView(activity);
        ShadowWebView shadow = shadowOf(web);
        // An address that already has a query gets the flag appended with "&":
        // ".../pretest/result?x=1" must load as ".../pretest/result?x=1&needBack=1".
        assertEquals(page + "&needBack=1", shadow.getLastLoadedUrl());

        LearningSystemWebActivity.LearningSystemJsEvent bridge =
                (LearningSystemWebActivity.LearningSystemJsEvent) shadow.getJavascriptInterface(JSEvent.INTERFACE_NAME);
        // The bridge is called on the test thread with a JSON argument string and a callback name,
        // standing in for the page's script call.
        bridge.goto_study_action("{\"classId\":\"77\",\"needLoading\":false}", "cb");
        // The screen starts the class home and then finishes, so once it is finishing, the started
        // intent is already recorded.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quavivik.hjclass.activity.lesson.ClassIndex", next.getComponent().getClassName());
        assertEquals("77", next.getStringExtra("class_id"));
    }

    /** A page address without a query gets the back flag as its query. */
    @Test
    public void pageWithoutQueryGetsTheBackFlagAsItsQuery() throws Exception {
        String page = StubServer.shared().baseUrl() + "/pretest/result";
        LearningSystemWebActivity activity = open(page, false);
        // With no "?" in the address the flag becomes the whole query: ".../pretest/result" loads
        // as ".../pretest/result?needBack=1".
        assertEquals(page + "?needBack=1", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    /** The page asks where it was opened from; the answer goes back to its callback. */
    @Test
    public void checkFromActionAnswersThePage() throws Exception {
        final LearningSystemWebActivity activity = open(StubServer.shared().baseUrl() + "/task", false);
        final ShadowWebView shadow = shadowOf(webView(activity));
        LearningSystemWebActivity.LearningSystemJsEvent bridge =
                (LearningSystemWebActivity.LearningSystemJsEvent) shadow.getJavascriptInterface(JSEvent.INTERFACE_NAME);
        bridge.check_from_action("{}", "onFrom");
        // The answer reaches the page as a javascript: address loaded into the web view, so the
        // wait ends when such an address is the last one loaded.
        waitFor(() -> shadow.getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:onFrom('from=0')", shadow.getLastLoadedUrl());
        // Unlike the study action, answering this call leaves the screen open.
        assertTrue(!activity.isFinishing());
    }
}
