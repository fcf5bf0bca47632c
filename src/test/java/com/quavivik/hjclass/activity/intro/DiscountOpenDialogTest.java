/*
 * Shows the discount-open dialog in a bare FragmentActivity, with a serialized class model in its
 * arguments. It checks the coupon tip that renders and that the materials line is hidden. It then
 * checks that one tap on the discount buy row reports a single key to the listener and removes the
 * dialog from the fragment manager.
 */
package com.quavivik.hjclass.activity.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscountOpenDialogTest {

    /** Shown as the intro shows it for a coupon holder: the coupon price shows; 卡券开通 reports key 1 and closes. */
    @Test
    public void couponChoiceIsReported() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClassModel model = new ClassModel();
        model.content = new ClassModel.Content();
        model.content.class_detail = new ClassModel.ClassDetail();
        // The tip expected below uses class_discount_price (99f, shown as 99.0), not
        // class_now_price (199f).
        model.content.class_detail.class_now_price = 199f;
        model.content.class_detail.class_discount_price = 99f;
        model.content.class_detail.discounts_info = "5";
        Bundle args = new Bundle();
        args.putSerializable("data", model);
        DiscountOpenDialog dialog = new DiscountOpenDialog();
        dialog.setArguments(args);
        final List<Integer> keys = new ArrayList<>();
        // Collecting every key lets the size check catch both a second report and a missing one.
        dialog.setmOpenActionListener(keys::add);
        dialog.show(host.getSupportFragmentManager(), "mDiscountOpenDialog");
        // Runs queued main-looper work so the show transaction commits and getView below is not
        // null.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("卡券开通还需支付：￥99.0", ((TextView) root.findViewById(R.id.discount_open_tips)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tx_materials).getVisibility());
        root.findViewById(R.id.lin_discount_buy).performClick();
        // Drains the looper again so work queued by the click has run before the tag lookup
        // expects null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, keys.size());
        assertEquals(DiscountOpenDialog.KEY_DISCOUNT_OPEN, (int) keys.get(0));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("mDiscountOpenDialog"));
    }
}
