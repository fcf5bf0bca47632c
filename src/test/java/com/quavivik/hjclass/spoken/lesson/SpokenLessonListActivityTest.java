/*
 * Starts SpokenLessonListActivity for a class seeded on the shared stub server, with a user logged
 * in through AccountManager, and checks the pager and the lesson list in its first page. The first
 * test shows a courseware row and a live row, finds the basic lessons cached, unfolds the live
 * row's tasks and opens the live detail from a task. The second pushes a download result through
 * BaseActivity and reads the percent on the row. Pages and lists fill asynchronously, so each
 * check waits with waitFor, and the RecyclerView is measured and laid out by hand before its rows
 * are read.
 */
package com.quavivik.hjclass.spoken.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.spoken.liveclass.LiveClassDetailActivity;
import com.quavivik.ocs.download.OCSDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import common.SpokenLessonCache;
import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The spoken lesson list: a level's tabs and lessons; a live lesson unfolds into its tasks, a booked one opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class SpokenLessonListActivityTest {

    /**
     * Polls up to 200 times, 25 ms apart, draining the main looper each round, and returns without
     * failing on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aLevelsLessonsShowAndABookedLiveLessonOpensItsDetail() throws Exception {
        StubServer server = StubServer.shared();
        // Logs a user in before the page is built.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(74, "学生", "tok74"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("classId", "sll1");
        info.put("hasLevel", true);
        info.put("level", 1);
        KidsspokenEndpoints.spokenClassInfo(server).put("sll1", info);
        Map<String, Object> ocs = new LinkedHashMap<>();
        // Each lesson map pairs a lessonType with the matching nested lesson key; the live
        // lesson's studyTasks hold one task whose reservation id is later passed to the detail
        // page.
        ocs.put("lessonType", "1");
        ocs.put("ocsLesson", Map.of("lessonId", "o1", "lessonName", "打招呼", "isFinish", true));
        Map<String, Object> live = new LinkedHashMap<>();
        live.put("lessonType", "23");
        live.put("liveLesson", Map.of("lessonId", "v1", "lessonName", "自我介绍",
                "studyTasks", List.of(Map.of("liveLesson", Map.of("lessonId", "v1", "lessonName", "自我介绍", "reservationId", "res9")))));
        // Lessons are seeded under the class id, the basic category and level 1, matching the
        // level in the class info.
        List<Map<String, Object>> lessons = KidsspokenEndpoints.spokenLessons(server, "sll1", "basic", "1");
        lessons.add(ocs);
        lessons.add(live);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpokenLessonListActivity.class);
        intent.putExtra("param_class_id", "sll1");
        SpokenLessonListActivity page = Robolectric.buildActivity(SpokenLessonListActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Waits for two tabs and at least one page view; the first tab is titled with the
        // basic-conversation label.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        assertEquals("基础会话", pager.getAdapter().getPageTitle(0));

        // The recycler id comes from com.quavivik.R rather than the app's own R class.
        RecyclerView list = pager.getChildAt(0).findViewById(com.quavivik.R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out at a fixed size so its rows exist as child views
        // before they are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals("打招呼", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name_spoken_lesson)).getText().toString());
        // Loading the lessons also stored them in SpokenLessonCache under the class id.
        assertNotNull(SpokenLessonCache.getBasicLessons("sll1"));

        View liveRow = list.getChildAt(1);
        // A tap on the live row unfolds its task list; a tap on the first task, which has a
        // reservation id, opens LiveClassDetailActivity with that id.
        liveRow.performClick();
        View tasks = liveRow.findViewById(R.id.ll_tasks_spoken_lesson);
        assertEquals(View.VISIBLE, tasks.getVisibility());
        ((android.view.ViewGroup) tasks).getChildAt(0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(LiveClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("res9", detail.getStringExtra("reservation_id"));
    }

    @Test
    public void aCoursewareRowShowsItsDownloadPercent() throws Exception {
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(74, "学生", "tok74"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("classId", "9702");
        info.put("hasLevel", true);
        info.put("level", 1);
        KidsspokenEndpoints.spokenClassInfo(server).put("9702", info);
        Map<String, Object> ocs = new LinkedHashMap<>();
        ocs.put("lessonType", "1");
        ocs.put("ocsLesson", Map.of("lessonId", "o2", "lessonName", "点餐"));
        // This class has a single courseware lesson, so the list holds exactly one row.
        KidsspokenEndpoints.spokenLessons(server, "9702", "basic", "1").add(ocs);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpokenLessonListActivity.class);
        intent.putExtra("param_class_id", "9702");
        ActivityController<SpokenLessonListActivity> controller = Robolectric.buildActivity(SpokenLessonListActivity.class, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        RecyclerView list = pager.getChildAt(0).findViewById(com.quavivik.R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // the download code reports the lesson's courseware 42% done
        BaseActivity.notifyDownloadResult("o2", 1, new OCSDownloadInfo(9702, 1, 0, 42, 100));
        // Draining the main looper runs any work the download result queued; the row is then laid
        // out again so its state text shows 42 percent.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals("下载中42%", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state_spoken_lesson)).getText().toString());
        // Tears the activity down through its normal life cycle at the end of the test.
        controller.pause().stop().destroy();
    }
}
