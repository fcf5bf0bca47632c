/*
 * Builds KidsReserveTabIndicator directly with an empty attribute set and gives it one enabled and
 * one disabled day. It checks the tab views: the date label, the disabled state, the model
 * selected after a tap, and the text colors of both tabs.
 */
package com.quavivik.hjclass.kids.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import o.DateTabModel;

/** The reservation calendar's day tabs: a tap selects a day and marks it; days that can't be booked stay grey. */
@RunWith(RobolectricTestRunner.class)
public class KidsReserveTabIndicatorTest {

    /**
     * Fills the three fields of a tab model that the indicator shows or obeys.
     */
    private static DateTabModel day(String week, String date, boolean enabled) {
        DateTabModel model = new DateTabModel();
        model.week = week;
        model.date = date;
        model.enabled = enabled;
        return model;
    }

    @Test
    public void tapSelectsTheDay() {
        Activity host = Robolectric.setupActivity(Activity.class);
        KidsReserveTabIndicator tabs = new KidsReserveTabIndicator(host, Robolectric.buildAttributeSet().build());
        DateTabModel monday = day("周一", "12-21", true);
        DateTabModel tuesday = day("周二", "12-22", false);
        tabs.setTabs(Arrays.asList(monday, tuesday));

        // Tab views are the indicator's children, in the order given to setTabs.
        View first = tabs.getChildAt(0);
        View second = tabs.getChildAt(1);
        assertEquals("12-21", ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertFalse(second.isEnabled());

        first.performClick();

        // assertSame shows the indicator returns the very model object it was given.
        assertSame(monday, tabs.getSelectedTab());
        assertEquals(Color.WHITE, ((TextView) first.findViewById(R.id.date)).getCurrentTextColor());
        // The disabled tab keeps its #cccccc text after the other tab is selected.
        assertEquals(Color.parseColor("#cccccc"), ((TextView) second.findViewById(R.id.date)).getCurrentTextColor());
    }
}
