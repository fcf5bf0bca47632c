/*
 * Seeds the shared StubServer with live reservations, shows CalendarLessonListFragment in a new
 * FragmentActivity, and polls until the fetched rows are laid out in its RecyclerView. setUp
 * clears the reservation state and logs in before each test, so reservations do not carry over
 * from one test to the next; reserve is public static so other tests can seed rows of the same
 * shape. Only reservations still to come must appear, and the class name must be visible only when
 * the list covers all classes.
 */
package com.quavivik.hjclass.calendar;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import o.DateUtils;
import stubserver.HjdataEndpoints;
import stubserver.StubServer;

/** The reserved live lessons list: the lessons still to come, of all classes or of one class; none leaves the empty view. */
@RunWith(RobolectricTestRunner.class)
public class CalendarLessonListFragmentTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // The server is shared across tests, so removing hjdata.liveReservations drops rows that
        // earlier tests stored.
        server.state.remove("hjdata.liveReservations");
        // Logging in here means every show call below runs as user 8.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(8, "老学员", "token-8"));
    }

    /** A reserved live lesson (19:00-20:00 of a day yyyy-MM-dd) that may be cancelled. */
    public static void reserve(String id, String classId, String day, String lesson) {
        // Every seeded row has the same class name, teacher and 19:00-20:00 slot and can be
        // cancelled; only the id, class, day and lesson name vary.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("reservationId", id);
        row.put("classId", classId);
        row.put("className", "日语直播班");
        row.put("lessonName", lesson);
        row.put("teacherName", "王老师");
        row.put("beginTime", day + " 19:00:00");
        row.put("endTime", day + " 20:00:00");
        row.put("cancelReservation", true);
        HjdataEndpoints.putLiveReservation(StubServer.shared(), row);
    }

    /**
     * The date the given number of days from now, as DateUtils.formatDate prints it; 86400000L is
     * one day in milliseconds.
     */
    private static String day(int fromToday) {
        return DateUtils.formatDate(System.currentTimeMillis() + fromToday * 86400000L);
    }

    /**
     * commitNow adds the fragment at once, so getView returns its view; each call uses a new
     * activity.
     */
    private static View show(CalendarLessonListFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Measuring and laying out at 480x4000, tall enough for every row, makes the layout manager
     * create child views. The result is "lesson text/class-name visibility", or an empty string
     * while the row or its text view is missing, so waitFor can keep polling on it.
     */
    private static String row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View row = list.getLayoutManager().findViewByPosition(position);
        TextView lesson = row == null ? null : (TextView) row.findViewById(R.id.tv_live_class_lesson);
        return lesson == null ? "" : lesson.getText() + "/" + row.findViewById(R.id.tv_live_class_name).getVisibility();
    }

    @Test
    public void listsTheLessonsToComeOfAllClassesOrOfOne() throws Exception {
        reserve("r1", "c1", day(1), "第3课 敬语");
        reserve("r2", "c2", day(2), "第4课 复习");
        reserve("r0", "c1", day(-1), "第2课 已结束");
        final RecyclerView all = show(CalendarLessonListFragment.newInstance(null, 1)).findViewById(R.id.recycler_view);
        // Polls until the load has bound row 0; r0, dated yesterday, must not show up.
        StudyFragmentTest.waitFor(() -> ("第3课 敬语/" + View.VISIBLE).equals(row(all, 0)));
        assertEquals("第4课 复习/" + View.VISIBLE, row(all, 1));
        assertEquals(3, all.getAdapter().getItemCount()); // two lessons and the "no more" line

        // Filtering by c2 leaves only r2, and with a single class the class name is GONE.
        final RecyclerView one = show(CalendarLessonListFragment.newInstance("c2", 1)).findViewById(R.id.recycler_view);
        StudyFragmentTest.waitFor(() -> ("第4课 复习/" + View.GONE).equals(row(one, 0)));
        // As with all classes, the one lesson is followed by the closing line.
        assertEquals(2, one.getAdapter().getItemCount());
    }

    @Test
    public void withoutLessonsTheEmptyViewShows() throws Exception {
        // Only a past reservation exists, so nothing is left to list.
        reserve("r0", "c1", day(-1), "第2课 已结束");
        final View root = show(CalendarLessonListFragment.newInstance(null, 1));
        // The empty state shows as the loading widget turned VISIBLE with its empty text, not just
        // as an empty list.
        StudyFragmentTest.waitFor(() -> root.findViewById(R.id.common_loading_widget).getVisibility() == View.VISIBLE
                && "暂无等待上课的直播课".equals(((TextView) root.findViewById(R.id.load_empty_text)).getText().toString()));
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
