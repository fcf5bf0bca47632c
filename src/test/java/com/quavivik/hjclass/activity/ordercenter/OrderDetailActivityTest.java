/*
 * Tests the order detail pages reached from the order centre against the stub server. Each test
 * files one order for user 41 in the server's list of its kind. It then opens the centre on that
 * kind's tab through tapFirstRow and launches the detail activity from the intent that the row tap
 * started. Each detail page is checked for the fields and buttons its state shows, and for what
 * cancel, pay and repay do to the server state, the toast, the broadcasts and the next started
 * screen.
 */
package com.quavivik.hjclass.activity.ordercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.activity.pay.PayForWebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import common.ApiUrls;
import stubserver.HjdataEndpoints;
import stubserver.OrdersEndpoints;
import stubserver.StubServer;

/** A row of an order tab opens the order's detail page, which cancels or pays a pending order. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Removes every order kind the tests use from the server's state, so orders left there
        // from before cannot appear in this test's tabs.
        for (String kind : new String[]{"lesson", "coupon", "currency", "material"}) {
            server.state.remove("orders." + kind);
        }
        // Signs in as user 41, the id under which every test files its order.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(41, "学生", "token-41"));
    }

    /**
     * Builds one order in the server's field names. Billed and cancelled pick its state: both
     * false shows as pending (待支付订单), billed alone as paid and cancelled alone as cancelled. Deal
     * fee 88 is the amount shown as paid, and total fee 100 and discount 12.0 appear on the
     * currency page.
     */
    private static Map<String, Object> order(String id, boolean billed, boolean cancelled) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_orderid", id);
        o.put("order_orderdate", "2026-12-02");
        o.put("order_dealfee", "88");
        o.put("order_totalfee", "100");
        o.put("order_discountfee", "12.0");
        o.put("coupon_name", "满百减十二");
        o.put("order_isbill", billed);
        o.put("order_iscancel", cancelled);
        return o;
    }

    /** Opens the order centre on the given page and taps the first row of the tab of that type. */
    private <T extends Fragment> Intent tapFirstRow(int page, Class<T> type) throws Exception {
        // Starts the order centre on tab index page; the tests use 0 for lessons, 1 for coupons
        // and 2 for currency.
        OrderListActivtiy centre = screens.open(OrderListActivtiy.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivtiy.class)
                        .putExtra(OrderListActivtiy.KEY_SHOW_PAGE, page)).get();
        // Runs queued main-thread work so the centre's fragment and its tab fragments are attached
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = null;
        // Keeps the last child fragment of the requested type; if none matches, tab stays null and
        // the next line fails with a NullPointerException.
        for (Fragment f : centre.getSupportFragmentManager().findFragmentById(R.id.ll_orderlist_container).getChildFragmentManager().getFragments()) {
            tab = type.isInstance(f) ? f : tab;
        }
        final ListView rows = ((PullToRefreshListView) tab.getView().findViewById(R.id.ptlv_order)).getRefreshableView();
        // Waits until the tab shows exactly one row, so the helper expects each test to file a
        // single order of that kind.
        StudyFragmentTest.waitFor(() -> RowTap.rows(rows) == 1);
        RowTap.tap(rows, 0);
        // Returns the intent the row tap asked to start without starting it, so the caller
        // launches the detail activity itself.
        return shadowOf(centre).getNextStartedActivity();
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aPendingLessonOrderIsCancelledFromItsDetailPage() throws Exception {
        Map<String, Object> lesson = order("L9", false, false);
        Map<String, Object> discount = new LinkedHashMap<>();
        discount.put("discount_info", "新人立减");
        discount.put("discount_fee", "12");
        // A one-entry discount list; its info text becomes the first text view of the first row in
        // the detail page's discount container.
        lesson.put("order_discount", java.util.Collections.singletonList(discount));
        OrdersEndpoints.orders(server, "lesson", "41").add(lesson);
        Intent open = tapFirstRow(0, LessonOrderListFragment.class);
        assertEquals(LessonOrderDetailActivity.class.getName(), open.getComponent().getClassName());

        LessonOrderDetailActivity page = screens.open(LessonOrderDetailActivity.class, open).get();
        assertEquals("待支付订单", text(page, R.id.tv_rmb_orderdetail_title));
        assertEquals("L9", text(page, R.id.tv_rmb_orderdetail_orderid));
        // The paid amount comes from order_dealfee, 88, not from the total fee of 100.
        assertEquals("实付款：￥88", text(page, R.id.tv_order_detail_bottom_price));
        android.view.ViewGroup discounts = page.findViewById(R.id.ll_rmb_orderdetail_container);
        assertEquals("新人立减", ((TextView) ((android.view.ViewGroup) discounts.getChildAt(0)).getChildAt(0)).getText().toString());

        // The title changes only once the server has answered the cancel, hence the wait before
        // the remaining checks.
        page.findViewById(R.id.tv_order_detail_cancel).performClick();
        StudyFragmentTest.waitFor(() -> "已取消订单".equals(text(page, R.id.tv_rmb_orderdetail_title)));
        assertEquals("cancelled", HjdataEndpoints.orderState(server, "L9"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // After the cancel the bottom bar is hidden and the repay view is present.
        assertEquals(View.GONE, page.findViewById(R.id.rl_hjcurrency_orderdetail_bottom).getVisibility());
        assertNotNull(page.findViewById(R.id.tv_rmb_orderdetail_repay));
        // The last broadcast the application sent must announce the successful cancel.
        assertEquals("com.hjclass.broadcast.cancel_order_success",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                        shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void aCancelTheServerRefusesKeepsThePendingPage() throws Exception {
        Map<String, Object> c7 = order("C7", false, false);
        // The list holds this same map, so a later change to c7 also changes what the server
        // holds.
        OrdersEndpoints.orders(server, "currency", "41").add(c7);
        Intent open = tapFirstRow(2, HJCurrencyOrderListFragment.class);
        HJCurrencyOrderDetailActivity page = screens.open(HJCurrencyOrderDetailActivity.class, open).get();
        // Marking the order billed after the page has opened makes the server see a paid order, so
        // the cancel below is refused.
        c7.put("order_isbill", true); // paid meanwhile
        // The currency page shows the total fee, 100, as its value and the discount as 12.0
        // followed by 元.
        assertEquals("100", text(page, R.id.tv_hjcurrency_orderdetail_xuebi_value));
        assertEquals("12.0元", text(page, R.id.tv_hjcurrency_orderdetail_discountvalue));

        page.findViewById(R.id.tv_order_detail_cancel).performClick();
        StudyFragmentTest.waitFor(() -> "取消订单失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The refused cancel leaves the pending title in place.
        assertEquals("待支付订单", text(page, R.id.tv_hjcurrency_orderdetail_title));
        assertEquals("paid", HjdataEndpoints.orderState(server, "C7"));
    }

    @Test
    public void payingACurrencyOrderOpensItsWebPayPage() throws Exception {
        OrdersEndpoints.orders(server, "currency", "41").add(order("C8", false, false));
        HJCurrencyOrderDetailActivity page = screens.open(HJCurrencyOrderDetailActivity.class,
                tapFirstRow(2, HJCurrencyOrderListFragment.class)).get();
        // Paying starts the web pay page with ORDER_PAY_URL followed by the order id, here C8, and
        // closes the detail page.
        page.findViewById(R.id.tv_order_detail_pay).performClick();
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayForWebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(ApiUrls.ORDER_PAY_URL + "C8", pay.getStringExtra(PayForWebActivity.KEY_URL));
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void repayingACancelledCurrencyOrderOpensTheHomeScreenOnTheCurrencyOrdersTab() throws Exception {
        // C9 is cancelled, so its currency detail page shows the repay view.
        OrdersEndpoints.orders(server, "currency", "41").add(order("C9", false, true));
        HJCurrencyOrderDetailActivity page = screens.open(HJCurrencyOrderDetailActivity.class,
                tapFirstRow(2, HJCurrencyOrderListFragment.class)).get();
        page.findViewById(R.id.tv_hjcurrency_orderdetail_repay).performClick();
        // Launching the intent that repay started and idling shows the order centre fragment on
        // pager item 2, the currency tab.
        MainActivity main = screens.open(MainActivity.class, shadowOf(page).getNextStartedActivity()).get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(OrderListFragment.class, shown.getClass());
        assertEquals(2, ((OrderListFragment) shown).getVp().getCurrentItem());
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void aPaidCouponOrderShowsWithoutPayOrCancel() throws Exception {
        // Q3 is billed, so the coupon detail opens as paid.
        OrdersEndpoints.orders(server, "coupon", "41").add(order("Q3", true, false));
        Intent open = tapFirstRow(1, CouponOrderListFragment.class);
        assertEquals(CouponOrderDetailActivity.class.getName(), open.getComponent().getClassName());
        CouponOrderDetailActivity page = screens.open(CouponOrderDetailActivity.class, open).get();
        assertEquals("已支付订单", text(page, R.id.tv_coupon_orderdetail_title));
        assertEquals("满百减十二", text(page, R.id.tv_coupon_orderdetail_name));
        // A null lookup means the pay view is not in the paid coupon page at all.
        assertNull(page.findViewById(R.id.tv_order_detail_pay));
    }
}
