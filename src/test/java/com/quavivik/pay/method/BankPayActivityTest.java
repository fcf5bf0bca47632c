/*
 * Drives the two bank payment screens under Robolectric and checks the result code each one hands
 * back. For CMB, the test loads a pay address and then gives the page's client a return address.
 * The Succeed parameter in that address decides between the finished and failed codes. For ICBC,
 * the screen starts with form markup and an order id. The test checks that the markup reaches the
 * web view as loaded data, and that Back returns the order id with the finished code.
 */
package com.quavivik.pay.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quavivik.pay.R;
import com.quavivik.pay.method.cmbc.CMBPayActivity;
import com.quavivik.pay.method.icbc.ICBCPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bank pay pages: CMB's page reports its outcome in the return address; ICBC's form is shown and Back hands the order back. */
@RunWith(RobolectricTestRunner.class)
public class BankPayActivityTest {

    /**
     * Builds a fresh CMB screen on each call, so a second outcome can be checked on a screen that
     * has not already finished. setup takes it through create, start and resume, so the pay
     * address has been loaded by the time it returns.
     */
    private static CMBPayActivity cmb() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMBPayActivity.class)
                .putExtra(CMBPayActivity.EXTRA_STRING_CMB_PAY_URL, "http://127.0.0.1/cmb/pay?order=88");
        return Robolectric.buildActivity(CMBPayActivity.class, intent).setup().get();
    }

    @Test
    public void cmbPageLoadsAndFinishesWithTheBanksAnswer() {
        CMBPayActivity page = cmb();
        WebView web = page.findViewById(R.id.pay_webview);
        assertEquals("http://127.0.0.1/cmb/pay?order=88", shadowOf(web).getLastLoadedUrl());

        // Robolectric does not navigate, so the return address is handed straight to the client's
        // page-finished callback. Succeed=Y must give the finished code.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/cmb/return?Succeed=Y&order=88");
        assertTrue(page.isFinishing());
        assertEquals(CMBPayActivity.RESULT_CODE_FINISHED, shadowOf(page).getResultCode());

        // A second screen is needed because the first is already finishing. Here Succeed=N must
        // give the failed code instead.
        CMBPayActivity failed = cmb();
        WebView web2 = failed.findViewById(R.id.pay_webview);
        shadowOf(web2).getWebViewClient().onPageFinished(web2, "http://127.0.0.1/cmb/return?Succeed=N&order=88");
        assertTrue(failed.isFinishing());
        assertEquals(CMBPayActivity.RESULT_CODE_FAILED, shadowOf(failed).getResultCode());
    }

    @Test
    public void icbcShowsTheFormAndBackHandsTheOrderBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ICBCPayActivity.class)
                .putExtra(ICBCPayActivity.EXTRA_STRING_FORM_DATA, "<form action='http://127.0.0.1/icbc'></form>")
                .putExtra(ICBCPayActivity.EXTRA_STRING_ORDER_ID, "88");
        ICBCPayActivity page = Robolectric.buildActivity(ICBCPayActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.pay_webview);
        // The form arrives as page data rather than as an address, so the data from the last
        // loadDataWithBaseURL call is compared.
        assertEquals("<form action='http://127.0.0.1/icbc'></form>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(ICBCPayActivity.RESULT_CODE_FINISHED, shadowOf(page).getResultCode());
        assertEquals("88", shadowOf(page).getResultIntent().getStringExtra(ICBCPayActivity.EXTRA_STRING_ORDER_ID));
    }
}
