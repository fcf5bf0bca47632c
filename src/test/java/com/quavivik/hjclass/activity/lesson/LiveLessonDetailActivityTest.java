/*
 * Tests LiveLessonDetailActivity against the shared StubServer, whose live lesson and
 * consolidation tables setUp empties before each test so only the rows that test puts are served.
 * The lesson helper builds one live lesson whose status alone decides its status name, and open
 * launches the screen through its start helper from a throwaway caller. Each test waits with
 * waitFor for the background load to change a view's visibility, then checks the shown texts, the
 * requests the server received, or the next started activity.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.LessonEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveLessonDetailActivityTest {
    /**
     * Set in setUp, before each test runs.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Both tables live on the shared server, so a row put by an earlier test would otherwise
        // still be served here.
        LessonEndpoints.liveLessons(server).clear();
        LessonEndpoints.consolidate(server).clear();
    }

    private static LessonEndpoints.LiveLesson lesson(int status) {
        LessonEndpoints.LiveLesson l = new LessonEndpoints.LiveLesson();
        l.lessonName = "第一课 直播";
        l.livePeriod = "2026-12-18 19:00-20:00";
        l.liveStatus = status;
        // Only status 2 gets the name "已预约"; every other status, 5 included, gets "未预约".
        l.liveStatusName = status == 2 ? "已预约" : "未预约";
        l.locationId = 8001;
        l.reservationId = "r-1";
        l.isCanCancel = true;
        // Points at the stub server's own reserve path.
        l.liveLink = StubServer.shared().baseUrl() + "/live/reserve";
        return l;
    }

    /** Opened the way the class home's lesson row opens it. */
    private LiveLessonDetailActivity open(String classId, String lessonId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start takes the class id, the lesson id and then the caller.
        LiveLessonDetailActivity.start(classId, lessonId, caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(LiveLessonDetailActivity.class, intent).setup().get();
    }

    @Test
    public void reservedLessonCanBeCancelled() throws Exception {
        LessonEndpoints.putLiveLesson(server, "501", lesson(2));
        final LiveLessonDetailActivity activity = open("77", "501");
        final View panel = activity.findViewById(R.id.ll_consolidate_none_container_live_lesson_detail);
        // The panel turns visible only once the lesson has loaded, so the text checks below read
        // loaded data.
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("第一课 直播", ((TextView) activity.findViewById(R.id.tv_lesson_name_live_info)).getText().toString());
        // The numeric locationId 8001 is shown as the text "8001" in the group-number view.
        assertEquals("8001", ((TextView) activity.findViewById(R.id.tv_group_number_live_info)).getText().toString());
        TextView button = activity.findViewById(R.id.tv_btn_lesson_status_live_info);
        assertEquals("取消预约", button.getText().toString());

        // Counting earlier cancel requests first lets the request at index before be the one this
        // click sends, whatever other tests sent to the shared server.
        int before = server.requestsTo("/api/reservation/cancel").size();
        button.performClick();
        final View blank = activity.findViewById(R.id.ll_container_status_no_or_wait_to_reserve_live_info);
        waitFor(() -> blank.getVisibility() == View.VISIBLE);
        // After the cancel, the server's stored status for lesson 501 must read 1.
        assertEquals(1, LessonEndpoints.liveLessons(server).get("501").liveStatus);
        // The cancel request carries the class id passed to open ("77"), not the lesson id.
        assertEquals("77", server.requestsTo("/api/reservation/cancel").get(before).param("classId", ""));
        assertEquals(activity.getString(R.string.no_reserve_live_detail),
                ((TextView) activity.findViewById(R.id.tv_blank_live_info)).getText().toString());

        // Cancelled, the button offers the reservation again instead of a second cancel.
        assertEquals("预约", button.getText().toString());
        button.performClick();
        // The second click sends no further cancel request; the count stays one above the starting
        // count.
        assertEquals(before + 1, server.requestsTo("/api/reservation/cancel").size());
        Intent reserve = shadowOf(activity).getNextStartedActivity();
        // Instead the click opens the web view activity, checked by its class name.
        assertEquals(com.quavivik.browser.JSWebViewActivity.class.getName(), reserve.getComponent().getClassName());
    }

    @Test
    public void consolidationPackagesShowAsAList() throws Exception {
        LessonEndpoints.putLiveLesson(server, "502", lesson(5));
        LessonEndpoints.Package pack = new LessonEndpoints.Package();
        pack.packageTitle = "强化包";
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("itemId", 1);
        a.put("itemTitle", "听力练习");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("itemId", 2);
        b.put("itemTitle", "单词练习");
        // Two items in the one package, each a map of id and title.
        pack.packageItems = java.util.Arrays.asList(a, b);
        LessonEndpoints.putConsolidate(server, "502", Collections.singletonList(pack));

        LiveLessonDetailActivity activity = open("77", "502");
        final RecyclerView list = activity.findViewById(R.id.rv_live_lesson_detail);
        // For one package the adapter holds two entries, with the package row at position 1.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getVisibility() == View.VISIBLE);
        // A RecyclerView creates its child views only when laid out, so it is measured and laid
        // out at 480 by 800 before children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View packageRow = list.getChildAt(1);
        assertNotNull(packageRow);
        assertEquals("强化包", ((TextView) packageRow.findViewById(R.id.tv_title_package_consolidate)).getText().toString());
        // Each of the package's two items becomes one child view of the items container.
        assertEquals(2, ((android.view.ViewGroup) packageRow.findViewById(R.id.ll_items_package_consolidate)).getChildCount());
    }

    @Test
    public void unknownLessonShowsTheLoadError() throws Exception {
        // No lesson "999" was put, so the server has nothing to return for it.
        LiveLessonDetailActivity activity = open("77", "999");
        final View error = activity.findViewById(R.id.load_error_view);
        // isShown is true only when the view and all its ancestors are visible, so the error must
        // really be on screen.
        waitFor(() -> error != null && error.isShown());
    }
}
