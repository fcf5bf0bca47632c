/*
 * Robolectric test for the experience-centre list fragment under the HOT condition, hosted in a
 * bare FragmentActivity. One hot and one non-hot class are seeded. The fragment gets its condition
 * before it is added, and then the list is read row by row. Only the hot class may appear, and
 * tapping its card must start the trial-course intro with its id.
 */
package com.quavivik.hjclass.activity.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassExperienceIntroActivity;
import com.quavivik.hjclass.enums.ClassFlagEnum;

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
public class NewExperienceCenterListFragmentTest {

    /**
     * Same polling as the other tests: up to 10 seconds, draining the main looper each round with
     * a 20 ms sleep, then "timed out".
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

    /**
     * Builds one experience class row. Only id, name and the hot flag vary between calls.
     */
    private static Map<String, Object> experienceClass(int id, String name, boolean hot) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("class_id", id);
        c.put("class_name", name);
        c.put("teacher_name", "李老师");
        c.put("total_lesson_num", 3);
        c.put("hot", hot);
        return c;
    }

    /** The experience centre's hot page lists only the hot experience classes; a card opens that class's trial-course intro. */
    @Test
    public void hotClassOpensItsIntro() throws Exception {
        ClasshomeEndpoints.experienceClasses(StubServer.shared()).add(experienceClass(701, "西班牙语体验课", true));
        ClasshomeEndpoints.experienceClasses(StubServer.shared()).add(experienceClass(702, "德语体验课", false));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewExperienceCenterListFragment page = new NewExperienceCenterListFragment();
        // The condition is set before the fragment is committed, so its first load already filters
        // by HOT.
        page.setCondition(ClassFlagEnum.HOT);
        // commitNow adds the fragment at once, so its views can be looked up on the host right
        // after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.class_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        View card = null;
        java.util.List<String> names = new java.util.ArrayList<>();
        // Walks only the data rows between headers and footers, collecting every name and keeping
        // the row for the hot class.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.tv_class_list_name)).getText().toString();
            names.add(name);
            if (name.equals("西班牙语体验课")) {
                card = row;
            }
        }
        assertTrue(names.contains("西班牙语体验课"));
        // Class 702 was seeded with hot = false, so the HOT page must not list it.
        assertFalse(names.contains("德语体验课"));
        assertEquals("免费体验", ((TextView) card.findViewById(R.id.tv_class_list_price)).getText().toString());
        card.performClick();
        // The intent is recorded on the host, since the fragment starts the intro through its
        // activity.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ClassExperienceIntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("701", next.getStringExtra("class_id"));
    }
}
