/*
 * Drives the recharge page through its static starter. The open helper starts the page from a
 * plain caller and builds it from the recorded intent. The tests check the address loaded into the
 * Cordova web view and the refresh broadcast sent after a payment is reported, whether directly or
 * through the page's script bridge. They also check that a payment app link leaves the web view.
 */
package com.quavivik.hjclass.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.quavivik.hjclass.R;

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

/** The coin recharge page: it opens the pay page for the user with the amount; payment app links leave the page. */
@RunWith(RobolectricTestRunner.class)
public class PayForWebActivityTest {

    /**
     * Robolectric records the intent the starter fires instead of launching it, so it is read back
     * here and the pay activity is built and set up from it.
     */
    private static PayForWebActivity open(String url, int xb) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayForWebActivity.startPayForWebActivity(caller, url, xb);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PayForWebActivity.class, intent).setup().get();
    }

    @Test
    public void opensThePayPageWithTheAmountAndReportsAPayment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This address already has a query, so the amount is added with '&'; the bare recharge
        // address in a later test gets '?' instead.
        String url = "http://127.0.0.1/xb/recharge?from=ext";
        PayForWebActivity page = open(url, 30);
        CordovaWebView web = page.findViewById(R.id.webview);
        // The expected address is the pay format filled with the signed-in user's id and the
        // URL-encoded recharge address, amount included.
        assertEquals(String.format(ApiUrls.PAY_URL_FORMAT, AccountManager2.getUserId(app), URLEncoder.encode(url + "&xb=30", "UTF-8")),
                shadowOf(web).getLastLoadedUrl());

        page.paySuccess();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, the one paySuccess has just sent.
        assertEquals("com.quavivik.action.need_refresh_user_data", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void thePagesPaymentReportReachesTheApp() throws Exception {
        PayForWebActivity page = open("http://127.0.0.1/xb/recharge?from=ext", 30);
        // The shadow web view keeps each object registered as a JavaScript interface under its
        // name, here "webResult".
        Object bridge = shadowOf((CordovaWebView) page.findViewById(R.id.webview)).getJavascriptInterface("webResult");
        Method paid = bridge.getClass().getMethod("paySuccess");
        assertTrue("the web view lets page script call only methods marked @JavascriptInterface", paid.isAnnotationPresent(JavascriptInterface.class));
        // Invoked by reflection, the way page script reaches the bridge, and it must lead to the
        // same broadcast as a direct call.
        paid.invoke(bridge);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.quavivik.action.need_refresh_user_data", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void theCoinRechargeAddressGetsTheAmountAsItsQuery() throws Exception {
        PayForWebActivity page = open(ApiUrls.XB_RECHARGE_URL, 30);
        assertEquals(String.format(ApiUrls.PAY_URL_FORMAT, AccountManager2.getUserId(page), URLEncoder.encode(ApiUrls.XB_RECHARGE_URL + "?xb=30", "UTF-8")),
                shadowOf((CordovaWebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aPaymentAppLinkOpensThatApp() {
        PayForWebActivity page = open("http://127.0.0.1/xb/recharge?from=ext", 30);
        CordovaWebView web = page.findViewById(R.id.webview);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?x=1"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.wallet";
        info.activityInfo.name = "Pay";
        // With this entry, the package manager reports an app able to handle the alipays link.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(view, info);

        // Returning true means the web view does not load the link itself, and the page starts a
        // view intent for it instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?x=1"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("alipays://platformapi/startapp?x=1", next.getDataString());
    }
}
