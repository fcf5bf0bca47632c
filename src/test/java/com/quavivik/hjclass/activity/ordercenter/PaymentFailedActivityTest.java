/*
 * Tests the payment help page. It loads the help text into its web view, and its contact button
 * starts the dialer with the contact number when the device has a phone radio. When the device has
 * none, the button shows a toast and starts nothing.
 */
package com.quavivik.hjclass.activity.ordercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The payment help page shows the help text and offers the contact number in the dialer. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFailedActivityTest {

    /**
     * Builds the page through its full start-up so its views and click listeners are in place.
     */
    private static PaymentFailedActivity open() {
        return Robolectric.buildActivity(PaymentFailedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentFailedActivity.class)).setup().get();
    }

    @Test
    public void showsTheHelpPageAndDialsTheContactNumber() {
        PaymentFailedActivity page = open();
        WebView web = page.findViewById(R.id.body);
        assertEquals("http://m.learning.example/classzt/paymatter", shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.contact_by_phone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void withoutAPhoneRadioItSaysSo() {
        PaymentFailedActivity page = open();
        TelephonyManager tm = (TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE);
        // With phone type PHONE_TYPE_NONE the click must start no activity and must show the
        // phone_nosupport text instead.
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        page.findViewById(R.id.contact_by_phone).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(page.getString(R.string.phone_nosupport), ShadowToast.getTextOfLatestToast());
    }
}
