/*
 * Checks the first-run category chooser. Two anonymous categories are seeded in the stub data
 * endpoints, and picking the second one enables the next step. Tapping it stores the choice in the
 * default shared preferences, starts the main screen with a tab switch value, and finishes the
 * chooser.
 */
package com.quavivik.hjclass.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.HjdataEndpoints;
import stubserver.StubServer;

/** First run: the visitor picks categories, which are stored, and goes on to the home screen's class page. */
@RunWith(RobolectricTestRunner.class)
public class GuideCategoriesChooseActivityTest {

    /**
     * Adds one category row, with the id and name keys the chooser reads, to the shared stub
     * server. The test relies on rows showing in the order they were added, so position 1 is
     * category "12".
     */
    private static void category(String id, String name) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("category_id", id);
        c.put("category_name", name);
        HjdataEndpoints.putAnonymousCategory(StubServer.shared(), c);
    }

    @Test
    public void chosenCategoriesAreStoredAndTheHomeScreenOpens() throws Exception {
        category("11", "英语");
        category("12", "日语");
        final GuideCategoriesChooseActivity activity = Robolectric.buildActivity(GuideCategoriesChooseActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.gv_categories_choose);
        // The adapter is set once the categories load, so both its presence and a count of at
        // least two are waited for.
        StudyFragmentTest.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        // Measuring and laying out the grid at 480 × 800 gives it a real size before an item click
        // is simulated.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // Next stays disabled until at least one category is chosen.
        assertFalse(activity.findViewById(R.id.tv_categories_choose_nextstep).isEnabled());

        // Clicks position 1 with id 1, passing a freshly made row view for it.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(activity.findViewById(R.id.tv_categories_choose_nextstep).isEnabled());
        activity.findViewById(R.id.tv_categories_choose_nextstep).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("isCategoryChoose", false));
        // With one pick the stored string is just that category's id, "12". The flag read with
        // default false proves it was written.
        assertEquals("12", prefs.getString("anonymousCategories", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen gets switching value 1. The default of 0 here makes a missing extra
        // fail.
        assertEquals(1, next.getIntExtra(MainActivity.ACTION_SWITCHING, 0));
        assertTrue(activity.isFinishing());
    }
}
