/*
 * Exercises LiveSaleView against a shared stub server. Each test seeds live-sale or replay-shelf
 * data for one group, then hosts the view in a FrameLayout slot through host(). The view is moved
 * in or out of that slot whenever it reports whether a sale exists. Replies arrive off the main
 * thread, so waitFor pumps the main looper until the expected state shows. Later steps follow the
 * purchase path from entry tap through the course dialog and order to the cashier, and the push
 * path through the live-sale proxy that hides a sale.
 */
package com.quavivik.ralnotor.sale.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.ui.PayCashActivity;
import com.quavivik.ralnotor.business.tgroup.object.TGroupLiveSaleNotifyVo;
import com.quavivik.ralnotor.sale.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import core.ProxyFactory;
import stubserver.RalnotorEndpoints;
import stubserver.StubServer;

/** The live-sale overlay in a live screen: the group's sale from the live-sale API, its entry, the course list, the order. */
@RunWith(RobolectricTestRunner.class)
public class LiveSaleViewTest {
    /**
     * Kept in a field so tearDown can destroy whichever view the test built before the next test
     * runs.
     */
    private LiveSaleView view;

    @After
    public void tearDown() {
        if (view != null) {
            view.onDestroy();
        }
    }

    /**
     * Builds one product the way the stub server stores it. The businessId is "C" plus the id, so
     * product 11 orders as "C11", and oldPrice is always 199.
     */
    private static Map<String, Object> product(int id, String title, String price) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("productId", id);
        p.put("businessId", "C" + id);
        p.put("businessType", 1);
        p.put("title", title);
        p.put("img", "");
        p.put("price", price);
        p.put("oldPrice", "199");
        return p;
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, running queued main-thread work each
     * round. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Hosts the view as the live screen does: shown in its slot while the group has a sale. */
    private LiveSaleView host(Activity activity, int mode, int groupId, FrameLayout slot, List<Boolean> shown) {
        LiveSaleView sale = new LiveSaleView(activity, mode);
        sale.setGroupId(groupId);
        // Records every report, then detaches the view before attaching it with the reported flag,
        // so it is never added to the slot twice.
        sale.setOnLiveSaleInfoListener(isShow -> {
            shown.add(isShow);
            sale.detachFromParent();
            sale.attachToParent(isShow, slot);
        });
        return sale;
    }

