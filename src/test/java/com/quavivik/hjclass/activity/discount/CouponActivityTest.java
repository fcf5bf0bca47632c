/*
 * Robolectric tests drive the coupon activity against the shared stub server. Each test seeds
 * coupons into the server's order endpoints, opens the page, and then reads rows of the pager's
 * lists or works the add-coupon dialog. Before each test the server's coupon state is dropped and
 * user 51 is logged in, so only the coupons this test seeds exist, and an owner of "51" marks the
 * user's own. Helpers find the DiscountIndex fragment, pick a pager page's list by coupon type and
 * wrap the dialog's fields. Loading is asynchronous, so checks wait through
 * StudyFragmentTest.waitFor.
 */
package com.quavivik.hjclass.activity.discount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.classselect.SelectClassActivity;
import com.quavivik.hjclass.activity.intro.WebClassIntroActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.adapter.model.CouponModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.DiscountEndpoints;
import stubserver.OrdersEndpoints;
import stubserver.StubServer;

/** The coupon page: the user's coupons by type, adding one by its code, and the classes it is good for. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    /**
     * The process-wide server from StubServer.shared(); the coupons put into its endpoints are
     * what the page loads.
     */
    private StubServer server;
    private CouponActivity page;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // The server is shared across tests, so coupons left by an earlier test are dropped here.
        server.state.remove("coupons");
        // User 51 is the user whose coupons are listed; a coupon() owner of "51" matches this id.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(51, "学生", "token-51"));
    }

    /**
     * Builds a coupon record and stores it in the server's order coupons, keyed by its code. With
     * a null owner the coupon is unbound ("isbinduser" is "false") and has no "owner" key. Each
     * coupon is good for the single class 901. The stored map itself is returned, so a caller's
     * later puts change what the server serves.
     */
    private Map<String, Object> coupon(String code, int type, String owner) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("code", code);
        c.put("title", "满百减二十");
        c.put("coupon_type", type);
        c.put("discount_fee", "20");
        c.put("begindate", "2026-12-01");
        c.put("expireddate", "2027-01-01");
        c.put("isbinduser", owner == null ? "false" : "true");
        c.put("status", "0");
        if (owner != null) {
            c.put("owner", owner);
        }
        Map<String, Object> clazz = new LinkedHashMap<>();
        clazz.put("class_id", "901");
        clazz.put("class_name", "日语入门班");
        c.put("classes", Collections.singletonList(clazz));
        OrdersEndpoints.coupons(server).put(code, c);
        return c;
    }

    /**
     * Builds and sets up the activity, then idles the main looper so that work posted during setup
     * runs before the test reads any views.
     */
    private void open() {
        page = Robolectric.buildActivity(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page's DiscountIndex sits in the pay container; its child fragment manager holds both
     * the pager pages and the add dialog.
     */
    private DiscountIndex index() {
        return (DiscountIndex) page.getSupportFragmentManager().findFragmentById(R.id.ll_xb_pay_container);
    }

    /** The list of the pager page at this position (0 learning cards, 1 coupons, 2 course codes). */
    private ListView list(int position) {
        // Falls back to the first child when no child has the wanted type. The position maps to a
        // type through {2, 1, 3}: position 0 looks for type 2, position 1 for type 1 and position
        // 2 for type 3.
        Fragment f = index().getChildFragmentManager().getFragments().get(0);
        for (Fragment child : index().getChildFragmentManager().getFragments()) {
            if (child.getArguments().getInt(DiscountIndex.KEY_COUPON_TYPE) == new int[]{2, 1, 3}[position]) {
                f = child;
            }
        }
        // The pull-to-refresh wrapper's refreshable view is the plain ListView that RowTap reads.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.discount_listview)).getRefreshableView();
    }

    private static String row(ListView list, int row, int id) {
        return ((TextView) RowTap.row(list, row).findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersCouponLeadsToTheClassesItIsGoodFor() throws Exception {
        // Two coupons of type 1, one owned by user 51 and one by user 52. Only one row is
        // expected, so the other user's coupon must not be listed.
        coupon("CP1", 1, "51");
        coupon("OTHER", 1, "52");
        open();
        final ListView coupons = list(1);
        StudyFragmentTest.waitFor(() -> RowTap.rows(coupons) == 1);
        assertEquals("满百减二十", row(coupons, 0, R.id.coupon_row_title));
        assertEquals("可使用", row(coupons, 0, R.id.coupon_row_state));

        // Tapping the coupon must start SelectClassActivity with the coupon as the serializable
        // "coupon_info" extra.
        RowTap.tap(coupons, 0);
        StudyFragmentTest.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent select = shadowOf(page).getNextStartedActivity();
        assertEquals(SelectClassActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("CP1", ((CouponModel.Coupon) select.getSerializableExtra("coupon_info")).code);

        // Robolectric only records the start, so the recorded intent is built into a new activity
        // here.
        SelectClassActivity classes = Robolectric.buildActivity(SelectClassActivity.class, select).setup().get();
        final ListView rows = classes.findViewById(R.id.lv_select_class);
        // The class list loads from the coupon's classes. Its one item is the class name, and
        // clicking it must start the intro with class id "901".
        StudyFragmentTest.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("日语入门班", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        Intent intro = shadowOf(classes).getNextStartedActivity();
        assertEquals(WebClassIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("901", intro.getStringExtra(WebClassIntroActivity.EXTRA_CLASS_ID));
    }

    /** A class list that can't be read says so in place of "no class", and a tap loads it again. */
    @Test
    public void aFailedClassListSaysSoAndLoadsAgainOnTap() throws Exception {
        // A class entry that has an id but no "class_name".
        Map<String, Object> broken = new LinkedHashMap<>();
        broken.put("class_id", "902");
        // The returned map is the stored one, so replacing "classes" here changes what the server
        // hands out for CP2.
        coupon("CP2", 1, "51").put("classes", Collections.singletonList(broken));
        open();
        final ListView coupons = list(1);
        StudyFragmentTest.waitFor(() -> RowTap.rows(coupons) == 1);
        RowTap.tap(coupons, 0);
        StudyFragmentTest.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        SelectClassActivity classes = Robolectric.buildActivity(SelectClassActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        final TextView empty = classes.findViewById(R.id.select_class_empty);
        StudyFragmentTest.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(classes.getString(R.string.loading_widget_error), empty.getText().toString());

        // Adding the name to the same map makes the next load succeed; the tap on the error view
        // is what asks again.
        broken.put("class_name", "韩语入门班");
        empty.performClick();
        final ListView rows = classes.findViewById(R.id.lv_select_class);
        StudyFragmentTest.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void anAddedLearningCardIsStoredAndShownOnItsPage() throws Exception {
        // A type 2 code with no owner, which the add dialog can bind; it belongs to pager position
        // 0.
        coupon("CARD9", 2, null);
        open();
        page.findViewById(R.id.add_coupon).performClick();
        // The dialog is a fragment shown by the click. Idling lets its transaction commit before
        // the holder looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        AddCouponDialogHolder dialog = new AddCouponDialogHolder(index());
        dialog.code().setText("CARD9");
        // Passing null types the captcha the server last issued, so the add succeeds.
        dialog.readCaptcha(null);
        dialog.ok().performClick();
        final ViewPager pager = page.findViewById(R.id.viewpager);
        // Moving off page 0 first lets the wait prove that the add itself brings the pager back to
        // page 0.
        pager.setCurrentItem(1);
        StudyFragmentTest.waitFor(() -> pager.getCurrentItem() == 0);
        final ListView cards = list(0);
        StudyFragmentTest.waitFor(() -> RowTap.rows(cards) == 1);
        assertEquals("CARD9", row(cards, 0, R.id.coupon_row_fee));
    }

    @Test
    public void anUnknownCodeIsRefused() throws Exception {
        // No coupon is seeded, so "NOPE" is unknown. A valid captcha is typed, so the code is the
        // only thing wrong.
        open();
        page.findViewById(R.id.add_coupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddCouponDialogHolder dialog = new AddCouponDialogHolder(index());
        dialog.code().setText("NOPE");
        dialog.readCaptcha(null);
        dialog.ok().performClick();
        StudyFragmentTest.waitFor(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongCaptchaIsRefusedAndANewOneShown() throws Exception {
        coupon("CARD8", 2, null);
        open();
        page.findViewById(R.id.add_coupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddCouponDialogHolder dialog = new AddCouponDialogHolder(index());
        dialog.code().setText("CARD8");
        // Types this text in place of the issued captcha, and the test expects the server to
        // reject it.
        dialog.readCaptcha("0000");
        dialog.ok().performClick();
        StudyFragmentTest.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The captcha is used up by the try: a new one comes and the field is cleared for it.
        StudyFragmentTest.waitFor(() -> dialog.verify().length() == 0);
    }

    /** The add-coupon dialog shown over the coupon page. */
    private static final class AddCouponDialogHolder {
        /**
         * The root view of the dialog fragment; each field is looked up in it on every call.
         */
        private final android.view.View view;

        AddCouponDialogHolder(DiscountIndex index) {
            // The holder must be built after the dialog has been shown and committed. Before that,
            // findFragmentByTag gives null and calling getView on it throws.
            view = index.getChildFragmentManager().findFragmentByTag("mAddCouponDialog").getView();
        }

        EditText code() {
            return view.findViewById(R.id.et_add_coupon_code);
        }

        EditText verify() {
            return view.findViewById(R.id.et_add_coupon_verify);
        }

        /** Waits for the captcha picture and types the text given, or the server's for null. */
        void readCaptcha(String text) throws Exception {
            final ImageView picture = view.findViewById(R.id.iv_add_coupon_verify);
            // The picture counts as loaded only when it holds a BitmapDrawable with a bitmap.
            // Reading lastCaptcha before that point could give an older captcha than the one
            // shown.
            StudyFragmentTest.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
            String shown = DiscountEndpoints.lastCaptcha(StubServer.shared());
            verify().setText(text == null ? shown : text);
        }

        android.view.View ok() {
            return view.findViewById(R.id.btn_add_coupon_ok);
        }
    }
}
