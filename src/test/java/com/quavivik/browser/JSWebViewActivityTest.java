/*
 * Signs a user in, starts JSWebViewActivity through its start helper with a page event of the
 * test's own, and builds the screen from the intent Robolectric recorded. The fragment's web view
 * is then read through ShadowWebView: the loaded address, the Access-Token header taken from the
 * signed-in user, and the event registered as the "HJApp" JavaScript interface. Calling the
 * event's methods directly plays the page's script calls, and idling the main looper lets their
 * answers reach evaluateJavascript. The second test checks that the hide-action-bar call hides the
 * bar.
 */
package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** A page opened as the order screen does: loaded with the user's token, its JS calls answered, its title shown. */
@RunWith(RobolectricTestRunner.class)
public class JSWebViewActivityTest {

    /** A page event of its own, as the app's screens add them. */
    public static class OrderEvent extends WebBrowserJSEvent {
        /**
         * Set by the processor when order_paid runs, so the test can read the parsed order id.
         */
        String seenOrder;

        /**
         * The JSON argument is parsed into this model; orderId matches the "orderId" key the test
         * sends.
         */
        public static class Order implements BaseJSModelData {
            String orderId;
        }

        @JavascriptInterface
        public void order_paid(String json, String callback) {
            // runJSEvent gets the raw JSON, the callback name and an empty Order; the processor
            // receives the data filled in, as seenOrder becoming "A100" shows.
            runJSEvent(json, callback, new Order(), new JSEventProcessor() {
                @Override
                public <D extends BaseJSModelData> void process(android.content.Context context, D data,
                                                                String callbackName, JSCallback cb) {
                    seenOrder = ((Order) data).orderId;
                    // Answers the page through the callback; the test checks only seenOrder for
                    // this call, not its script.
                    cb.onSuccess("ok");
                }
            });
        }
    }

    @Test
    public void pageLoadsAnswersAndTitles() {
        // Signing in first gives the token "tok-7" that the page request must carry as its
        // Access-Token header.
        AccountManager.instance().login(Robolectric.setupActivity(Activity.class), new UserInfo(7, "u7", "tok-7"));
        Activity host = Robolectric.setupActivity(Activity.class);
        OrderEvent event = new OrderEvent();
        JSWebViewActivity.start(host, "http://127.0.0.1/order?classId=3", event, true, false, false);
        // start only sends an intent from the host; Robolectric records it instead of launching,
        // so the screen is built from it by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        JSWebViewActivity screen = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        // Runs posted work, such as the page load, before the web view is read.
        shadowOf(Looper.getMainLooper()).idle();

        X5JSWebViewFragment page = (X5JSWebViewFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(BaseHJWebViewActivity.HJ_WEB_VIEW_FRAGMENT_TAG);
        ShadowWebView web = shadowOf(page.getWebView());
        assertEquals("http://127.0.0.1/order?classId=3", web.getLastLoadedUrl());
        assertEquals("tok-7", web.getLastAdditionalHttpHeaders().get("Access-Token"));
        // assertSame requires the exact event object passed to start, not an equal one.
        assertSame(event, web.getJavascriptInterface("HJApp"));

        event.order_paid("{\"orderId\":\"A100\"}", "onPaid");
        event.service_getEnvironment("", "onEnv");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A100", event.seenOrder);
        // getLastEvaluatedJavascript holds only the latest script, so it is the environment call,
        // made after order_paid, whose answer is checked; it is passed to the page function named
        // by the callback "onEnv".
        assertTrue(web.getLastEvaluatedJavascript().startsWith("onEnv("));
        assertTrue(web.getLastEvaluatedJavascript().contains("ENV_RELEASE"));

        // Fires the chrome client's title callback as a page load would; the bar's title view must
        // then show the same text.
        web.getWebChromeClient().onReceivedTitle(page.getWebView(), "确认订单");
        assertEquals("确认订单", screen.getHJActionBar().getTitleView().getText().toString());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Signs out so the user does not carry over into other tests through the AccountManager
        // singleton.
        AccountManager.instance().logout(host);
    }

    @Test
    public void hideActionBarCallHidesTheBar() {
        Activity host = Robolectric.setupActivity(Activity.class);
        WebBrowserJSEvent event = new WebBrowserJSEvent();
        JSWebViewActivity.start(host, "http://127.0.0.1/page", event, true, false, false);
        JSWebViewActivity screen = Robolectric.buildActivity(JSWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getHJActionBar());
        // The assertion comes after an idle, so a hide posted to the main looper has run by then.
        event.service_hideActionBar("", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, screen.getHJActionBar().getVisibility());
    }
}
