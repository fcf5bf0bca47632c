/*
 * Checks PagerSlidingTabStrip bound to a three-page ViewPager, and the StepsView progress bar.
 * Tapping a tab must move the pager, reach the listener set on the strip, and colour the selected
 * title differently from the others. StepsView with four steps and current index 1 is drawn into a
 * bitmap whose pixels show the finished and unfinished colours.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.widgets.progress.StepsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Tabs over a pager follow taps and page changes; the class step bar colours the finished steps. */
@RunWith(RobolectricTestRunner.class)
public class TabsAndStepsTest {

    @Test
    public void tappingATabShowsItsPageAndTellsTheListener() {
        Activity host = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(host);
        final ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        root.addView(tabs, new LinearLayout.LayoutParams(480, 60));
        root.addView(pager, new LinearLayout.LayoutParams(480, 400));
        host.setContentView(root);
        final String[] titles = {"口语", "听力", "阅读"};
        // Each page is a blank TextView; only the titles from getPageTitle matter to the strip.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        final List<Integer> selected = new ArrayList<>();
        // The listener is set on the strip, not the pager, and before setViewPager. The test
        // expects page changes to reach it.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        tabs.setViewPager(pager);

        // Tabs are read from the strip's first child, a LinearLayout that holds one TextView per
        // title.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        assertEquals("阅读", ((TextView) strip.getChildAt(2)).getText().toString());
        strip.getChildAt(2).performClick();
        // Drains the main looper so work posted by the tap runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getCurrentItem());
        assertEquals(Integer.valueOf(2), selected.get(selected.size() - 1));
        assertEquals(Color.parseColor("#49B849"), ((TextView) strip.getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), ((TextView) strip.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void stepsUpToTheCurrentOneAreFinished() {
        Activity host = Robolectric.setupActivity(Activity.class);
        StepsView steps = new StepsView(host);
        steps.setFinishedColor(Color.parseColor("#49B849"));
        steps.setUnfinishedColor(Color.parseColor("#f0f0f0"));
        steps.setTextColor(Color.parseColor("#49B849"));
        // With four steps and index 1, steps 0 and 1 count as finished and step 3 does not.
        steps.setSource(new String[]{"0", "1", "2", "3"});
        steps.setCurrentIndex(1);
        // Laid out directly at 400x40, with step centres at 20, 140, 260 and 380, 120 px apart.
        // Each sample is taken 12 px left of a centre, clear of the title.
        steps.layout(0, 0, 400, 40);
        Bitmap bitmap = Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888);
        steps.draw(new Canvas(bitmap));

        // Just left of each step's centre (the title is drawn at the centre).
        assertEquals(Color.parseColor("#49B849"), bitmap.getPixel(20 - 12, 20));
        // Step 1 at 140 is the current index, so it already uses the finished colour.
        assertEquals(Color.parseColor("#49B849"), bitmap.getPixel(140 - 12, 20));
        // Step 3 at 380 is past the current index and uses the unfinished colour; step 2 at 260 is
        // not sampled.
        assertEquals(Color.parseColor("#f0f0f0"), bitmap.getPixel(380 - 12, 20));
    }
}
