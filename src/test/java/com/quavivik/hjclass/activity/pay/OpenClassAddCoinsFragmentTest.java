/*
 * Checks that the class top-up fragment, given its parameters through init and then attached to a
 * host activity, fills its views with the class title and the shortfall, which is the price less
 * the balance.
 */
package com.quavivik.hjclass.activity.pay;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

/** The top-up page shows the class, its price, the balance and what is still to be paid. */
@RunWith(RobolectricTestRunner.class)
public class OpenClassAddCoinsFragmentTest {

    @Test
    public void showsTheAmountStillToTopUp() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("class_title", "日语初级");
        params.put("class_price", "120");
        params.put("user_coins", "45.5");
        params.put("total_lesson_num", "30");
        params.put("class_valid_date", "abc");
        OpenClassAddCoinsFragment page = new OpenClassAddCoinsFragment();
        // The parameters are handed over before the fragment is attached, so the views made during
        // the commit below can show them.
        page.init(params);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so getView() is already built when the
        // assertions read it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, OpenClassAddCoinsFragment.FRAG_TAG).commitNow();

        assertEquals("日语初级", ((TextView) page.getView().findViewById(R.id.title_tv)).getText().toString());
        // 120 - 45.5 = 74.5.
        assertEquals("74.5", ((TextView) page.getView().findViewById(R.id.add_price_tv)).getText().toString());
        // A validity that is not a number leaves the expiry line empty.
        assertEquals("", ((TextView) page.getView().findViewById(R.id.class_prompt_tv_2)).getText().toString());
    }
}
