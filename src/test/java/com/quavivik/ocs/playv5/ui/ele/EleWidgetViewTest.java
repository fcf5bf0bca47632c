/*
 * Checks a widget element embedded in a lesson page. Entering the page fetches the widget's entry
 * address from a stub server and loads it in a WebView with the widget key added. The widget must
 * stay loaded past the open timeout. A shared helper parses a one-page lesson, enters its page in
 * an activity, finds the widget element and polls until its WebView has loaded a URL. The second
 * test calls the script bridge the page exposes and checks that a lesson variable is set and the
 * result goes back to the named JavaScript callback.
 */
package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.ui.page.BasePageView;
import com.quavivik.ocs.playv5.ui.page.OCSLayerView;
import com.quavivik.ocs.playv5.widget.OCSWidgetLoadingView;
import com.quavivik.widget.WidgetJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import common.OCSManager;
import core.TriggerEngine;
import o.ScreenScale;
import stubserver.ModulesEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EleWidgetViewTest {

    /**
     * One page, one layer and one widget element keyed quiz-2, in a 400 by 300 box on a 985 by 625
     * design.
     */
    static final String LESSON = "<lesson width='985' height='625'><story id='s1'><page id='p1' start='0'>"
            + "<layer id='l1'><ele id='w1' type='widget' key='quiz-2' x='0' y='0' width='400' height='300'/></layer>"
            + "</page></story></lesson>";

    /**
     * Depth-first search that returns the first WebView found in a view tree, or null when there
     * is none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Enters a page holding the widget "quiz-2" and waits until its entry page is loaded. */
    private static EleWidgetView openWidget() throws Exception {
        StubServer server = StubServer.shared();
        // The stub tells the client where the widget's entry page is served and gives it a
        // landscape orientation value.
        ModulesEndpoints.putWidget(server, "quiz-2", server.baseUrl() + "/widgets/quiz2.html", "landscape");
        File dir = Files.createTempDirectory("lesson").toFile();
        Files.write(new File(dir, "index.xml").toPath(), LESSON.getBytes(StandardCharsets.UTF_8));
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "3";
        item.mMediaPath = dir.getPath();
        OCSManager m = OCSManager.getInstance();
        m.release();
        m.setLessonList(Collections.singletonList(item));
        assertEquals(0, m.parseLocalXml(dir.getPath(), "index.xml"));
        ScreenScale.init();
        ScreenScale.getInstance().setDesignSize(985, 625);

        Activity activity = Robolectric.setupActivity(Activity.class);
        BasePageView page = new BasePageView(activity, m.getPageInfo(0), (command, params, sender) -> { });
        activity.setContentView(page);
        page.enterPage(false);
        EleWidgetView widget = null;
        // The element is looked up by its id w1 in each layer's element map, and the last layer
        // that matches wins.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof OCSLayerView) {
                widget = (EleWidgetView) ((OCSLayerView) page.getChildAt(i)).getElements().get("w1");
            }
        }
        WebView web = findWebView(widget);
        // The WebView may appear only after the widget address is fetched, so each of up to 200
        // rounds of 20 ms, about 4 s in all, searches the tree again before checking for a loaded
        // URL.
        for (int i = 0; i < 200 && (web == null || shadowOf(web).getLastLoadedUrl() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            web = findWebView(widget);
        }
        // The loaded URL is the served address with the widget key appended as a query parameter.
        assertEquals(server.baseUrl() + "/widgets/quiz2.html?widgetKey=quiz-2", shadowOf(web).getLastLoadedUrl());
        return widget;
    }

    @Test
    public void anOpenedWidgetIsNotTornDownByTheOpenTimeout() throws Exception {
        EleWidgetView widget = openWidget();

        // Advances the main looper by 11 s of simulated time, past the open timeout, so any
        // pending timeout task has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The WebView must still be in the tree, and every loading view must be hidden.
        assertNotNull(findWebView(widget));
        for (int i = 0; i < widget.getChildCount(); i++) {
            if (widget.getChildAt(i) instanceof OCSWidgetLoadingView) {
                assertEquals(android.view.View.GONE, widget.getChildAt(i).getVisibility());
            }
        }
    }

    @Test
    public void enteringThePageOpensTheWidgetWhichSetsALessonVariable() throws Exception {
        ShadowWebView shadow = shadowOf(findWebView(openWidget()));

        // the widget's page sets a lesson variable through the command module
        WidgetJSInterface bridge = (WidgetJSInterface) shadow.getJavascriptInterface("HJApp");
        // The bridge is registered under the name HJApp. The arguments are the module, the method,
        // a JSON payload, and the name of the callback that receives the result.
        bridge.invoke("command", "setVariable", "{\"name\":\"done\",\"value\":\"true\"}", "onSet");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", TriggerEngine.getInstance().readVariable("done"));
        // The result reaches the page as a call of the named callback.
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("onSet("));
    }
}
