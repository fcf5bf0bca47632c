/*
 * Tests for WidgetView against the shared local StubServer. A widget key registered through
 * ModulesEndpoints is opened, and a recording listener turns each open callback into a string in
 * seen; waitFor pumps the main looper until enough strings arrive. A WidgetComponent with a
 * MainWidgetModule is then registered, and the JavaScript interface named "HJApp" is invoked
 * directly. Each answer is read back as the last JavaScript evaluated in the web view's shadow.
 * The tests cover a successful open, an unknown key, an unknown method, and a module method that
 * throws.
 */
package com.quavivik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.browser.WidgetWebView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.MainWidgetModule;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ModulesEndpoints;
import stubserver.StubServer;

/** A widget opens from the store by key, loads its entry page, and answers the page's calls through its modules. */
@RunWith(RobolectricTestRunner.class)
public class WidgetViewTest {

    /**
     * JUnit builds a new instance for each test, so this log starts empty in every test.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * Each callback becomes one string: "start <key>", "open <orientation>" or "fail <message>".
     * Tests compare the whole list with toString().
     */
    private WidgetWebView.OnWidgetOpenListener recorder() {
        return new WidgetWebView.OnWidgetOpenListener() {
            @Override
            public void onWidgetOpenStarted(String widgetKey) {
                seen.add("start " + widgetKey);
            }

            @Override
            public void onWidgetOpenSuccess(WidgetManifest manifest) {
                seen.add("open " + manifest.getOrientation());
            }

            @Override
            public void onWidgetOpenFailed(int errorCode, WidgetResponse rawData, Map<String, String> headers,
                                           boolean isLocalData, long used, String errorMsg) {
                // When rawData is null, string concatenation records "fail null"; the unknown-key
                // test expects the message "no such widget" instead.
                seen.add("fail " + (rawData == null ? null : rawData.getMessage()));
            }
        };
    }

    /**
     * Runs up to 200 rounds, each idling the main looper and then sleeping 20 ms, which is about 4
     * s at most. The sleep leaves time for the server fetch, and idling runs the callbacks posted
     * to the main thread. On timeout it returns silently, so the caller's assertEquals shows what
     * did arrive.
     */
    private void waitFor(int n) throws InterruptedException {
        for (int i = 0; i < 200 && seen.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void opensAndAnswersThePage() throws Exception {
        StubServer server = StubServer.shared();
        // Registers quiz-1 with its entry page URL and the orientation "landscape", which the
        // success record then shows.
        ModulesEndpoints.putWidget(server, "quiz-1", server.baseUrl() + "/widgets/quiz.html", "landscape");
        Activity activity = Robolectric.setupActivity(Activity.class);
        WidgetView view = new WidgetView(activity);
        view.setWidgetOpenListener(recorder());

        view.open(activity, "quiz-1");
        waitFor(2);
        assertEquals("[start quiz-1, open landscape]", seen.toString());
        ShadowWebView web = shadowOf(view.getWebView());
        // The loaded URL is the entry page with widgetKey=quiz-1 appended as a query.
        assertEquals(server.baseUrl() + "/widgets/quiz.html?widgetKey=quiz-1", web.getLastLoadedUrl());

        // Modules are added after the page has loaded. Calls address this module as "main".
        WidgetComponent component = new WidgetComponent(view);
        component.addWidgetModule(new MainWidgetModule(view, new MainWidgetModule.OnMainWidgetAdapter() {
            @Override
            public String getWidgetEnvironment(WidgetView widgetView) {
                return "{\"env\":\"release\"}";
            }

            @Override
            public void getUser(WidgetView widgetView, BaseModule.OnWidgetCallback<String> callback) {
                callback.onResult("{\"userId\":7}");
            }
        }));
        // Fetches the object that was added to the web view under the name "HJApp".
        WidgetJSInterface bridge = (WidgetJSInterface) web.getJavascriptInterface("HJApp");
        // The arguments are module, method, a JSON argument string and the name of the callback
        // function. The answer is evaluated as a call to that function once the main looper is
        // idled.
        bridge.invoke("main", "getEnvironment", "{}", "onEnv");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().startsWith("onEnv("));
        assertTrue(web.getLastEvaluatedJavascript().contains("release"));

        bridge.invoke("main", "nothing", "{}", "onErr");
        shadowOf(Looper.getMainLooper()).idle();
        // An unknown method is still answered through the JavaScript channel, with the text "no
        // method main.nothing".
        assertTrue(web.getLastEvaluatedJavascript().contains("no method main.nothing"));
    }

    @Test
    public void unknownWidgetFails() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WidgetView view = new WidgetView(activity);
        view.setWidgetOpenListener(recorder());
        view.open(activity, "missing");
        waitFor(2);
        assertEquals("[start missing, fail no such widget]", seen.toString());
    }

    /**
     * No widget is opened in this test; the bridge is already present on the web view straight
     * after construction.
     */
    @Test
    public void aModuleCallThatFailsAnswersThePageWithTheError() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WidgetView view = new WidgetView(activity);
        WidgetComponent component = new WidgetComponent(view);
        component.addWidgetModule(new MainWidgetModule(view, new MainWidgetModule.OnMainWidgetAdapter() {
            @Override
            public String getWidgetEnvironment(WidgetView widgetView) {
                // The thrown exception does not escape invoke. The page instead gets a call to
                // onEnv whose text contains "error in main.getEnvironment".
                throw new IllegalStateException("no environment before sign-in");
            }

            @Override
            public void getUser(WidgetView widgetView, BaseModule.OnWidgetCallback<String> callback) {
                callback.onResult("{\"userId\":7}");
            }
        }));
        ShadowWebView web = shadowOf(view.getWebView());
        WidgetJSInterface bridge = (WidgetJSInterface) web.getJavascriptInterface("HJApp");
        bridge.invoke("main", "getEnvironment", "{}", "onEnv");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().startsWith("onEnv("));
        assertTrue(web.getLastEvaluatedJavascript().contains("error in main.getEnvironment"));
    }
}
