/*
 * Robolectric tests for the discount page of MainActivity, opened through the OpenedScreens rule
 * with the switching extra set to the discount page. Each test seeds cards into the stub server's
 * discount endpoints, types a code and the captcha the server last issued, and charges. It then
 * checks the card's owner on the server, toasts, started activities and the rows of the per-type
 * tabs. setUp drops earlier cards and logs in user 61, so "61" is the owner a successful charge
 * writes.
 */
package com.quavivik.hjclass.activity.discount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.classselect.SelectClassActivity;
import com.quavivik.hjclass.activity.main.LeftMenuFragment;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.DiscountEndpoints;
import stubserver.StubServer;

/** The discount page of the home screen (page 6): charging a card with a captcha, the card tabs. */
@RunWith(RobolectricTestRunner.class)
public class DiscountFragmentTest {
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // The shared server keeps cards across tests; dropping them leaves each test with only its
        // own cards.
        server.state.remove("discount.cards");
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(61, "学生", "token-61"));
    }

    /**
     * Stores a card keyed by its exact code. A null owner leaves the card unclaimed; any other
     * owner makes it another user's.
     */
    private void card(String code, int type, String value, String owner) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("card_code", code);
        c.put("card_type", type);
        c.put("card_value", value);
        if (owner != null) {
            c.put("owner", owner);
        }
        DiscountEndpoints.cards(server).put(code, c);
    }

    private void open() {
        // ACTION_SWITCHING picks the page the main screen shows, here the discount page.
        main = screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.ACTION_SWITCHING, LeftMenuFragment.ACTION_DISCOUNT_PAGE)).get();
    }

    /**
     * Returns the list of the DiscountSubFragment whose "card_type" argument equals the given
     * type, and fails the test if no such tab is attached.
     */
    private ListView list(int cardType) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscountSubFragment && f.getArguments().getInt("card_type") == cardType) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.discount_listview)).getRefreshableView();
            }
        }
        throw new AssertionError("no tab " + cardType);
    }

    /** Types the card code, reads the captcha that shows and types it. */
    private void enter(String code) throws Exception {
        ((EditText) main.findViewById(R.id.ed_discount_code)).setText(code);
        // The captcha counts as shown once the image holds a BitmapDrawable with a bitmap; only
        // then is lastCaptcha the captcha on screen.
        final ImageView captcha = main.findViewById(R.id.img_verify);
        StudyFragmentTest.waitFor(() -> captcha.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) captcha.getDrawable()).getBitmap() != null);
        ((EditText) main.findViewById(R.id.ed_verify_code)).setText(DiscountEndpoints.lastCaptcha(server));
    }

    @Test
    public void aChargedCardIsKeptOnItsTabAndOpensItsClasses() throws Exception {
        card("CARD61", 0, "100", null);
        open();
        // Typed in lower case, yet the intent and the row below are expected to carry "CARD61".
        enter("card61");
        View charge = main.findViewById(R.id.bt_charge);
        // Once both the code and the captcha are filled, the charge button must be enabled.
        assertEquals(true, charge.isEnabled());
        charge.performClick();

        StudyFragmentTest.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectClassActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("CARD61", select.getStringExtra("discount_entry_card_code"));
        // The charge must claim the card for the logged-in user 61 on the server.
        assertEquals("61", DiscountEndpoints.cards(server).get("CARD61").get("owner"));

        final ListView cards = list(0);
        StudyFragmentTest.waitFor(() -> RowTap.rows(cards) == 1);
        View row = RowTap.row(cards, 0);
        assertEquals("CARD61", ((TextView) row.findViewById(R.id.discount_card_code)).getText().toString());
        // A card_value of "100" must appear inside the row's value text.
        assertEquals("面值100元", ((TextView) row.findViewById(R.id.discount_card_value)).getText().toString());
    }

    @Test
    public void aCouponIsChargedOnTheCouponTab() throws Exception {
        // A type 1 card. The second title switches to the coupon tab before the code is typed.
        card("CP63", 1, "20", null);
        open();
        ((android.view.ViewGroup) main.findViewById(R.id.titles)).getChildAt(1).performClick();
        enter("cp63");
        main.findViewById(R.id.bt_charge).performClick();
        // Success is seen only through the server record, which must get owner "61".
        StudyFragmentTest.waitFor(() -> "61".equals(DiscountEndpoints.cards(server).get("CP63").get("owner")));
    }

    @Test
    public void aCardOfAnotherUserIsRefused() throws Exception {
        // The card is already owned by user 62, so charging it must give the refusal toast and
        // leave the owner as "62".
        card("TAKEN", 0, "50", "62");
        open();
        enter("TAKEN");
        main.findViewById(R.id.bt_charge).performClick();
        StudyFragmentTest.waitFor(() -> "该卡已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("62", DiscountEndpoints.cards(server).get("TAKEN").get("owner"));
    }

    @Test
    public void aCardHandedInByTheIntentIsKeptAndItsTabShown() throws Exception {
        // No card is seeded; the type and code come only from the intent extras. The type 2 tab
        // must then show "CODE7", upper-cased from "code7".
        main = screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.ACTION_SWITCHING, LeftMenuFragment.ACTION_DISCOUNT_PAGE)
                .putExtra("discount_show_type", 2)
                .putExtra("discount_show_card_code", "code7")).get();
        final ListView codes = list(2);
        StudyFragmentTest.waitFor(() -> RowTap.rows(codes) == 1);
        View row = RowTap.row(codes, 0);
        assertEquals("CODE7", ((TextView) row.findViewById(R.id.discount_card_code)).getText().toString());
        // The pager must have moved to item 2 for show type 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.discount_pagers)).getCurrentItem());
        // The test expects the activity to drop its intent once the extras have been used.
        assertEquals(null, main.getIntent());
    }

    @Test
    public void pullingTheCouponTabFetchesTheUsersCoupons() throws Exception {
        // Two cards owned by different users; only user 61's card is expected after the pull.
        card("CP61", 1, "20", "61");
        card("CP62", 1, "30", "62");
        open();
        final ListView coupons = list(1);
        // Waits until the page has its empty view, and only then starts a refresh on the coupon
        // tab's pull-to-refresh list.
        StudyFragmentTest.waitFor(() -> main.findViewById(R.id.running_empty_ll) != null);
        ((PullToRefreshListView) coupons.getParent()).setRefreshing();
        StudyFragmentTest.waitFor(() -> RowTap.rows(coupons) == 1);
        View row = RowTap.row(coupons, 0);
        assertEquals("CP61", ((TextView) row.findViewById(R.id.discount_card_code)).getText().toString());

        // A tapped card fills the code field.
        RowTap.tap(coupons, 0);
        assertEquals("CP61", ((EditText) main.findViewById(R.id.ed_discount_code)).getText().toString());
    }
}
