/*
 * Tests the order centre shown inside MainActivity. Its four tabs each fetch the signed-in user's
 * orders of one kind from the stub server and list them in a pull-to-refresh list. setUp empties
 * the server's order lists and signs in user 31. Each test files orders under "31", opens the
 * centre through openOrderCentre and reads rows through the page, tab, list and rowText helpers,
 * which work only once the centre is open. The tests cover listing and switching tabs, paging by
 * pull-up, refused answers and retry, logout, and coming back to the centre after a repay.
 */
package com.quavivik.hjclass.activity.ordercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.main.LeftMenuFragment;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.widgets.CommonTopIndicator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.OrdersEndpoints;
import stubserver.StubServer;

/** The order centre (MainActivity page 7): its four tabs list the user's orders held by the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    private StubServer server;
    private MainActivity main;
    /**
     * Kept so that later steps can deliver new intents to the same MainActivity instead of opening
     * another one.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Clears the four order kinds from the server's state so each test sees only the orders it
        // files.
        for (String kind : new String[]{"lesson", "coupon", "currency", "material"}) {
            server.state.remove("orders." + kind);
        }
        // User 31 is the id the tests file orders under; a lesson order filed under 32 later
        // checks that other users' orders stay out.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(31, "学生", "token-31"));
    }

    /**
     * Builds one order in the server's field names. Billed and cancelled choose its row state:
     * both false shows 待付款, billed alone 已付款 and cancelled alone 已取消.
     */
    private static Map<String, Object> order(String id, boolean billed, boolean cancelled) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_orderid", id);
        o.put("order_orderdate", "2026-12-01");
        o.put("order_dealfee", "99");
        o.put("order_currency", "100");
        o.put("order_isbill", billed);
        o.put("order_iscancel", cancelled);
        return o;
    }

    private void openOrderCentre() {
        // Opens MainActivity switched to the order centre, then idles the main looper so the
        // centre fragment and its tabs exist before any lookup.
        home = screens.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra(MainActivity.ACTION_SWITCHING, LeftMenuFragment.ACTION_ORDER_CENTER));
        main = home.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OrderListFragment page() {
        // The fragment in the main content area; the cast fails if the order centre is not the one
        // shown.
        return (OrderListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // Returns the first child fragment of the centre that matches type, or fails the test with
        // the missing type's name.
        for (Fragment f : page().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static PullToRefreshListView list(Fragment tab) {
        return (PullToRefreshListView) tab.getView().findViewById(R.id.ptlv_order);
    }

    private static String rowText(ListView list, int row, int id) {
        // Builds a data row's view through the adapter. The position is shifted by the header
        // count because the adapter's positions start with the header views, and a null convert
        // view makes the adapter create a fresh view.
        return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void lessonAndMaterialTabsShowTheUsersOrders() throws Exception {
        List<Map<String, Object>> lessons = OrdersEndpoints.orders(server, "lesson", "31");
        lessons.add(order("L1", true, false));
        lessons.add(order("L2", false, true));
        Map<String, Object> book = new LinkedHashMap<>();
        book.put("order_id", "M1");
        book.put("order_description", "日语教材 1 册");
        book.put("order_status", "1");
        OrdersEndpoints.orders(server, "material", "31").add(book);
        // An order of user 32; waiting for exactly two lesson rows shows that it is not listed.
        OrdersEndpoints.orders(server, "lesson", "32").add(order("OTHER", false, false));

        openOrderCentre();
        final ListView lessonRows = list(tab(LessonOrderListFragment.class)).getRefreshableView();
        StudyFragmentTest.waitFor(() -> RowTap.rows(lessonRows) == 2);
        // Newest first: the cancelled L2, then the paid L1.
        assertEquals("已取消", rowText(lessonRows, 0, R.id.tv_order_state));
        assertEquals("已付款", rowText(lessonRows, 1, R.id.tv_order_state));

        CommonTopIndicator tabs = (CommonTopIndicator) main.findViewById(R.id.tid_orderlist);
        assertEquals(4, tabs.getChildCount());
        // Clicking the fourth indicator child moves the pager to item 3, the material tab, which
        // then loads its own list.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, page().getVp().getCurrentItem());
        final ListView bookRows = list(tab(MaterialOrderListFragment.class)).getRefreshableView();
        StudyFragmentTest.waitFor(() -> RowTap.rows(bookRows) == 1);
        assertEquals("日语教材 1 册", rowText(bookRows, 0, R.id.tv_order_title));
        // Material orders use their own fields: order_description as the title, and order_status
        // "1" shown as 已发出.
        assertEquals("已发出", rowText(bookRows, 0, R.id.tv_order_state));
    }

    /** Twelve currency orders on the server; the order centre's currency tab shows its first page of ten. */
    private HJCurrencyOrderListFragment currencyTabWithTwelveOrders() throws Exception {
        List<Map<String, Object>> coins = OrdersEndpoints.orders(server, "currency", "31");
        // Files C1 to C12 as pending currency orders; the tab's first load shows ten of them.
        for (int i = 1; i <= 12; i++) {
            coins.add(order("C" + i, false, false));
        }
        openOrderCentre();
        HJCurrencyOrderListFragment currency = tab(HJCurrencyOrderListFragment.class);
        StudyFragmentTest.waitFor(() -> RowTap.rows(list(currency).getRefreshableView()) == 10);
        return currency;
    }

    @Test
    public void pullingUpAppendsTheNextPageUntilNoneIsLeft() throws Exception {
        HJCurrencyOrderListFragment currency = currencyTabWithTwelveOrders();
        final PullToRefreshListView view = list(currency);
        // Mode.BOTH allows a pull-up while more pages remain.
        assertEquals(Mode.BOTH, view.getMode());

        // Calls the tab's listener directly instead of dragging the list; the second page adds the
        // last two orders, so 10 + 2 = 12 rows.
        currency.myRefreshListener.onPullUpToRefresh(view);
        StudyFragmentTest.waitFor(() -> RowTap.rows(view.getRefreshableView()) == 12);
        // With nothing left to load, the list only allows pulling from the start.
        assertEquals(Mode.PULL_FROM_START, view.getMode());
        List<StubServer.Request> sent = server.requestsTo("/api/order/currency/list");
        // The last list request asked for page 2.
        assertEquals("2", sent.get(sent.size() - 1).param("page", ""));
        // Row 11, the last one appended, is a pending order and shows 待付款.
        assertEquals("待付款", rowText(view.getRefreshableView(), 11, R.id.tv_order_state));
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        HJCurrencyOrderListFragment currency = currencyTabWithTwelveOrders();
        final PullToRefreshListView view = list(currency);

        // Under user id 0 the server refuses page 2; back as user 31, the next pull-up gets it.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(0, "学生", "token-0"));
        // Counts the requests made so far, so the wait below can tell when the refused page-2
        // request has been sent.
        final int asked = server.requestsTo("/api/order/currency/list").size();
        currency.myRefreshListener.onPullUpToRefresh(view);
        // Waits for that request and for the tab's loaders to finish, so the failure has been
        // handled before signing back in.
        StudyFragmentTest.waitFor(() -> server.requestsTo("/api/order/currency/list").size() > asked
                && !currency.getLoaderManager().hasRunningLoaders());
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(31, "学生", "token-31"));
        // Reaching 12 rows shows that the failed pull-up left page 2 as the page to ask for next.
        currency.myRefreshListener.onPullUpToRefresh(view);
        StudyFragmentTest.waitFor(() -> RowTap.rows(view.getRefreshableView()) == 12);
    }

    @Test
    public void aRefusedAnswerShowsTheRetryPromptAndALogoutEmptiesTheList() throws Exception {
        OrdersEndpoints.orders(server, "coupon", "31").add(order("Q1", true, false));
        openOrderCentre();
        final CouponOrderListFragment coupons = tab(CouponOrderListFragment.class);
        StudyFragmentTest.waitFor(() -> RowTap.rows(list(coupons).getRefreshableView()) == 1);

        // The logout broadcast alone empties the coupon tab.
        main.sendBroadcast(new Intent("com.quavivik.action.action_login_out"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, RowTap.rows(list(coupons).getRefreshableView()));

        // Signed out, the server refuses the list: the tab offers a retry.
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        coupons.myRefreshListener.onPullDownToRefresh(list(coupons));
        final View retry = coupons.getView().findViewById(R.id.running_prompt_ll);
        // The retry prompt becomes visible only once the refusal has been handled, hence the wait.
        StudyFragmentTest.waitFor(() -> retry.getVisibility() == View.VISIBLE);
    }

    /** Page 7, a cancelled currency order repaid: page 5 shows the centre's tab pages on the currency tab, and page 7 again its list. */
    @Test
    public void repayingFromTheOrderCentreShowsThePayPageAndThenTheCentreAgain() throws Exception {
        // C20 is cancelled, so its detail page offers repay; L20 gives the lesson tab a row to
        // show at the end.
        OrdersEndpoints.orders(server, "currency", "31").add(order("C20", false, true));
        OrdersEndpoints.orders(server, "lesson", "31").add(order("L20", true, false));
        openOrderCentre();
        ((CommonTopIndicator) main.findViewById(R.id.tid_orderlist)).getChildAt(2).performClick();
        final ListView coins = list(tab(HJCurrencyOrderListFragment.class)).getRefreshableView();
        StudyFragmentTest.waitFor(() -> RowTap.rows(coins) == 1);
        // Tapping the only currency row starts the detail activity from MainActivity, and the test
        // then launches that intent itself.
        RowTap.tap(coins, 0);
        HJCurrencyOrderDetailActivity detail = screens.open(HJCurrencyOrderDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).get();
        detail.findViewById(R.id.tv_hjcurrency_orderdetail_repay).performClick();

        // Delivers the repay intent to the existing MainActivity as a new intent, and idles so the
        // switch to the currency tab completes.
        home.newIntent(shadowOf(detail).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page().getVp().getCurrentItem());
        // On the repay path the pager holds four child views; after the plain order-centre intent
        // it holds three.
        assertEquals(4, page().getVp().getChildCount());
        final ListView repay = list(tab(HJCurrencyOrderListFragment.class)).getRefreshableView();
        StudyFragmentTest.waitFor(() -> RowTap.rows(repay) == 1);

        // Sending the order-centre switch again returns to the centre's list, and its lesson tab
        // loads L20.
        home.newIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.ACTION_SWITCHING, LeftMenuFragment.ACTION_ORDER_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, page().getVp().getChildCount());
        final ListView lessons = list(tab(LessonOrderListFragment.class)).getRefreshableView();
        StudyFragmentTest.waitFor(() -> RowTap.rows(lessons) == 1);
    }
}
