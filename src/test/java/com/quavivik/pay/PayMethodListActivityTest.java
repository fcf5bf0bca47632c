/*
 * Exercises the pay-method list against a stub payment server. Setup clears the server's paid and
 * order-method records and the shared pay context, opens the page with an order of 99, and waits
 * until all five offered methods are listed. One test picks a method and pays, then checks that
 * the server records the method while the channel answers not paid. The other checks that a
 * returned bank success finishes the page only once the server lists the order as paid.
 */
package com.quavivik.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.OrderInfo;
import common.PayContext;
import stubserver.PayEndpoints;
import stubserver.StubServer;

/** The pay-method list: the methods the server offers, a method chosen and paid through its (unpaid) channel, paid only once the server says so. */
@RunWith(RobolectricTestRunner.class)
public class PayMethodListActivityTest {

    /**
     * The server is shared across tests, which is why setUp clears its state keys.
     */
    private StubServer server;
    private OrderInfo order;
    private PayMethodListActivity page;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        // Removes the paid and order-method records that other runs may have left on the shared
        // server.
        server.state.remove("pay.paid");
        server.state.remove("pay.orderMethods");
        order = new OrderInfo("P1001", 99, "日语入门班");
        // The pay context is a singleton, so resetting its order, result code and paid flag keeps
        // an earlier result from satisfying the waits below.
        PayContext.getInstance().orderInfo = null;
        PayContext.getInstance().setPayResultCode(0);
        PayContext.getInstance().setIsReallyPayed(false);
        page = Robolectric.buildActivity(PayMethodListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayMethodListActivity.class)
                        .putExtra("extra_order_info", order)).setup().get();
        ListView list = page.findViewById(R.id.pay_channel_listview);
        // Setup finishes only when the adapter holds 5 methods and the empty panel is gone.
        StudyFragmentTest.waitFor(() -> list.getAdapter().getCount() == 5
                && page.findViewById(R.id.empty_panel).getVisibility() == View.GONE);
    }

    @Test
    public void choosesAMethodAndItsChannelAnswersNotPaid() throws Exception {
        // The price of 99 is shown with two decimals and the currency sign.
        assertEquals("￥99.00", ((TextView) page.findViewById(R.id.pay_price)).getText().toString());
        View recommend = page.findViewById(R.id.pay_channel_recommend);
        assertEquals("支付宝", ((TextView) recommend.findViewById(R.id.pay_method_title)).getText().toString());

        page.findViewById(R.id.pay_channel_collapse).performClick();
        ListView list = page.findViewById(R.id.pay_channel_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Lets the expanded list lay out its rows, so a child exists at position 1 for the click.
        shadowOf(getMainLooper()).idle();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // The chosen method's id, 404, is saved in the default preferences under this key and read
        // back with 0 as the default.
        assertEquals(404, PreferenceManager.getDefaultSharedPreferences(page)
                .getInt("com.quavivik.pay.key_last_pay_metohd_id", 0));

        page.findViewById(R.id.button_pay).performClick();
        // Paying must report method "404" to the server for order P1001 before the result code is
        // checked.
        StudyFragmentTest.waitFor(() -> "404".equals(PayEndpoints.orderMethods(server).get("P1001")));
        StudyFragmentTest.waitFor(() -> PayContext.getInstance().payResultCode == 3);
        // Result code 3 alone does not mark the order paid, and the page stays open.
        assertFalse(PayContext.getInstance().isReallyPayed);
        assertFalse(page.isFinishing());
    }

    @Test
    public void aBankSuccessIsOnlyTakenOnceTheServerHoldsTheOrderPaid() throws Exception {
        // The same activity result is delivered twice, and only the server's paid list changes
        // between the two deliveries.
        page.onActivityResult(191, 515, new Intent());
        StudyFragmentTest.waitFor(() -> PayContext.getInstance().payResultCode == 3);
        assertFalse(page.isFinishing());

        // Once the server holds P1001 as paid, the same result yields code 1 and the page
        // finishes.
        PayEndpoints.paidOrders(server).add("P1001");
        page.onActivityResult(191, 515, new Intent());
        StudyFragmentTest.waitFor(() -> PayContext.getInstance().payResultCode == 1);
        assertTrue(page.isFinishing());
    }
}
