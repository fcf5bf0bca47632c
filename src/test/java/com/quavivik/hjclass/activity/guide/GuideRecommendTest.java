/*
 * Tests the guide's recommendation flow against the stub home endpoints. A category grid opens the
 * courses of the tapped category, ten at a time with pull-up for more. A course opens its intro,
 * and the look-all button leaves for the main screen and turns the guide off. A second test checks
 * that with no categories the empty view replaces the grid.
 */
package com.quavivik.hjclass.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.intro.ClassIntroActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.HomeEndpoints;
import stubserver.StubServer;

/** The guide's recommendations: a category opens its courses, a page at a time; a course opens its intro. */
@RunWith(RobolectricTestRunner.class)
public class GuideRecommendTest {

    @Test
    public void categoryLeadsToItsCoursesAndACourseToItsIntro() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.shared();
        // The home state is shared across tests, so it is cleared before this test seeds its own
        // categories and courses.
        server.state.remove("home");
        HomeEndpoints.State state = HomeEndpoints.state(server);
        // Two categories, as id to name; only "11" gets courses below.
        state.guideCategories.put("11", "日语");
        state.guideCategories.put("12", "英语");
        Map<String, String> courses = new LinkedHashMap<>();
        // Twelve courses with ids 501 to 512, two more than the first page of ten.
        for (int i = 1; i <= 12; i++) {
            courses.put(String.valueOf(500 + i), "日语课程 " + i);
        }
        state.guideCourses.put("11", courses);

        GuideRecommendCategoryActivity categories = Robolectric.buildActivity(GuideRecommendCategoryActivity.class,
                new Intent(context, GuideRecommendCategoryActivity.class)).setup().get();
        final GridView grid = categories.findViewById(R.id.recommendCategoryGridView);
        // Waits until both seeded categories are in the grid.
        StudyFragmentTest.waitFor(() -> grid.getAdapter().getCount() == 2);
        // Position 0 is expected to be category "11", whose courses were seeded; no row view is
        // needed for the click.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(categories).getNextStartedActivity();
        assertEquals(GuideRecommendCourseActivity.class.getName(), open.getComponent().getClassName());

        GuideRecommendCourseActivity page = Robolectric.buildActivity(GuideRecommendCourseActivity.class, open).setup().get();
        final PullToRefreshListView view = page.findViewById(R.id.courseListView);
        final ListView list = view.getRefreshableView();
        // At least ten rows, since the first page is ten.
        StudyFragmentTest.waitFor(() -> RowTap.rows(list) >= 10);
        // Ten courses of twelve came first: more may be pulled up.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, view.getMode());

        // The first row is course 501, which reaches the intro as the string extra "class_id".
        RowTap.tap(list, 0);
        Intent intro = shadowOf(page).getNextStartedActivity();
        assertEquals(ClassIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("501", intro.getStringExtra("class_id"));

        // Look-all starts the main screen with switching value 4. It also stores false under
        // can_enter_guide_recommend_cate; reading that flag with a default of true makes a missing
        // write fail.
        page.findViewById(R.id.lookAllCourseBtn).performClick();
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(4, main.getIntExtra(MainActivity.ACTION_SWITCHING, 0));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("can_enter_guide_recommend_cate", true));
    }

    @Test
    public void noRecommendedCategoryShowsTheEmptyView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No categories are seeded after the reset, so the category request returns none.
        StubServer.shared().state.remove("home");
        GuideRecommendCategoryActivity categories = Robolectric.buildActivity(GuideRecommendCategoryActivity.class,
                new Intent(context, GuideRecommendCategoryActivity.class)).setup().get();
        final android.view.View empty = categories.findViewById(R.id.running_empty_ll);
        StudyFragmentTest.waitFor(() -> empty.getVisibility() == android.view.View.VISIBLE);
        // The grid is hidden as INVISIBLE, not GONE, when the empty view shows.
        assertEquals(android.view.View.INVISIBLE, categories.findViewById(R.id.recommendCategoryGridView).getVisibility());
    }
}
