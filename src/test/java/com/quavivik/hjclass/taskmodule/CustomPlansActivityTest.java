/*
 * Exercises the custom study-plan screen against the stub server's tasks state, which is cleared
 * before each test. Each test opens the screen for a class id and waits for loading to end. It
 * then changes the weekday check boxes or the lessons-per-day wheel and checks either the tips
 * text or what the server stored. A stored plan is a two-element array: lessons per day, then
 * comma-separated weekday numbers. End-date tests recompute the expected last study day with
 * Calendar from today, so they hold on whatever day they run.
 */
package com.quavivik.hjclass.taskmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.remind.widgets.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TasksEndpoints;

/** The custom study plan: study days and lessons a day picked, the plan sent; a later plan asks first. */
@RunWith(RobolectricTestRunner.class)
public class CustomPlansActivityTest {

    private StubServer server;
    private TasksEndpoints.State state;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Drops plans and other task entries from earlier tests before the state is fetched.
        server.state.remove("tasks");
        state = TasksEndpoints.state(server);
    }

    /**
     * Idles the main looper and polls every 20 ms for up to 10 s, throwing on timeout.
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
     * Starts the screen through its own start, builds it from the queued intent, and waits for the
     * loading view to be gone, so the server's defaults are already applied.
     */
    private static CustomPlansActivity open(String classId) throws Exception {
        CustomPlansActivity.start(RuntimeEnvironment.getApplication(), classId);
        final CustomPlansActivity page = Robolectric.buildActivity(CustomPlansActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> page.findViewById(R.id.loadingView_custom_plan).getVisibility() == View.GONE);
        return page;
    }

    @Test
    public void picksTwoLessonsOnWeekdaysAndSendsThePlan() throws Exception {
        final CustomPlansActivity page = open("c9");
        // 20 lessons over 28 days: one lesson on each weekday by default.
        assertTrue(((CheckBox) page.findViewById(R.id.cb_friday_custom_plan)).isChecked());
        assertFalse(((CheckBox) page.findViewById(R.id.cb_sunday_custom_plan)).isChecked());
        assertEquals("1节课", ((TextView) page.findViewById(R.id.tv_study_hours_of_day_custom_plan)).getText().toString());

        page.findViewById(R.id.rl_choose_hours_of_day_custom_plan).performClick();
        ((WheelView) page.findViewById(R.id.wheel_custom_plan)).setCurrentItem(1);
        page.findViewById(R.id.tv_btn_wheel_finish_custom_plan).performClick();
        assertEquals("2节课", ((TextView) page.findViewById(R.id.tv_study_hours_of_day_custom_plan)).getText().toString());

        page.findViewById(R.id.btn_submit_custom_plan).performClick();
        waitFor(page::isFinishing);
        // Two lessons a day, on weekdays numbered 1 to 5, Monday to Friday.
        assertArrayEquals(new String[]{"2", "1,2,3,4,5"}, state.plans.get("c9"));
    }

    @Test
    public void theTipsEndOnTheLastStudyDay() throws Exception {
        final CustomPlansActivity page = open("c11");
        // Unchecking Monday, Tuesday, and Thursday leaves Wednesday and Friday.
        for (int id : new int[]{R.id.cb_monday_custom_plan, R.id.cb_tuesday_custom_plan, R.id.cb_thursday_custom_plan}) {
            ((CheckBox) page.findViewById(id)).setChecked(false);
        }
        // 20 lessons, one on each Wednesday and Friday: the plan ends on the 20th of them from today on.
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Walks forward from today, counting today too if it qualifies, and stops on the 20th
        // Wednesday or Friday. If today is a Wednesday, the 20th falls on the Friday of the tenth
        // week, 65 days ahead.
        for (int left = 20; ; day.add(java.util.Calendar.DATE, 1)) {
            int weekDay = day.get(java.util.Calendar.DAY_OF_WEEK);
            if ((weekDay == java.util.Calendar.WEDNESDAY || weekDay == java.util.Calendar.FRIDAY) && --left == 0) {
                break;
            }
        }
        // Same pattern as the tips, which must contain "学到" + date + "，".
        String end = new java.text.SimpleDateFormat("yyyy年MM月dd日").format(day.getTime());
        String tips = ((TextView) page.findViewById(R.id.tv_tips_custom_plan)).getText().toString();
        assertTrue(tips, tips.contains("学到" + end + "，"));
    }

    @Test
    public void aPlanEndingTheDayBeforeTheClassIsOneDayEarly() throws Exception {
        // one lesson on each weekday: the 20th of them from today on is the plan's last day
        int days = 0;
        // days ends as the offset of the 20th weekday from today. If today is a Monday, the
        // lessons fill four Monday-to-Friday weeks and days is 25.
        for (int left = 20; ; days++) {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.add(java.util.Calendar.DATE, days);
            int weekDay = day.get(java.util.Calendar.DAY_OF_WEEK);
            if (weekDay != java.util.Calendar.SATURDAY && weekDay != java.util.Calendar.SUNDAY && --left == 0) {
                break;
            }
        }
        // the class ends the day after
        state.planPeriodDays = days + 2;
        final CustomPlansActivity page = open("c12");
        String tips = ((TextView) page.findViewById(R.id.tv_tips_custom_plan)).getText().toString();
        assertTrue(tips, tips.endsWith("比原计划早1天完成"));
    }

    @Test
    public void aPlanThatEndsLateIsConfirmedFirst() throws Exception {
        // An existing plan for c10 makes the submit a change to a stored plan.
        state.plans.put("c10", new String[]{"1", "1,2,3,4,5"});
        final CustomPlansActivity page = open("c10");
        // Only Monday left: 20 lessons take 20 weeks, later than the class ends.
        for (int id : new int[]{R.id.cb_tuesday_custom_plan, R.id.cb_wednesday_custom_plan,
                R.id.cb_thursday_custom_plan, R.id.cb_friday_custom_plan}) {
            ((CheckBox) page.findViewById(id)).setChecked(false);
        }
        // The days label counts the checked boxes.
        assertEquals("1天", ((TextView) page.findViewById(R.id.tv_study_days_of_week_custom_plan)).getText().toString());
        page.findViewById(R.id.btn_submit_custom_plan).performClick();
        // The submit shows a dialog instead of sending at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // Without an answer to the dialog, the stored plan stays as it was and the screen stays
        // open.
        assertArrayEquals(new String[]{"1", "1,2,3,4,5"}, state.plans.get("c10"));
        assertFalse(page.isFinishing());
    }
}
