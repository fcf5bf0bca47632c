/*
 * Tests the order confirm flow and two order-page dialogs for user 91, using a bare
 * FragmentActivity as the host for starts and dialogs. Confirming hands straight over to the web
 * order page, whose URL carries the class id and any coupon code, and the confirm screen then
 * finishes. The coupon list dialog fetches the user's coupons from the stub server and reports the
 * tapped one. The phone dialog is prefilled from CacheManager and only passes on a number that
 * passes its format check.
 */
package com.quavivik.hjclass.activity.ordercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.adapter.model.CouponModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import common.ApiUrls;
import o.CacheManager;
import stubserver.OrdersEndpoints;
import stubserver.StubServer;

/** Confirming an order opens the web order page; the coupon and phone dialogs of the order page. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    /**
     * Used as the starting context and the fragment manager owner for the dialogs; a fresh one is
     * built before each test.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        // User 91 is the owner of the coupon seeded in theCouponListOffersTheUsersCoupons.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(91, "学生", "token-91"));
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void confirmingAClassOpensItsWebOrderPage() {
        OrderConfirmActivity.start(host, "123");
        Intent open = shadowOf(host).getNextStartedActivity();
        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class, open).setup().get();
        // The confirm screen starts the web page during setup and finishes, so its own UI is never
        // shown.
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), web.getComponent().getClassName());
        // With no coupon given, the address is ORDER_CONFIRM_URL followed directly by the class
        // id.
        assertEquals(ApiUrls.ORDER_CONFIRM_URL + "123", web.getStringExtra(JSWebViewActivity.EXTRA_URL));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCouponCodeGoesWithTheOrder() {
        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(host, OrderConfirmActivity.class).putExtra(OrderConfirmActivity.KEY_CLASS_ID, "123")
                        .putExtra(OrderConfirmActivity.KEY_COUPON_CODE, "A1")).setup().get();
        android.net.Uri url = android.net.Uri.parse(shadowOf(page).getNextStartedActivity().getStringExtra(JSWebViewActivity.EXTRA_URL));
        assertEquals("123", url.getQueryParameter("classId"));
        assertEquals("A1", url.getQueryParameter("coupon"));
        // The coupon code from the intent also becomes the page's current coupon.
        assertEquals("A1", page.getNowCoupon().code);
    }

    @Test
    public void theCouponListOffersTheUsersCoupons() throws Exception {
        StubServer server = StubServer.shared();
        // Clearing the coupons state leaves Q9 as the only coupon, so the list must show exactly
        // one row.
        server.state.remove("coupons");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("code", "Q9");
        c.put("title", "立减五十");
        c.put("owner", "91");
        OrdersEndpoints.coupons(server).put("Q9", c);
        // The one-slot array lets the anonymous listener hand back the chosen coupon.
        final CouponModel.Coupon[] chosen = new CouponModel.Coupon[1];
        CouponListDialog dialog = new CouponListDialog();
        dialog.setSelectCouponListener(new CouponListDialog.CouponSelectListener() {
            @Override
            public void onNoCoupon() {
            }

            @Override
            public void onAddCoupon() {
            }

            @Override
            public void onCouponSelected(CouponModel.Coupon coupon) {
                chosen[0] = coupon;
            }
        });
        dialog.show(host.getSupportFragmentManager(), "CouponListDialog");
        // Idling the main looper lets the dialog create its view, so getView below is not null.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView rows = ((PullToRefreshListView) dialog.getView().findViewById(R.id.listview)).getRefreshableView();
        // The coupon rows arrive from the server after the view exists, so the count is polled
        // before tapping.
        StudyFragmentTest.waitFor(() -> RowTap.rows(rows) == 1);
        RowTap.tap(rows, 0);
        assertEquals("Q9", chosen[0].code);
    }

    @Test
    public void thePhoneDialogAcceptsOnlyAMobileNumber() {
        // The cached number must appear in the phone field when the dialog opens.
        CacheManager.getInstance().setTelNumber("13800000000");
        final String[] given = new String[1];
        EditPhoneDialog dialog = new EditPhoneDialog();
        dialog.setResultTelNumber(new EditPhoneDialog.TelNumberListener() {
            @Override
            public void onTelNumberResult(String pt) {
                given[0] = pt;
            }
        });
        dialog.show(host.getSupportFragmentManager(), "mEditPhoneDialog");
        shadowOf(Looper.getMainLooper()).idle();
        EditText tel = dialog.getView().findViewById(R.id.et_tel);
        assertEquals("13800000000", tel.getText().toString());
        // "12345" is too short to be a mobile number, so confirming shows the format toast and the
        // listener must not receive it.
        tel.setText("12345");
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // An 11-digit number starting with 1 passes and is handed to the listener unchanged.
        tel.setText("13912345678");
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertEquals("13912345678", given[0]);
    }
}
