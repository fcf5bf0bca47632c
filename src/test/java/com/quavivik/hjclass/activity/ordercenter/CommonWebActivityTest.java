/*
 * Tests the in-app web page. It must load the target address wrapped in the sign-in redirect built
 * from ApiUrls.COMMON_WEB_URL_FORMAT with the user's token, and show the given title. Entering the
 * class, whether called directly or from page script through the bridge named webResult, must
 * broadcast the refresh-user-data action and finish the page. A link that is not a web address
 * must go to MainActivity.
 */
package com.quavivik.hjclass.activity.ordercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

import common.ApiUrls;
import o.AccountManager2;

/** The in-app web page: it opens the given page through the sign-in redirect; the page's "enter class" refreshes the user data. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    /**
     * Every test passes the same title, so the header check has a known value.
     */
    private static Intent open(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra(CommonWebActivity.COMMON_WEB_KEY_URL, url)
                .putExtra(CommonWebActivity.COMMON_WEB_KEY_TITLE, "保过协议");
    }

    @Test
    public void loadsThePageThroughTheRedirectAndJumpsToTheClass() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1/agreement?classId=7";
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, open(url)).setup().get();
        assertEquals("保过协议", ((TextView) page.findViewById(R.id.header_text)).getText().toString());
        CordovaWebView web = page.findViewById(R.id.webview);
        // The format gets the token and the target URL-encoded as UTF-8, so ":" becomes %3A, "/"
        // %2F, "?" %3F and "=" %3D inside the redirect address.
        assertEquals(String.format(ApiUrls.COMMON_WEB_URL_FORMAT, AccountManager2.getToken(app), URLEncoder.encode(url, "UTF-8")),
                shadowOf(web).getLastLoadedUrl());

        page.jump2ClassIndex();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier in the run do not matter.
        assertEquals("com.quavivik.action.need_refresh_user_data", sent.get(sent.size() - 1).getAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePagesEnterClassCallReachesTheApp() throws Exception {
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, open("http://127.0.0.1/agreement?classId=7")).setup().get();
        // Takes the object registered under webResult, which is what page script would call.
        Object bridge = shadowOf((CordovaWebView) page.findViewById(R.id.webview)).getJavascriptInterface("webResult");
        Method enter = bridge.getClass().getMethod("jump2ClassIndex");
        assertTrue("the web view lets page script call only methods marked @JavascriptInterface", enter.isAnnotationPresent(JavascriptInterface.class));
        // Calling through reflection stands for page script invoking the bridge, and it must lead
        // to the same broadcast and finish as the direct call above.
        enter.invoke(bridge);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.quavivik.action.need_refresh_user_data", sent.get(sent.size() - 1).getAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkThatIsNoWebAddressGoesToTheHomeScreen() {
        // A market: link is not loaded in the web view; the page sends the user home and finishes.
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, open("market://details?id=x")).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
