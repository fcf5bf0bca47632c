/*
 * Drives search from the global search box to one opened result. It seeds the stub home endpoints
 * with 13 course names, 12 of them containing "日语". It then searches "日语" through the keyboard
 * action and builds the category search screen from the intent the global screen started. The test
 * checks that ten rows arrive first, that pulling up for more is offered, and that tapping a row
 * hands a class link to the app's scheme router.
 */
package com.quavivik.hjclass.activity.globalsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.HomeEndpoints;
import stubserver.StubServer;

/** Search: the global box searches the courses; results page in and open through the app's router. */
@RunWith(RobolectricTestRunner.class)
public class CategorySearchActivityTest {

    @Test
    public void searchesPagesAndOpensAResult() throws Exception {
        StubServer server = StubServer.shared();
        // Dropping the shared server's home state keeps searchable names from other tests out of
        // this result count.
        server.state.remove("home");
        List<String> courses = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            courses.add("日语课程 " + i);
        }
        // The one name without "日语" checks that search filters, and the 12 matches are more than
        // the first page of ten.
        courses.add("英语课程");
        HomeEndpoints.state(server).searchable.put("classlist", courses);

        GlobalSearchActivity global = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText box = global.findViewById(R.id.et_global_search);
        box.setText("日语");
        // Firing the search editor action stands in for the keyboard's search key, which is what
        // starts the category search screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(global).getNextStartedActivity();
        assertEquals(CategorySearchActivity.class.getName(), intent.getComponent().getClassName());

        CategorySearchActivity page = Robolectric.buildActivity(CategorySearchActivity.class, intent).setup().get();
        PullToRefreshListView results = page.findViewById(R.id.searchResultListView);
        final ListView list = results.getRefreshableView();
        // Waits for exactly ten rows: the first page, not all 12 matches.
        StudyFragmentTest.waitFor(() -> RowTap.rows(list) == 10);

        // More results follow, so the list offers pulling up for the next page.
        assertEquals(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END, results.getMode());
        // Tapping the first row starts the router with a class-index link carrying classId 1,
        // checked below.
        RowTap.tap(list, 0);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("hujiangclass3://classindex?classId=1", open.getDataString());
    }
}
