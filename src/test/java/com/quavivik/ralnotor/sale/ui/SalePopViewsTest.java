/*
 * Checks the two sale pop views inside a bare activity. For CourseSalePopView it covers price
 * formatting, its later appearance, and the timed hide that calls the dismiss listener. For
 * LiveSalePopView it covers the title.
 */
package com.quavivik.ralnotor.sale.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.sale.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SalePopViewsTest {

    @Test
    public void coursePopShowsBothPricesThenHidesAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseSalePopView pop = new CourseSalePopView(activity);
        activity.setContentView(pop);
        // An array, so the lambda can set it. The listener is a Kotlin function type, which is why
        // it returns Unit.
        final boolean[] dismissed = {false};
        pop.setDismissListener(() -> {
            dismissed[0] = true;
            return kotlin.Unit.INSTANCE;
        });

        pop.showSalesActiveInfo("日语入门课", null, "99", "199");
        TextView price = (TextView) pop.findViewById(R.id.tv_current_price);
        TextView oldPrice = (TextView) pop.findViewById(R.id.tv_old_price);
        assertEquals("¥99", price.getText().toString());
        assertEquals("¥199", oldPrice.getText().toString());
        // The old price is drawn struck through.
        assertTrue((oldPrice.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // After 600 ms the pop is visible. Thirty more seconds of main-looper time pass its hide
        // timeout, which sets GONE and calls the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(pop.isVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, pop.getVisibility());
        assertTrue(dismissed[0]);
    }

    @Test
    public void coursePopWithOnlyTheOldPriceShowsItAsThePrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseSalePopView pop = new CourseSalePopView(activity);
        // An empty title hides the name view. With no current price, the old price takes its place
        // and the old-price view hides.
        pop.showSalesActiveInfo("", null, null, "59");
        assertEquals(View.GONE, pop.findViewById(R.id.tv_course_name).getVisibility());
        assertEquals("¥59", ((TextView) pop.findViewById(R.id.tv_current_price)).getText().toString());
        assertEquals(View.GONE, pop.findViewById(R.id.tv_old_price).getVisibility());
    }

    @Test
    public void livePopShowsTheLatestTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveSalePopView pop = new LiveSalePopView(activity);
        pop.showSalesActiveInfo("限时优惠进行中");
        assertEquals("限时优惠进行中", ((TextView) pop.findViewById(R.id.tv_pop_title)).getText().toString());
    }
}
