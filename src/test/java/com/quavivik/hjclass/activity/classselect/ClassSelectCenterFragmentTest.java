/*
 * Drives the class selection center against categories and classes served by the StubServer and
 * checks that choosing a sub-category in the category popup lists its classes on the second page
 * and puts its name in the second tab. The first opening of the popup is expected to fetch the
 * server's categories into a cache file. The test then dismisses the popup, opens it again to pick
 * a category by name, and waits on the page fragment's list. Helpers poll the main looper, build
 * ordered maps, read the first card's name and find a category's position by name.
 */
package com.quavivik.hjclass.activity.classselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quavivik.hjclass.R;

import common.ClassCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassSelectCenterFragmentTest {

    /**
     * Polls for up to 10 seconds, idling the main looper before each check and sleeping 20 ms
     * between them, and throws AssertionError on timeout.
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
     * Alternating keys and values in insertion order; a non-String key throws ClassCastException
     * and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String firstCardName(ListView list) {
        View card = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((TextView) card.findViewById(R.id.tv_class_list_name)).getText().toString();
    }

    /**
     * Returns the first position whose ClassCategory has this name, so clicks do not depend on
     * where the fetched categories are placed; every item must be a ClassCategory.
     */
    private static int indexOf(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((ClassCategory) adapter.getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The second tab opens the category popup (the server's categories once fetched); a sub-category lists its classes under its name. */
    @Test
    public void categoryChoiceListsItsClasses() throws Exception {
        StubServer server = StubServer.shared();
        // This level-1 category has two sub-categories, 831 and 832, with one class each below.
        ClasshomeEndpoints.centerCategories(server).put("830", map("code", "830", "name", "欧洲语言", "level", 1,
                "sub_list", Arrays.asList(map("code", "831", "name", "德语"), map("code", "832", "name", "法语"))));
        ClasshomeEndpoints.centerClasses(server).add(map("class_id", 8311, "class_name", "德语入门", "category", "831", "class_now_price", "99"));
        ClasshomeEndpoints.centerClasses(server).add(map("class_id", 8321, "class_name", "法语入门", "category", "832", "class_now_price", "88"));

        final FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassSelectCenterFragment()).commitNow();
        // commitNow attaches the fragment, and the idle runs work it posted to the main looper
        // before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();
        final ViewGroup tabs = (ViewGroup) a.findViewById(R.id.titles);
        final View popup = a.findViewById(R.id.class_popupwindow);

        // The first opening shows the built-in choice and fetches the server's categories.
        tabs.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        // category.txt in the cache directory is the file the fetched categories are expected to
        // be written to, so a non-empty file shows the fetch has finished.
        final File cache = new File(StorageUtils.getCacheDirectory(a), "category.txt");
        waitFor(() -> cache.exists() && cache.length() > 0);
        // MotionEvent.obtain with action 0, ACTION_DOWN, at (1, 1) on the dimmed background is
        // expected to close the popup.
        a.findViewById(R.id.class_window_bg).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        assertEquals(View.GONE, popup.getVisibility());

        // Opening the popup again after the fetch is what makes the served category appear in the
        // left list.
        tabs.getChildAt(1).performClick();
        ListView left = (ListView) a.findViewById(R.id.listview_left);
        int europe = indexOf(left.getAdapter(), "欧洲语言");
        left.performItemClick(null, europe, europe);
        ListView right = (ListView) a.findViewById(R.id.listview_right);
        int french = indexOf(right.getAdapter(), "法语");
        right.performItemClick(null, french, french);
        // Choosing a sub-category in the right list closes the popup.
        assertEquals(View.GONE, popup.getVisibility());

        ViewPager pager = (ViewPager) a.findViewById(R.id.pagers);
        final ClassSelectCenterListFragment page = (ClassSelectCenterListFragment)
                ((ClassSelectCenterFragment.CustomFragmentAdapter) pager.getAdapter()).getItem(1);
        final ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.class_list)).getRefreshableView();
        // The wait also needs the first card to show the chosen sub-category's class, not only any
        // rows beyond the header and footer views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                && "法语入门".equals(firstCardName(list)));
        // The second tab's title is expected to include the chosen sub-category's name.
        assertTrue(((TextView) ((ViewGroup) a.findViewById(R.id.titles)).getChildAt(1)).getText().toString().contains("法语"));
    }
}
