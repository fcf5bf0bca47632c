/*
 * Exercises ClassListActivity as signed-in user 7 against the shared stub server. Each test seeds
 * the user's class map and the testLessons table, both of which signIn empties first. open starts
 * the page from a blank caller activity, polls until the adapter holds the expected number of data
 * rows, then lays the list out so its rows exist as child views. tap finds a laid-out row by its
 * title and clicks it through the list, so the page's item listener receives it, and each test
 * follows the started intents from page to page.
 */
package com.quavivik.hjclass.activity.main;

import static org.junit.Assert.assertEquals;
import o.AccountManager2;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.ClassIndex;
import com.quavivik.hjclass.activity.lesson.ClassIndexLoadingActivity;
import com.quavivik.hjclass.classdetail.HiTalkClassDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.HjdataEndpoints;
import stubserver.LessonEndpoints;
import stubserver.StubServer;

/** My classes with the study report: the user's classes and HiTalk demo lessons are listed and open; "去选课" opens the class-select page. */
@RunWith(RobolectricTestRunner.class)
public class ClassListActivityTest {

    /**
     * The shared stub instance; state seeded here persists across tests, which is why signIn
     * clears it.
     */
    private final StubServer server = StubServer.shared();

    @Before
    public void signIn() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(7, "学生", "token-7"));
        // The class map is keyed by AccountManager2.getUserId(), read after the login above, so
        // this clears the signed-in user's classes.
        LessonEndpoints.classes(server, AccountManager2.getUserId()).clear();
        HjdataEndpoints.table(server, "testLessons").clear();
    }

    private void putClass(String classId, String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("class_short_name", name);
        row.put("class_kind", 1);
        LessonEndpoints.classes(server, AccountManager2.getUserId()).put(classId, row);
    }

    private ListView open(int rows) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startActivity fires its intent from the caller, so the intent is taken from the caller's
        // shadow and used to build the real page.
        ClassListActivity.startActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ClassListActivity page = Robolectric.buildActivity(ClassListActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.classListView)).getRefreshableView();
        // Data rows are the adapter count minus headers and footers; for example, two classes in
        // an adapter with one header and one footer give 4 - 1 - 1 = 2. The wait keeps polling
        // while the adapter is still null.
        StudyFragmentTest.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        // Measuring at 480 by 4000 and laying out turns the rows into real children, which tap
        // needs because it only walks the list's current children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Taps the row whose title reads the text, as a user does. */
    private static void tap(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.task_class_title);
            if (t != null && title.equals(t.getText().toString())) {
                // getPositionForView turns the child into an adapter position that counts header
                // rows, so the listener gets the same position and id a real tap would give it.
                int position = list.getPositionForView(list.getChildAt(i));
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached when no laid-out child has that title, for example when the row was never laid
        // out.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void listsTheUsersClassesAndOpensOneNotYetOnTheDevice() throws Exception {
        putClass("31", "日语入门班");
        putClass("32", "四六级冲刺班");
        ListView list = open(2);

        // The footer under the classes offers the class-select page.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.findViewById(R.id.add_class).performClick();
        // The list's context is the ClassListActivity page, so the started intent is read from its
        // shadow.
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The class-select page is reached through MainActivity with ACTION_SWITCHING set to 4; 0
        // is only the fallback returned when the extra is missing.
        assertEquals(4, next.getIntExtra(MainActivity.ACTION_SWITCHING, 0));

        tap(list, "四六级冲刺班");
        Intent loading = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // Tapping the class first starts ClassIndexLoadingActivity. The test builds it, waits
        // until it finishes, then builds the ClassIndex it started.
        ClassIndexLoadingActivity wait = Robolectric.buildActivity(ClassIndexLoadingActivity.class, loading).setup().get();
        StudyFragmentTest.waitFor(wait::isFinishing);
        Activity home = Robolectric.buildActivity(ClassIndex.class, shadowOf(wait).getNextStartedActivity()).setup().get();
        // The class home's header is expected to show the class's short name exactly as seeded.
        assertEquals("四六级冲刺班", ((TextView) home.findViewById(R.id.header_mid_ib)).getText().toString());
    }

    @Test
    public void showsTheUsersHitalkDemoLessonAndOpensIt() throws Exception {
        putClass("33", "韩语入门班");
        Map<String, Object> lesson = new LinkedHashMap<>();
        lesson.put("lessonId", "H5");
        lesson.put("scheduleName", "口语体验课");
        lesson.put("startStatus", 2);
        lesson.put("testScheduleType", 1);
        lesson.put("beginTime", "2030-12-20 19:00:00");
        lesson.put("endTime", "2030-12-20 19:30:00");
        // The demo lesson comes from the testLessons table, not from the class map; together with
        // the one class, it makes the two rows open waits for.
        HjdataEndpoints.putTestLesson(server, "H5", lesson);
        ListView list = open(2);

        tap(list, "口语体验课");
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(HiTalkClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The lesson's lessonId reaches the detail page under the extra named lessonID.
        assertEquals("H5", detail.getStringExtra("lessonID"));
    }
}