    @Test
    public void theGroupsSaleShowsItsCourseAndATapListsItThenARowOrdersAndOpensTheCashier() throws Exception {
        StubServer server = StubServer.shared();
        // Puts product 11 on sale for group 8101 under id 55 and returns the sale id the server
        // assigned; the order must carry that id later.
        long saleId = RalnotorEndpoints.putProductsOnSale(server, 8101, 55,
                new ArrayList<>(Collections.singletonList(product(11, "日语入门课", "99"))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        List<Boolean> shown = new ArrayList<>();
        view = host(activity, LiveSaleView.MODE_LIVE, 8101, slot, shown);

        // The sale counts as shown only once the listener has reported true.
        view.showSaleInfo(55);
        waitFor(() -> shown.contains(true));
        // Advances the main clock 600 ms so work the view posted with a delay has run before its
        // texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(view, slot.getChildAt(0));
        assertTrue(view.checkHasLiveSale());
        assertEquals("日语入门课", ((TextView) view.findViewById(R.id.tv_course_name)).getText().toString());
        // The product's price string "99" is shown with a ¥ prefix.
        assertEquals("¥99", ((TextView) view.findViewById(R.id.tv_current_price)).getText().toString());

        view.findViewById(R.id.iv_active_course_entry).performClick();
        // The dialog may appear only after a load, hence the wait rather than an immediate check.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SalesCourseDialog && ShadowDialog.getLatestDialog().isShowing());
        SalesCourseDialog dialog = (SalesCourseDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_sales_course);
        // Under Robolectric the ListView has no child rows until populateItems creates them.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("日语入门课", ((TextView) row.findViewById(R.id.tv_sales_course_title)).getText().toString());

        // Tapping a row places an order on the stub server and then starts the cashier.
        row.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayCashActivity.class.getName(), cashier.getComponent().getClassName());
        // The server is shared across tests, so the newest order is the one this tap made.
        Map<String, Object> order = RalnotorEndpoints.orders(server).get(RalnotorEndpoints.orders(server).size() - 1);
        assertEquals(saleId, ((Number) order.get("liveSaleId")).longValue());
        assertEquals("C11", order.get("businessId"));
        PreOrderInfo info = (PreOrderInfo) cashier.getSerializableExtra(PayCashActivity.EXTRA_DATA_INFO);
        // The cashier's merTradeNo must equal the server's order number, which ties the payment to
        // this order.
        assertEquals(order.get("orderNo"), info.getData().get("merTradeNo").getAsString());
        // The cashier asks the price the sale shows.
        TextView price = Robolectric.buildActivity(PayCashActivity.class, cashier).setup().get().findViewById(com.quavivik.pay.R.id.paycash_content_price);
        // The cashier shows ￥0 until its own price request answers; it uses the full-width sign,
        // unlike the sale view's ¥.
        waitFor(() -> !"￥0".contentEquals(price.getText()));
        assertEquals("￥99", price.getText().toString());
    }

    @Test
    public void theClosePushHidesTheSaleAndPushesOfOtherGroupsAreIgnored() throws Exception {
        StubServer server = StubServer.shared();
        RalnotorEndpoints.putProductsOnSale(server, 8102, 56, new ArrayList<>(Collections.singletonList(product(12, "口语课", "59"))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        List<Boolean> shown = new ArrayList<>();
        view = host(activity, LiveSaleView.MODE_LIVE, 8102, slot, shown);
        view.showSaleInfo(56);
        waitFor(() -> shown.contains(true));

        Gson gson = new Gson();
        // A close push (liveSaleType 2) for another group must leave this group's sale in place.
        ProxyFactory.getInstance().getLiveSaleProxy().onLiveSaleNotify(gson.fromJson(
                "{\"liveSaleType\":2,\"groupId\":9999,\"salesInfo\":{}}", TGroupLiveSaleNotifyVo.class));
        assertTrue(view.checkHasLiveSale());
        // The same push for group 8102 clears the sale, reports false to the listener, and leaves
        // the slot GONE.
        ProxyFactory.getInstance().getLiveSaleProxy().onLiveSaleNotify(gson.fromJson(
                "{\"liveSaleType\":2,\"groupId\":8102,\"salesInfo\":{}}", TGroupLiveSaleNotifyVo.class));
        assertFalse(view.checkHasLiveSale());
        assertEquals(Boolean.FALSE, shown.get(shown.size() - 1));
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void aGroupWithoutASaleStaysHidden() throws Exception {
        StubServer server = StubServer.shared();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        // No setContentView here, because no sale exists for group 8103 and nothing should be
        // shown.
        List<Boolean> shown = new ArrayList<>();
        view = host(activity, LiveSaleView.MODE_LIVE, 8103, slot, shown);
        view.showSaleInfo(57);
        // Waits for the info request, then allows 100 ms and one more looper pass for a late reply
        // before asserting that nothing was reported.
        waitFor(() -> !server.requestsTo("/api/live/sale/info").isEmpty());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isEmpty());
        assertFalse(view.checkHasLiveSale());
    }

    @Test
    public void aReplaysShelfListsItsProductsAndTheOpeningIsTold() throws Exception {
        StubServer server = StubServer.shared();
        Map<String, Object> shelf = new LinkedHashMap<>();
        shelf.put("isShowSale", true);
        shelf.put("shelvesId", 301);
        shelf.put("shelvesType", 1);
        Map<String, Object> p = product(21, "回放专享课", "129");
        p.put("activityPrice", "89");
        shelf.put("productList", Collections.singletonList(p));
        shelf.put("buyUserList", Collections.singletonList("小王"));
        // Seeds a replay shelf for group 8104 whose activity price 89 is below the product price
        // 129.
        RalnotorEndpoints.reviewShelves(server).put(8104, shelf);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        List<Boolean> shown = new ArrayList<>();
        view = host(activity, LiveSaleView.MODE_REVIEW, 8104, slot, shown);
        // This program id is the one expected in the shelf-opening request checked at the end.
        view.setProgramId(77);

        view.showReviewSaleInfo();
        waitFor(() -> shown.contains(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // In replay mode the activity price is the current price, and the product price becomes
        // the old price.
        assertEquals("¥89", ((TextView) view.findViewById(R.id.tv_current_price)).getText().toString());
        assertEquals("¥129", ((TextView) view.findViewById(R.id.tv_old_price)).getText().toString());

        view.findViewById(R.id.iv_active_course_entry).performClick();
        // Unlike live mode, the dialog is showing right after the tap, with no wait.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SalesCourseDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !server.requestsTo("/api/live/sale/review/open").isEmpty());
        // The opening request carries the program id as the parameter "77".
        assertEquals("77", server.requestsTo("/api/live/sale/review/open").get(0).param("programId", ""));
    }
}
