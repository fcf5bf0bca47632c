/*
 * Tests the payment result page: which status and entry texts it shows for a result code and the
 * page the payment came from, and which screen each of its buttons starts. One test makes the
 * intent the way the app does, by pressing back on the pay chooser, and feeds it to the result
 * page. The other test builds the intent by hand, with a success code and the coupon detail page
 * as origin.
 */
package com.quavivik.hjclass.activity.ordercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import common.ApiUrls;

/** The payment result page: its text by result and origin, and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusActivityTest {

    private static String text(OrderStatusActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void leavingThePayPageShowsAFailedPaymentThatLeadsToTheOrderCentre() {
        PayChooseActivity pay = Robolectric.buildActivity(PayChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayChooseActivity.class)).setup().get();
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderStatusActivity.class.getName(), result.getComponent().getClassName());
        // -1 is only the fallback for a missing extra, so matching RESULT_FAIL shows the chooser
        // really put the code.
        assertEquals(PayChooseActivity.RESULT_FAIL, result.getIntExtra(PayChooseActivity.KEY_PAY_STATUS, -1));

        // The chooser's own intent opens the result page, so its extras alone drive the failure
        // texts.
        OrderStatusActivity page = Robolectric.buildActivity(OrderStatusActivity.class, result).setup().get();
        assertEquals("支付失败", text(page, R.id.tv_order_status_status));
        assertEquals("进入订单中心", text(page, R.id.tv_order_status_entry));
        // The problem link leads to the payment help page, and the entry button leads to the order
        // centre.
        page.findViewById(R.id.tv_order_status_problem).performClick();
        assertEquals(PaymentFailedActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.tv_order_status_entry).performClick();
        assertEquals(OrderListActivtiy.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaidCouponOrderLeadsToTheUsersCoupons() throws Exception {
        // User 81; its id appears in the coupon page URL checked below.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(81, "学生", "token-81"));
        OrderStatusActivity page = Robolectric.buildActivity(OrderStatusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderStatusActivity.class)
                        .putExtra(PayChooseActivity.KEY_PAY_STATUS, PayChooseActivity.RESULT_SUCCESS)
                        .putExtra(PayChooseActivity.KEY_WHERE_FROM, CouponOrderDetailActivity.class.getName())).setup().get();
        assertEquals("支付成功!", text(page, R.id.tv_order_status_status));
        assertEquals("查看我的卡券", text(page, R.id.tv_order_status_entry));

        page.findViewById(R.id.tv_order_status_entry).performClick();
        Intent coupons = shadowOf(page).getNextStartedActivity();
        assertEquals("com.quavivik.bulbs.SmallBulbsActivity", coupons.getComponent().getClassName());
        // The expected URL is COUPON_URL_FORMAT filled with the user id and the UTF-8 URL-encoded
        // COUPON_URL. It reaches the web screen as http_url, with the title as web_title.
        assertEquals(String.format(ApiUrls.COUPON_URL_FORMAT, "81", URLEncoder.encode(ApiUrls.COUPON_URL, "UTF-8")),
                coupons.getStringExtra("http_url"));
        assertEquals("我的卡券", coupons.getStringExtra("web_title"));
    }
}
