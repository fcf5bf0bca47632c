/*
 * Tests the class task home screen. Before each test it clears the stub tasks state, resets
 * CalendarController, and logs in user 41. It then stores a class in the local provider that began
 * three days ago and ends in thirty, and launches the screen from a caller activity. Tests wait
 * for the submit button or pager adapters. They then read rows of the current day's list inside
 * vp_main_data, dialogs through ShadowDialog, and cells of the week strip. One test only checks
 * that the study-abroad lesson list resolves to a declared activity.
 */
package com.quavivik.hjclass.taskmodule.classmainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.widgets.CompletedTaskDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import common.ClassProviderUris;
import o.AccountManager2;
import o.CalendarController;
import stubserver.StubServer;
import stubserver.TasksEndpoints;

/** The class task home: today's page lists the day's lessons; once studied, the day is submitted and the completed-task dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class TaskModuleClassMainPageActivityTest {

    /**
     * yyyy-MM-dd is used both for the class row's dates and for the day keys in the stub state, so
     * both must agree.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private StubServer server;
    private TasksEndpoints.State state;

    @Before
    public void setUp() {
        server = StubServer.shared();
        server.state.remove("tasks");
        state = TasksEndpoints.state(server);
        // Reset before every test together with the tasks state.
        CalendarController.reset();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(41, "学生", "token-41"));
    }

    /**
     * Like the other classes' helper, but with a 20 s limit.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static ActivityController<TaskModuleClassMainPageActivity> open(String classId) {
        // One day in milliseconds, 86,400,000.
        long day = 86400000L;
        ContentValues row = new ContentValues();
        row.put("class_id", classId);
        row.put("user_id", AccountManager2.getUserId());
        row.put("class_short_name", "日语N2冲刺");
        // Begins and opens three days back and ends 30 days ahead, so today falls inside the
        // class.
        row.put("class_begin_time", DAY.format(new Date(System.currentTimeMillis() - 3 * day)));
        row.put("class_open_time", DAY.format(new Date(System.currentTimeMillis() - 3 * day)));
        row.put("class_end_time", DAY.format(new Date(System.currentTimeMillis() + 30 * day)));
        ClassPorvider.getInstance().insert(ClassProviderUris.CLASS_URI, row);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TaskModuleClassMainPageActivity.start(caller, classId);
        return Robolectric.buildActivity(TaskModuleClassMainPageActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    /**
     * Position 0 is the day's section header and other positions are task rows. The row must
     * already be laid out, since findViewHolderForAdapterPosition gives null otherwise.
     */
    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(position == 0 ? R.id.tv_task_day_section_name : R.id.task_name)).getText().toString();
    }

    /**
     * Searches depth-first for a TextView with exactly this text and clicks it. It returns
     * performClick's result, so a matching view that reports no click lets the search move on to
     * later views.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void todayListsTheLessonsAndTheirProgress() throws Exception {
        final TaskModuleClassMainPageActivity home = open("c42").get();
        final Button submit = (Button) home.findViewById(R.id.btn_task_module_submit);
        waitFor(() -> submit.getVisibility() == View.VISIBLE);
        // One lesson today, none studied: progress 0/1 and submit disabled.
        assertEquals("任务进度：0/1", submit.getText().toString());
        assertFalse(submit.isEnabled());
        RecyclerView list = (RecyclerView) home.findViewById(R.id.vp_main_data).findViewById(R.id.rv_cet_task_fragment);
        assertEquals("第1课", rowText(list, 0));
        assertEquals("第1课 视频", rowText(list, 1));
    }

    @Test
    public void aClosedScheduleCardStaysAwayThatDay() throws Exception {
        // A schedule card registered for c43 appears as the list's first row.
        state.scheduleCards.put("c43", new String[]{"5", "本班将于3天后结课"});
        final TaskModuleClassMainPageActivity home = open("c43").get();
        final Button submit = (Button) home.findViewById(R.id.btn_task_module_submit);
        waitFor(() -> submit.getVisibility() == View.VISIBLE);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.vp_main_data).findViewById(R.id.rv_cet_task_fragment);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("本班将于3天后结课", ((TextView) card.findViewById(R.id.tv_prompt_header_teacher_card)).getText().toString());
        card.findViewById(R.id.btn_close_header_teacher_prompt).performClick();
        // After closing, the list holds just the header and the lesson.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("第1课", rowText(list, 0));
    }

    @Test
    public void studiedDayIsSubmittedAndTheDialogShows() throws Exception {
        state.finishedClassmates.put("c41", java.util.Collections.singletonList(new String[]{"77", "小林"}));
        // The key is today as yyyyMMdd followed by "1", marking today's lesson studied so submit
        // enables.
        state.studied.add(DAY.format(new Date()).replace("-", "") + "1");
        final TaskModuleClassMainPageActivity home = open("c41").get();
        final Button submit = (Button) home.findViewById(R.id.btn_task_module_submit);
        waitFor(() -> submit.isEnabled() && submit.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.submit_task), submit.getText().toString());
        submit.performClick();
        // The first submit asks for confirmation.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.btn_ok_2));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CompletedTaskDialog);
        // The server recorded today as a done day for c41.
        assertTrue(state.doneDays.get("c41").contains(DAY.format(new Date())));
        CompletedTaskDialog done = (CompletedTaskDialog) ShadowDialog.getLatestDialog();
        assertEquals("升到第1级", ((TextView) done.findViewById(R.id.dialog_task_level)).getText().toString());
        assertEquals(View.VISIBLE, done.findViewById(R.id.dialog_task_view).getVisibility());
    }

    @Test
    public void theWeekStripLabelsEachDayByItsWeekday() throws Exception {
        final TaskModuleClassMainPageActivity home = open("c44").get();
        final android.support.v4.view.ViewPager weeks = (android.support.v4.view.ViewPager) home.findViewById(R.id.vp_top_calendar);
        waitFor(() -> weeks.getAdapter() != null && weeks.getAdapter().getCount() > 0);
        // The first week page, whose seven cells are checked to start from today.
        TopCalendarLayout week = ((CalendarDataAdapter) weeks.getAdapter()).getCalendarLayout(0);
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            String cell = ((TextView) week.getChildAt(i)).getText().toString();
            // In the Chinese locale, EEEE yields a three-character weekday name. Its last
            // character must be the first character of cell i, the day i days after today.
            assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(day.getTime()).substring(2), cell.substring(0, 1));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** A calendar that starts two days back still opens on today's page, with no "back to today". */
    @Test
    public void theCalendarOpensOnTodayWhenItStartsEarlier() throws Exception {
        // The calendar begins two days before today, so today's page is index 2.
        state.calendarDaysBefore = 2;
        final TaskModuleClassMainPageActivity home = open("c46").get();
        final android.support.v4.view.ViewPager days = (android.support.v4.view.ViewPager) home.findViewById(R.id.vp_main_data);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0);
        assertEquals(2, days.getCurrentItem());
        // Invisible, not gone, while the screen is already on today.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_task_module_back_to_today).getVisibility());
    }

    @Test
    public void theStudyAbroadLessonListIsDeclared() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        com.quavivik.hjclass.taskmodule.LearningSystemLessonListForLiuxueActivity.start(caller, "c45");
        android.content.Intent list = shadowOf(caller).getNextStartedActivity();
        assertEquals(com.quavivik.hjclass.taskmodule.LearningSystemLessonListForLiuxueActivity.class.getName(),
                caller.getPackageManager().resolveActivity(list, 0).activityInfo.name);
    }
}
