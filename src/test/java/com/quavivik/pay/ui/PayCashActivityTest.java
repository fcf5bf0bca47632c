/*
 * Opens the cashier with a pre-order whose JSON data holds a trade number, subject and amount, and
 * checks what the screen shows. The first test waits for the channel list to fill, picks the
 * second row and pays, expecting 未支付 with no countdown. The second test leaves and returns to the
 * screen while the static statusData carries a failure, and expects the failure text and the error
 * image. The third gives an empty amount and expects the fetch failure with no list and no pay
 * button. statusData is static and shared, so a test that sets it restores NULL_STATUS_DATA
 * afterwards.
 */
package com.quavivik.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.pay.R;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The cashier opened with a pre-order: the pay server's order with its channels; a payment answers not paid. */
@RunWith(RobolectricTestRunner.class)
public class PayCashActivityTest {

    /**
     * Wraps the trade number and amount in the pre-order's data object and passes it as an extra.
     * The cast sends it through the Serializable overload of putExtra.
     */
    private PayCashActivity open(String tradeNo, String amount) {
        JsonObject data = new JsonObject();
        data.addProperty("merTradeNo", tradeNo);
        data.addProperty("subject", "日语入门课");
        data.addProperty("amount", amount);
        PreOrderInfo info = new PreOrderInfo();
        info.setData(data);
        return Robolectric.buildActivity(PayCashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayCashActivity.class)
                        .putExtra(PayCashActivity.EXTRA_DATA_INFO, (java.io.Serializable) info)).setup().get();
    }

    @Test
    public void aPreOrderShowsItsAmountAndChannelsAndAPaymentAnswersNotPaid() throws Exception {
        PayCashActivity page = open("P2003", "99");
        ListView list = page.findViewById(R.id.paycash_platform_list);
        // The channel rows are not there straight after setup, so the test waits until the list is
        // visible and holds five rows before reading any of them.
        StudyFragmentTest.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 5);
        assertEquals("￥99", ((TextView) page.findViewById(R.id.paycash_content_price)).getText().toString());
        // Row 1, counted from zero, must be the 微信支付 channel. Clicking it selects that channel
        // before the pay button is pressed.
        View row = list.getChildAt(1);
        assertEquals("微信支付", ((TextView) row.findViewById(R.id.paycash_channel_name)).getText().toString());
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));

        page.findViewById(R.id.button_paycash_immediately).performClick();
        // The expected answer to pressing pay is 未支付, not paid, with the countdown hidden.
        assertEquals("未支付", ((TextView) page.findViewById(R.id.paycash_result_content)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.paycash_result_count_down).getVisibility());
    }

    @Test
    public void aPaymentThatFailedWhileAwayShowsTheFailureOnReturnAndDoesNotCloseTheCashier() throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("merTradeNo", "P2004");
        data.addProperty("subject", "日语入门课");
        data.addProperty("amount", "99");
        PreOrderInfo info = new PreOrderInfo();
        info.setData(data);
        // The controller is kept here, unlike in open(), so the test can move the screen through
        // stop and restart.
        ActivityController<PayCashActivity> controller = Robolectric.buildActivity(PayCashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayCashActivity.class)
                        .putExtra(PayCashActivity.EXTRA_DATA_INFO, (java.io.Serializable) info)).setup();
        PayCashActivity page = controller.get();
        ListView list = page.findViewById(R.id.paycash_platform_list);
        StudyFragmentTest.waitFor(() -> list.getVisibility() == View.VISIBLE);

        // the learner went to the pay app, and the payment failed there
        controller.pause().stop();
        // The status is set while the screen is stopped, as it would be while the learner is in
        // the pay app, so restart and resume must pick it up.
        PayCashActivity.statusData = new PayCashActivity.StatusData("1", "支付失败", true, true);
        try {
            controller.restart().resume();

            assertEquals("支付失败", ((TextView) page.findViewById(R.id.paycash_result_content)).getText().toString());
            ImageView image = page.findViewById(R.id.paycash_result_image);
            assertEquals(R.drawable.paysdk_result_image_error, shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, page.findViewById(R.id.paycash_result_count_down).getVisibility());
        } finally {
            // Destroying the screen and restoring NULL_STATUS_DATA in finally keeps this failure
            // from leaking into other tests that read the static field, even when an assertion
            // fails.
            controller.pause().stop().destroy();
            PayCashActivity.statusData = PayCashActivity.NULL_STATUS_DATA;
        }
    }

    @Test
    public void aPreOrderWithoutAnAmountShowsTheFailureAndNoPayButton() throws Exception {
        PayCashActivity page = open("P2002", "");
        TextView result = page.findViewById(R.id.paycash_result_content);
        // An empty amount must end in the fetch failure message. Waiting on that exact text also
        // waits for the load to finish.
        StudyFragmentTest.waitFor(() -> "获取支付信息失败！".equals(result.getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.paycash_result_image).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.paycash_platform_list).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.button_paycash_immediately).getVisibility());
        // After this failure the shared status must not be marked as shown.
        assertFalse(PayCashActivity.statusData.isShown());
    }
}
