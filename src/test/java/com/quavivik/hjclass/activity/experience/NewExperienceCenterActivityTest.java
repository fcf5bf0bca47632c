/*
 * Robolectric tests for the experience centre screen. The first seeds a hot class, builds the
 * screen, waits for its list, finds the card by its class name, checks its price text, and clicks
 * it to check the intro intent and class id. The second seeds two categories and three classes
 * tagged with category codes, then switches to the category tab. It lays out the grid so that item
 * views exist, taps the first category and builds the category class list from the intent that tap
 * recorded. That list must hold only that category's classes.
 */
package com.quavivik.hjclass.activity.experience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassExperienceIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewExperienceCenterActivityTest {

    /**
     * Same polling as the other experience tests: up to 10 seconds, draining the main looper each
     * round and sleeping 20 ms, then "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The experience centre opens on its hot classes; a card opens that class's trial-course intro. */
    @Test
    public void hotClassOpensItsIntro() throws Exception {
        // A hot class with a teacher and lesson count, so it qualifies for the centre's hot list.
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("class_id", 711);
        c.put("class_name", "意大利语体验课");
        c.put("teacher_name", "李老师");
        c.put("total_lesson_num", 3);
        c.put("hot", true);
        ClasshomeEndpoints.experienceClasses(StubServer.shared()).add(c);

        final NewExperienceCenterActivity a = Robolectric.buildActivity(NewExperienceCenterActivity.class).setup().get();
        assertEquals("体验课中心", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.class_list)).getRefreshableView();
        // Waits for at least one item past the header views; footer views are not subtracted in
        // this check.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        android.view.View card = null;
        // Data rows lie between the header and footer views. Each row is inflated fresh through
        // getView, so its text can be read without laying out the list. If no row matches, card
        // stays null and the price check fails with a NullPointerException.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if ("意大利语体验课".equals(((TextView) row.findViewById(R.id.tv_class_list_name)).getText().toString())) {
                card = row;
            }
        }
        // A trial card shows "免费体验" in the price field instead of an amount.
        assertEquals("免费体验", ((TextView) card.findViewById(R.id.tv_class_list_price)).getText().toString());
        card.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassExperienceIntroActivity.class.getName(), next.getComponent().getClassName());
        // The int class_id 711 reaches the intro as the string extra "711".
        assertEquals("711", next.getStringExtra("class_id"));
    }

    /** The category tab: a tapped category opens its class list, which lists that category's classes only. */
    @Test
    public void categoryOpensItsClassList() throws Exception {
        StubServer server = StubServer.shared();
        // The categories are cleared so the grid holds exactly the two seeded ones. Classes are
        // not cleared, so the category filter must exclude any leftover rows.
        ClasshomeEndpoints.experienceCategories(server).clear();
        for (String[] c : new String[][]{{"21", "日语"}, {"22", "韩语"}}) {
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("code", c[0]);
            category.put("name", c[1]);
            ClasshomeEndpoints.experienceCategories(server).add(category);
        }
        // Each class row is {id, name, category code}. The codes 21 and 22 match the seeded
        // categories.
        for (Object[] c : new Object[][]{{721, "日语五十音", "21"}, {722, "日语敬语", "21"}, {723, "韩语发音", "22"}}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("class_id", c[0]);
            row.put("class_name", c[1]);
            row.put("category", c[2]);
            ClasshomeEndpoints.experienceClasses(server).add(row);
        }

        final NewExperienceCenterActivity a = Robolectric.buildActivity(NewExperienceCenterActivity.class).setup().get();
        ((android.view.ViewGroup) a.findViewById(R.id.indTabs)).getChildAt(1).performClick();
        final android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.gird_category);
        // The null check guards against a layout without this grid; the wait ends once the grid
        // holds exactly the two categories.
        waitFor(() -> grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // A GridView creates child views only after measure and layout. The fixed 480×800 size
        // makes child 0 exist for the item click below.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Taps position 0, the category with code "21" (日语).
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ExperienceClassListByCategoryActivity.class.getName(), next.getComponent().getClassName());

        ExperienceClassListByCategoryActivity byCategory = Robolectric.buildActivity(ExperienceClassListByCategoryActivity.class, next).setup().get();
        final ListView list = ((PullToRefreshListView) byCategory.findViewById(R.id.class_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_class_list_name)).getText().toString());
        }
        // Only category 21's classes, in the order seeded; "韩语发音" from category 22 is left out.
        assertEquals(java.util.Arrays.asList("日语五十音", "日语敬语"), names);
    }
}
