/*
 * Drives the class list for a category against categories and classes served by the StubServer.
 * One test opens a level-3 category twice and checks that the second opening, made with no wait,
 * already has the same title and sub-category count. The other checks the first sub-category's
 * classes, switching to another sub-category through its dropdown, and a card opening the class
 * intro. The helpers poll the main looper, build ordered maps for the served data, and read the
 * name on the list's first card.
 */
package com.quavivik.hjclass.activity.classselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassListByCategoryActivityTest {

    /**
     * Polls for up to 10 seconds, about 500 passes of idling the main looper, checking the
     * condition and sleeping 20 ms, and throws AssertionError on timeout so a slow load fails the
     * test instead of hanging.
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
     * Takes alternating keys and values, so map("a", 1, "b", 2) gives {a=1, b=2} in that order;
     * keys must be Strings, an odd count throws ArrayIndexOutOfBoundsException, and a repeated key
     * keeps its last value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String firstCardName(ListView list) {
        // Position getHeaderViewsCount() is the first data row; passing a null convertView makes
        // the adapter build a new card view.
        View card = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((TextView) card.findViewById(R.id.tv_class_list_name)).getText().toString();
    }

    /** A level-3 category opened again the same day (from the kept categories) still heads with its first sub-category and lists all the others. */
    @Test
    public void reopenedThirdLevelCategoryKeepsAllItsSubCategories() throws Exception {
        StubServer server = StubServer.shared();
        // The first sub-entry reuses the parent's code 820, and only 821 has its own nested
        // sub-list.
        ClasshomeEndpoints.centerCategories(server).put("820", map("code", "820", "name", "英语", "level", 3,
                "sub_list", Arrays.asList(map("code", "820", "name", "全部"),
                        map("code", "821", "name", "雅思", "sub_list", Arrays.asList(map("code", "8211", "name", "写作"))),
                        map("code", "822", "name", "托福"))));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ClassListByCategoryActivity.class);
        it.putExtra("key_first_category", "820");
        final ClassListByCategoryActivity first = Robolectric.buildActivity(ClassListByCategoryActivity.class, it).setup().get();
        final RecyclerView firstLeft = (RecyclerView) first.findViewById(R.id.drp_third_level_cat).findViewById(R.id.lv_left);
        waitFor(() -> firstLeft.getAdapter() != null);
        assertEquals("全部", ((TextView) first.findViewById(R.id.common_header_title)).getText().toString());
        // Of the three sub-entries, the first becomes the header title and the left list holds 2
        // items.
        assertEquals(2, firstLeft.getAdapter().getItemCount());

        // The same intent opens a second screen, and it is checked with no wait, so the categories
        // must already be available without another fetch.
        ClassListByCategoryActivity again = Robolectric.buildActivity(ClassListByCategoryActivity.class, it).setup().get();
        RecyclerView left = (RecyclerView) again.findViewById(R.id.drp_third_level_cat).findViewById(R.id.lv_left);
        assertEquals("全部", ((TextView) again.findViewById(R.id.common_header_title)).getText().toString());
        assertEquals(2, left.getAdapter().getItemCount());
    }

    /** A category's list shows its first sub-category's classes; choosing another sub-category lists that one's; a card opens the class intro. */
    @Test
    public void subCategoryChoiceListsItsClasses() throws Exception {
        StubServer server = StubServer.shared();
        ClasshomeEndpoints.centerCategories(server).put("810", map("code", "810", "name", "小语种", "level", 2,
                "sub_list", Arrays.asList(map("code", "811", "name", "日语"), map("code", "812", "name", "韩语"))));
        // Each class is tied to one sub-category by its category code, so each sub-category lists
        // exactly one class.
        ClasshomeEndpoints.centerClasses(server).add(map("class_id", 8111, "class_name", "日语入门", "category", "811", "class_now_price", "199"));
        ClasshomeEndpoints.centerClasses(server).add(map("class_id", 8121, "class_name", "韩语入门", "category", "812", "class_now_price", "299"));

        Intent it = new Intent(RuntimeEnvironment.getApplication(), ClassListByCategoryActivity.class);
        it.putExtra("key_first_category", "810");
        final ClassListByCategoryActivity a = Robolectric.buildActivity(ClassListByCategoryActivity.class, it).setup().get();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.class_list)).getRefreshableView();
        // The adapter appears before data arrives, so the wait also needs at least one row beyond
        // the header and footer views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("日语入门", firstCardName(list));
        assertEquals("日语", ((TextView) a.findViewById(R.id.cond_sub_cat)).getText().toString());

        a.findViewById(R.id.cond_sub_cat).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.drp_sub_cat).getVisibility());
        ListView choices = (ListView) ((android.view.ViewGroup) a.findViewById(R.id.drp_sub_cat)).getChildAt(0);
        // The dropdown's first child is its list; position 1 is the second sub-category, code 812.
        choices.performItemClick(null, 1, 1);
        // The count check alone would already pass on the old list, so the wait also needs the
        // first card to have changed.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                && "韩语入门".equals(firstCardName(list)));
        assertEquals("韩语", ((TextView) a.findViewById(R.id.cond_sub_cat)).getText().toString());

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassIntroActivity.class.getName(), next.getComponent().getClassName());
        // The class id was served as the number 8121 but is expected as the string extra "8121".
        assertEquals("8121", next.getStringExtra("class_id"));
    }
}
