/*
 * Runs CalendarOfLiveClassActivity against reservations seeded into the shared StubServer. The
 * activity is started through its own launcher or a bare Intent, and the first row of its
 * RecyclerView is polled until the asynchronous load shows the expected lesson. One test moves to
 * the next month with the right arrow, one cancels a reservation and checks that the day is still
 * empty after a pause and resume, and one lays the window out at a fixed size, drags the calendar
 * open and taps a day cell worked out from the date. setUp clears the reservations and logs in
 * before each test.
 */
package com.quavivik.hjclass.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import o.DateUtils;
import stubserver.HjdataEndpoints;
import stubserver.StubServer;

/** The live calendar that the old study tab's header opens: the day's reserved classes, other months, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class CalendarOfLiveClassActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Reservations live on the shared server, so each test starts with none.
        server.state.remove("hjdata.liveReservations");
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(8, "老学员", "token-8"));
    }

    /**
     * Every seeded row belongs to class c1 in a 19:00-20:00 slot; canCancel decides whether the
     * row must show its cancel button.
     */
    private void reserve(String id, String day, String lesson, boolean canCancel) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("reservationId", id);
        row.put("classId", "c1");
        row.put("className", "日语直播班");
        row.put("lessonName", lesson);
        row.put("teacherName", "王老师");
        row.put("beginTime", day + " 19:00:00");
        row.put("endTime", day + " 20:00:00");
        row.put("cancelReservation", canCancel);
        HjdataEndpoints.putLiveReservation(server, row);
    }

    /**
     * Sets the 1st, adds the months, then sets the wanted day, giving that day of the target
     * month; for example, months 1 and day 1 from any day in March gives 1 April.
     */
    private static String dayInMonths(int months, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, day);
        return DateUtils.formatDate(c.getTimeInMillis());
    }

    /**
     * Lays the list out so that row 0 exists and returns its lesson text. When the row has no
     * lesson view, the row is the empty-day text view itself and its text is returned, which the
     * cancel test compares with live_class_empty. Returns "" when there is no row yet.
     */
    private static String firstRow(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getLayoutManager().findViewByPosition(0);
        if (row == null) {
            return "";
        }
        TextView lesson = row.findViewById(R.id.tv_live_class_lesson);
        return lesson != null ? lesson.getText().toString() : ((TextView) row).getText().toString();
    }

    @Test
    public void showsTodaysClassesAndThoseOfTheNextMonth() throws Exception {
        // r1 today can be cancelled and r2, on the 1st of next month, cannot, so the two first
        // rows differ in their cancel button.
        reserve("r1", DateUtils.getToday(), "第3课 敬语", true);
        reserve("r2", dayInMonths(1, 1), "第4课 复习", false);
        // Launching through the static starter and taking the recorded Intent builds the screen
        // with the extras that the starter sets.
        CalendarOfLiveClassActivity.startCalendarOfLiveClassActivity(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final CalendarOfLiveClassActivity activity = Robolectric.buildActivity(CalendarOfLiveClassActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);

        StudyFragmentTest.waitFor(() -> "第3课 敬语".equals(firstRow(list)));
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_live_class_cancel).getVisibility());

        // The next month opens on its 1st, which has the other reserved class.
        activity.findViewById(R.id.iv_right).performClick();
        StudyFragmentTest.waitFor(() -> "第4课 复习".equals(firstRow(list)));
        // A reservation with cancelReservation false must hide the button as GONE.
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_live_class_cancel).getVisibility());
    }

    @Test
    public void cancellingTheOnlyClassLeavesTheDayEmpty() throws Exception {
        reserve("r3", DateUtils.getToday(), "第5课 听力", true);
        // This test opens the screen with a bare Intent instead of the starter's.
        ActivityController<CalendarOfLiveClassActivity> controller = Robolectric.buildActivity(CalendarOfLiveClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarOfLiveClassActivity.class)).setup();
        final RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        StudyFragmentTest.waitFor(() -> "第5课 听力".equals(firstRow(list)));

        // Cancelling the only row must leave the day showing the empty text.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_live_class_cancel).performClick();
        final String none = RuntimeEnvironment.getApplication().getString(R.string.live_class_empty);
        StudyFragmentTest.waitFor(() -> none.equals(firstRow(list)));

        // The server no longer lists it.
        controller.pause().resume();
        // After the pause and resume the list must still show the empty text, not the cancelled
        // lesson.
        StudyFragmentTest.waitFor(() -> none.equals(firstRow(list)));
    }

    /**
     * Measures and lays out the whole window at exactly 700x1600, so views have real sizes for the
     * touch coordinates and isShown checks.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 700, 1600);
    }

    /** The calendar opens shrunk to its week; a drag down opens the month, where a day of another week lists its classes. */
    @Test
    public void aDragDownOpensTheMonthWhereADayOfAnotherWeekListsItsClasses() throws Exception {
        Calendar day = Calendar.getInstance();
        // A day one week away in the same month: forward from days 1 to 15 and back from day 16
        // on, so it falls in another week without a month change (day 10 gives 17, day 20 gives
        // 13).
        day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) <= 15 ? 7 : -7);
        reserve("r4", DateUtils.formatDate(day.getTimeInMillis()), "第6课 会话", true);
        CalendarOfLiveClassActivity.startCalendarOfLiveClassActivity(RuntimeEnvironment.getApplication());
        CalendarOfLiveClassActivity activity = Robolectric.buildActivity(CalendarOfLiveClassActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        View root = activity.getWindow().getDecorView();
        layout(root);
        ViewGroup calendar = activity.findViewById(R.id.calendarView);
        // The calendar view's first child is taken as the month grid, which is not shown while the
        // calendar is folded to one week.
        View grid = calendar.getChildAt(0);
        assertEquals(false, grid.isShown());

        ViewGroup calendarLayout = activity.findViewById(R.id.calendarLayout);
        // A down, move and up travelling 400 pixels down the calendar layout make the drag that
        // unfolds it; the second layout call then applies the unfolded state.
        calendarLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 20, 0));
        calendarLayout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 300, 220, 0));
        calendarLayout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300, 420, 0));
        layout(root);
        assertEquals(true, grid.isShown());

        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index in a 7-column grid whose rows start on Sunday: the weekday offset of the 1st
        // (DAY_OF_WEEK is 1 for Sunday) plus the day minus one. For example, a month starting on a
        // Wednesday (4) puts the 17th at 3+16=19, which is row 2, column 5.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Centre of that cell, taking the grid as 7 columns wide and 6 rows tall.
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * grid.getHeight() / 6;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 210, MotionEvent.ACTION_UP, x, y, 0));
        // Tapping the cell selects that day, whose reserved lesson must become the first row.
        StudyFragmentTest.waitFor(() -> "第6课 会话".equals(firstRow(list)));
    }
}
