/*
 * Builds HomePageUnitTabIndicator with three titles and records each listener call as the index,
 * plus " again" for a reselect. Each tab is a LinearLayout child whose first child is the title
 * TextView, and color() reads that text color to see which tab is highlighted.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The unit tabs: a tap tells the listener, a page change only moves the highlight. */
@RunWith(RobolectricTestRunner.class)
public class HomePageUnitTabIndicatorTest {

    /**
     * The cast chain requires that a tab is a LinearLayout and that its title is the first child.
     */
    private static int color(HomePageUnitTabIndicator tabs, int index) {
        return ((TextView) ((LinearLayout) tabs.getChildAt(index)).getChildAt(0)).getCurrentTextColor();
    }

    @Test
    public void tapTellsTheListenerPageChangeOnlyHighlights() {
        Activity host = Robolectric.setupActivity(Activity.class);
        HomePageUnitTabIndicator tabs = new HomePageUnitTabIndicator(host, null);
        host.setContentView(tabs);
        final List<String> events = new ArrayList<>();
        tabs.setTabSelectedListener(new BaseTabIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index, boolean isReSelect) {
                events.add(index + (isReSelect ? " again" : ""));
            }
        });
        tabs.setTitles(Arrays.asList("第一单元", "第二单元", "第三单元"));

        // A programmatic change must not call the listener; it only gives tab 1 the highlight
        // color.
        tabs.setCurrentItem(1, false);
        assertEquals(0, events.size());
        assertEquals(Color.parseColor("#49B849"), color(tabs, 1));

        // Two taps on the same tab: the first reports "2", and the second is reported as a
        // reselect, "2 again".
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList("2", "2 again"), events);
        // Tab 1 returns to the normal color once tab 2 takes the highlight.
        assertEquals(Color.parseColor("#666666"), color(tabs, 1));
        assertEquals(Color.parseColor("#49B849"), color(tabs, 2));
    }
}
