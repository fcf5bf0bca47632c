/*
 * A single Robolectric test puts ExperienceClassCategoryFragment into a bare FragmentActivity and
 * seeds the stub server's experience categories. It then checks how many tiles the grid shows and
 * which category the listener gets on a tap.
 */
package com.quavivik.hjclass.activity.experience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassCategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExperienceClassCategoryFragmentTest {

    /**
     * A category record with the code and name keys the endpoint serves.
     */
    private static Map<String, Object> category(String code, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("name", name);
        return m;
    }

    /** The experience centre's category page: the server's categories (less code "0") as tiles; a tap reports the category. */
    @Test
    public void tapOnATileReportsItsCategory() throws Exception {
        StubServer server = StubServer.shared();
        List<Map<String, Object>> cats = ClasshomeEndpoints.experienceCategories(server);
        // Clears the shared list so that only this test's three categories are served.
        cats.clear();
        cats.add(category("0", "全部"));
        cats.add(category("12", "日语"));
        cats.add(category("13", "韩语"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExperienceClassCategoryFragment f = new ExperienceClassCategoryFragment();
        final List<ClassCategoryModel> clicked = new ArrayList<>();
        // Each reported category is collected so that the tap's result can be read.
        f.setCategoryEventListener(clicked::add);
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();

        final GridView grid = (GridView) f.getView().findViewById(R.id.gird_category);
        // Polls for up to 10 seconds, idling the main looper every 20 ms, until the grid has an
        // adapter.
        long end = System.currentTimeMillis() + 10000;
        while (grid.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Three categories less code "0" leave 2 tiles: position 0 is "12" and position 1 is "13",
        // whose name the tap must report.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals("韩语", clicked.get(0).name);
    }
}
