/*
 * Drives the kids home against the shared stub server, whose per-class maps are filled before each
 * home opens. Each test uses its own class id, waits on visible views with a bounded poll, and
 * checks both the screens and the stub's stored lessons and restTickets. bookableClass logs a
 * parent in and seeds one half hour at 18:00, two days ahead. From there, reservePage, pick and
 * book reserve a teacher by date, while calendar and confirm reserve by teacher. cancel undoes a
 * booking from its detail page.
 */
package com.quavivik.hjclass.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.kids.appointment_calendar.AppointmentCalendarActivity;
import com.quavivik.hjclass.kids.finish_lesson.KidsFinishLessonActivity;
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;
import com.quavivik.hjclass.kids.reserve.KidsReserveFragmentAdapter;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The kids home: its title, booked lessons and learned-lessons page; bookings from 立即约课, their detail and cancel, the points left; a half hour booked by date or by teacher taken in the other view, and in another class of its teacher, and freed (as it was) by its cancel; a new bulletin; the no-level gate; a delayed start. */
@RunWith(RobolectricTestRunner.class)
public class SpokenKidsParentsClassActivityTest {

    /**
     * Polls up to 200 rounds of looper idle plus a 25 ms sleep, about 5 seconds. It never fails by
     * itself, so a timeout shows up in the next assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Builds a lesson entry whose reservation id is the lesson id prefixed with r, so l1 gives
     * rl1.
     */
    private static Map<String, Object> lesson(String id, String name, boolean finished) {
        Map<String, Object> lesson = new LinkedHashMap<>();
        lesson.put("lessonId", id);
        lesson.put("lessonName", name);
        lesson.put("reservationId", "r" + id);
        lesson.put("isAllFinished", finished);
        return lesson;
    }

    /**
     * The class title is 少儿口语 followed by the class id, which the tests compare against; classType
     * is 2 for every class put here.
     */
    private static void putClass(String classId, Map<String, Object> studyData) {
        StubServer server = StubServer.shared();
        KidsspokenEndpoints.spokenClassInfo(server).put(classId, Map.of("shortName", "少儿口语" + classId, "classType", 2));
        KidsspokenEndpoints.kidsStudyData(server).put(classId, studyData);
    }

    /**
     * The home is built from the intent that start fires, so its extras are exactly those start
     * set.
     */
    private static Activity open(String classId) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        SpokenKidsParentsClassActivity.start(caller, classId);
        return Robolectric.buildActivity(SpokenKidsParentsClassActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsBookedLessonsAndOpensTheLearnedOnes() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", true);
        study.put("level", 2);
        study.put("lessonTotal", 12);
        study.put("studyLessonTotal", 9);
        putClass("kp1", study);
        KidsspokenEndpoints.kidsLessons(StubServer.shared(), "kp1").add(lesson("l1", "Unit 3 动物", false));
        KidsspokenEndpoints.kidsLessons(StubServer.shared(), "kp1").add(lesson("l0", "Unit 2 颜色", true));

        Activity home = open("kp1");
        TextView title = home.findViewById(R.id.tv_title_spoken_parents);
        RecyclerView list = home.findViewById(R.id.rv_spoken_kids_parent);
        // Waits for both the title and the two list items, which arrive separately.
        waitFor(() -> title.getText().length() > 0 && list.getAdapter().getItemCount() == 2);
        assertEquals("少儿口语kp1", title.getText().toString());
        // The two items are the header and the unfinished lesson l1; the finished l0 is left for
        // the learned-lessons page.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_reserve_now_spoken_kids_parent).getVisibility());

        home.findViewById(R.id.tv_view_learned_lessons).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(KidsFinishLessonActivity.class.getName(), next.getComponent().getClassName());
        Activity learned = Robolectric.buildActivity(KidsFinishLessonActivity.class, next).setup().get();
        RecyclerView rows = learned.findViewById(R.id.rv_kids_finish_lesson);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // measure(0, 0) uses unspecified specs; together with the fixed layout it binds the row so
        // its name can be read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Only l0, whose isAllFinished is true, appears among the learned lessons.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Unit 2 颜色", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_kids_lesson_name)).getText().toString());
    }

    @Test
    public void aNewIntentForAnotherClassLoadsThatClass() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", true);
        // Both classes share one study map; only their ids, and so their titles, differ.
        putClass("kp15", study);
        putClass("kp16", study);
        Activity caller = Robolectric.setupActivity(Activity.class);
        SpokenKidsParentsClassActivity.start(caller, "kp15");
        ActivityController<SpokenKidsParentsClassActivity> home = Robolectric.buildActivity(SpokenKidsParentsClassActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        TextView title = home.get().findViewById(R.id.tv_title_spoken_parents);
        waitFor(() -> "少儿口语kp15".contentEquals(title.getText()));

        SpokenKidsParentsClassActivity.start(caller, "kp16");
        // The same controller is paused, given the intent for kp16 and resumed, so the activity
        // instance is reused and its title must follow the new class.
        home.pause().newIntent(shadowOf(caller).getNextStartedActivity()).resume();
        waitFor(() -> "少儿口语kp16".contentEquals(title.getText()));
        assertEquals("少儿口语kp16", title.getText().toString());
    }

    @Test
    public void aLessonOfTheClassOfANewIntentOpensItsDetail() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", true);
        putClass("kp17", study);
        putClass("kp18", study);
        // Only kp18 has a lesson, so the row can exist only if the home loaded the new intent's
        // class.
        KidsspokenEndpoints.kidsLessons(StubServer.shared(), "kp18").add(lesson("l5", "Unit 5 天气", false));
        Activity caller = Robolectric.setupActivity(Activity.class);
        SpokenKidsParentsClassActivity.start(caller, "kp17");
        ActivityController<SpokenKidsParentsClassActivity> home = Robolectric.buildActivity(SpokenKidsParentsClassActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        SpokenKidsParentsClassActivity.start(caller, "kp18");
        home.pause().newIntent(shadowOf(caller).getNextStartedActivity()).resume();

        // lessons waits for the header plus one row; child 1 is the first lesson after the header.
        lessons(home.get(), 1).getChildAt(1).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        // A null intent is mapped to null, so a missing start fails this assertion instead of
        // throwing.
        assertEquals(KidsClassDetailActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void aNewBulletinPopsUpOnceAndTheDotGoesWhenItIsOpened() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", true);
        putClass("kp4", study);
        // The stub serves one notice with text and an empty link.
        KidsspokenEndpoints.classNotices(StubServer.shared()).put("kp4", List.of(Map.of("bulletin", "周六停课一次", "bulletinLink", "")));

        Activity home = open("kp4");
        // The bulletin dialog appears without any tap, and the wait ends once the latest dialog is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog bulletin = ShadowDialog.getLatestDialog();
        assertEquals("周六停课一次", ((TextView) bulletin.findViewById(R.id.tv_class_bulletin_content)).getText().toString());
        bulletin.dismiss();

        // A second home for the same class must not pop the bulletin up again.
        Activity again = open("kp4");
        TextView title = again.findViewById(R.id.tv_title_spoken_parents);
        waitFor(() -> title.getText().length() > 0);
        // Ten more idle rounds, about a quarter second, give a late pop-up the chance to appear
        // before the check.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Identity with the first dialog shows that no new dialog was made.
        assertTrue(ShadowDialog.getLatestDialog() == bulletin);
        View dot = again.findViewById(R.id.red_dot_spoken_parents);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Opening the bulletin by its button shows a fresh dialog and must hide the red dot.
        again.findViewById(R.id.bulletin_btn_spoken_parents).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != bulletin && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void noticesWithoutAnItemsListLeaveTheHomeRunning() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", true);
        putClass("kp19", study);
        StubServer server = StubServer.shared();
        // This class's notices answer succeeds with no items list; any other class's as the stand-in does.
        server.on("/api/class/notice", r -> new Gson().toJson(Map.of("status", 0, "data", "kp19".equals(r.param("classId", ""))
                ? Map.of() : Map.of("items", KidsspokenEndpoints.classNotices(server).getOrDefault(r.param("classId", ""), List.of())))));
        // Errors RxJava cannot deliver go into this list instead of being thrown.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            open("kp19");
            // The wait ends early only if an error arrives; otherwise it runs its full 5 seconds.
            waitFor(() -> !crashes.isEmpty());
            // Comparing the list's text with [] puts any caught errors into the failure message.
            assertEquals("[]", crashes.toString());
        } finally {
            // Resetting in finally keeps this handler out of later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aKidWithoutLevelIsSentToTheLevelPage() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", false);
        putClass("kp2", study);
        Activity home = open("kp2");
        // With hasLevel false, the home finishes itself.
        waitFor(home::isFinishing);
        assertTrue(home.isFinishing());
        Intent page = shadowOf(home).getNextStartedActivity();
        // The no-level path for class kp2 may sit in the data URI or in the extras, so either
        // passes, and the message prints both.
        assertTrue(String.valueOf(page.getDataString()) + page.getExtras(), String.valueOf(page.getExtras()).contains("/kids/kp2/nolevel")
                || String.valueOf(page.getDataString()).contains("/kids/kp2/nolevel"));
    }

    @Test
    public void aDelayedClassShowsWhenItBeginsInsteadOfLessons() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", true);
        // The countdown uses the served systemTime rather than the device clock. From 2030-06-01
        // 09:00 to 2030-06-04 10:00 is 3 days and an hour, which is shown as 3 days.
        study.put("delayInfo", Map.of("beginTime", "2030-06-04 10:00:00", "systemTime", "2030-06-01 09:00:00"));
        putClass("kp3", study);
        Activity home = open("kp3");
        View delay = home.findViewById(R.id.rl_delay_views_container);
        waitFor(() -> delay.getVisibility() == View.VISIBLE);
        assertEquals("距离开课还有3天", ((TextView) home.findViewById(R.id.tv_delay_description)).getText().toString());
        assertEquals("开课时间：2030年06月04日 10:00", ((TextView) home.findViewById(R.id.tv_delay_begin_time)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.btn_delay_view_rule).getVisibility());
    }

    /**
     * DAY is the date two days after this class loads, formatted in the default time zone, so the
     * seeded half hour lies in the future and within the 7-day maxDays.
     */
    private static final String DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + 2L * 24 * 3600 * 1000);

    /** A class of {@code points} points whose half hour 18:00 of DAY has Lucy (2 points) and Anna (3 points); its home, open. */
    private static ActivityController<SpokenKidsParentsClassActivity> bookableClass(String classId, int points) {
        // Parent 74 is logged in so bookings have an owner; the stub serves minPoints 3 and
        // restTickets equal to points.
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(74, "家长", "tok74"));
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", true);
        study.put("minPoints", 3);
        putClass(classId, study);
        // Mutable maps are used so that tests can later change restTickets or add maxOnceChoseNum.
        KidsspokenEndpoints.reserveBaseInfo(server).put(classId, new LinkedHashMap<>(Map.of("maxDays", 7, "restTickets", points)));
        List<Map<String, Object>> teachers = new ArrayList<>();
        // Lucy costs 2 points and Anna 3; together with minPoints 3, these prices drive the
        // balance checks in the tests.
        teachers.add(new LinkedHashMap<>(Map.of("teacherId", "31", "teacherName", "Lucy", "nationality", "英国", "points", 2)));
        teachers.add(new LinkedHashMap<>(Map.of("teacherId", "32", "teacherName", "Anna", "nationality", "英国", "points", 3)));
        // One half hour on DAY, from 18:00 to 18:30, held in a mutable map so danClass can append
        // Dan to its teacherList.
        KidsspokenEndpoints.kidsReserveSlots(server, classId).add(new LinkedHashMap<>(Map.of(
                "startTime", DAY + " 18:00:00", "endTime", DAY + " 18:30:00", "teacherList", teachers)));
        Activity caller = Robolectric.setupActivity(Activity.class);
        SpokenKidsParentsClassActivity.start(caller, classId);
        return Robolectric.buildActivity(SpokenKidsParentsClassActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    /** 立即约课 on the home: the reservation page it opens. */
    private static KidsReserveActivity reservePage(ActivityController<SpokenKidsParentsClassActivity> home) throws Exception {
        View now = home.get().findViewById(R.id.btn_reserve_now_spoken_kids_parent);
        // The home shows either the normal booking button or an empty-or-error view with its own
        // booking button; whichever is shown gets clicked.
        waitFor(() -> home.get().findViewById(R.id.ll_empty_or_error_views_container).isShown() || now.isShown());
        (now.isShown() ? now : home.get().findViewById(R.id.btn_reserve_now_in_empty_or_error_view)).performClick();
        // The reservation page is built from the intent the click started.
        return Robolectric.buildActivity(KidsReserveActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
    }

    /** 立即约课, the by-date tab's half hour with that teacher, confirmed; back on the home. Answers the page's toast. */
    private static String book(ActivityController<SpokenKidsParentsClassActivity> home, String teacher) throws Exception {
        return book(home, reservePage(home), teacher);
    }

    /** On that reservation page, the by-date tab's half hour with that teacher, confirmed; back on the home. Answers the page's toast. */
    private static String book(ActivityController<SpokenKidsParentsClassActivity> home, KidsReserveActivity page, String teacher) throws Exception {
        // Counting toasts before submitting lets the wait end on the answer to this booking, not
        // an older one.
        Dialog confirm = pick(page, teacher);
        int toasts = ShadowToast.shownToastCount();
        confirm.findViewById(R.id.btn_kids_confirm_dialog_submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Pausing and resuming makes the home reload, so later reads see the new booking and
        // balance.
        home.pause().resume();
        return ShadowToast.getTextOfLatestToast();
    }

    /** On that reservation page, the by-date tab's half hour with that teacher tapped: its confirmation sheet. */
    private static Dialog pick(KidsReserveActivity page, String teacher) throws Exception {
        ExpandableListView slots = dateSlot(page);
        View row = find(slots, teacher);
        // Climbs from the matching text view to the list's direct child, because item clicks are
        // made on whole rows.
        while (row.getParent() != slots) {
            row = (View) row.getParent();
        }
        int position = slots.getPositionForView(row);
        // performItemClick with the row's flat position and id takes the same path as a tap.
        slots.performItemClick(row, position, slots.getItemIdAtPosition(position));
        return ShadowDialog.getLatestDialog();
    }

    /** On that reservation page, the by-date tab's day and its half hour opened, with its teachers shown. */
    private static ExpandableListView dateSlot(KidsReserveActivity page) throws Exception {
        ViewPager pager = page.findViewById(R.id.content_view_pager);
        // Tab 0 is the by-date fragment, whose view exists only once the pager has created it.
        waitFor(() -> pager.getAdapter() != null && ((KidsReserveFragmentAdapter) pager.getAdapter()).getItem(0).getView() != null);
        View tab = ((KidsReserveFragmentAdapter) pager.getAdapter()).getItem(0).getView();
        ViewGroup days = tab.findViewById(R.id.kids_reserve_calendar);
        // Waits for the single day cell, then taps it to load that day's half hours.
        waitFor(() -> days.getChildCount() == 1);
        days.getChildAt(0).performClick();
        ExpandableListView slots = tab.findViewById(R.id.kids_reserve_list);
        waitFor(() -> slots.getExpandableListAdapter() != null && slots.getExpandableListAdapter().getGroupCount() == 1);
        // The group is expanded by hand so that its teacher rows are created.
        slots.expandGroup(0);
        View window = page.getWindow().getDecorView();
        // Measuring and laying out the whole decor view at 1080 by 1920 creates the teacher rows,
        // so find can reach them.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        return slots;
    }

    /**
     * Waits until the adapter holds the header plus the given number of lessons, then lays the
     * list out at 1080 by 4000 so every row is a child. Child 0 is the header and child n is the
     * nth lesson.
     */
    private static RecyclerView lessons(Activity home, int rows) throws InterruptedException {
        RecyclerView list = home.findViewById(R.id.rv_spoken_kids_parent);
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void aNewBookingOpensFromItsRowAndIsCancelledThere() throws Exception {
        ActivityController<SpokenKidsParentsClassActivity> home = bookableClass("kp6", 10);
        // With 10 points, Lucy's 2 and Anna's 3 are both accepted.
        assertEquals("预约成功", book(home, "Lucy"));
        assertEquals("预约成功", book(home, "Anna"));
        RecyclerView list = lessons(home.get(), 2);
        // Anna, booked second, is the second lesson row.
        assertEquals("Anna", ((TextView) list.getChildAt(2).findViewById(R.id.tv_kids_lesson_teacher)).getText().toString());

        // Child 1 is Lucy's booking, which is opened here to cancel it.
        Activity detail = detail(home.get(), list.getChildAt(1));
        TextView button = detail.findViewById(R.id.tv_btn_reserve_reserve_detail);
        waitFor(() -> button.isShown());
        assertEquals("取消预约", button.getText().toString());
        // The detail shows DAY as MM月dd日 followed by 18:00; for a DAY of 2030-06-03 that is 06月03日
        // 18:00.
        assertEquals(DAY.substring(5, 7) + "月" + DAY.substring(8) + "日 18:00", ((TextView) detail.findViewById(R.id.tv_class_name)).getText().toString());
        assertTrue(find(detail.getWindow().getDecorView(), "Lucy") != null);
        button.performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        // The wait ends when a dialog with the cancel-success text appears.
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消预约成功") != null);

        assertEquals(1, KidsspokenEndpoints.kidsLessons(StubServer.shared(), "kp6").size());
        // 10 minus 2 minus 3 is 5, and the cancel returns Lucy's 2, leaving 7.
        assertEquals(7, KidsspokenEndpoints.reserveBaseInfo(StubServer.shared()).get("kp6").get("restTickets"));
        home.pause().resume();
        // After the cancel, the only row left is Anna's.
        assertEquals("Anna", ((TextView) lessons(home.get(), 1).getChildAt(1).findViewById(R.id.tv_kids_lesson_teacher)).getText().toString());
    }

    @Test
    public void theHomesPointsDropWithABookingAndTooFewAreRefused() throws Exception {
        // With 4 points, Lucy's 2 leave 2, which is below minPoints 3.
        ActivityController<SpokenKidsParentsClassActivity> home = bookableClass("kp7", 4);
        assertEquals("预约成功", book(home, "Lucy"));
        lessons(home.get(), 1);
        // The header's residue count shows the 2 points left.
        assertEquals("2", ((TextView) home.get().findViewById(R.id.tv_residue_count_spoken_kids_header)).getText().toString());
        // The header tip now starts with the too-few-points text.
        assertTrue(((TextView) home.get().findViewById(R.id.tv_tips_spoken_kids)).getText().toString().startsWith("你的预约点数不足啦"));

        // Anna costs 3 against the 2 left, so the server refuses and the toast carries its
        // message.
        assertEquals("你的预约点数不足啦", book(home, "Anna"));
        assertEquals(1, KidsspokenEndpoints.kidsLessons(StubServer.shared(), "kp7").size());
        // restTickets stays at 2 and the lesson count at 1, so the refused booking changed
        // nothing.
        assertEquals(2, KidsspokenEndpoints.reserveBaseInfo(StubServer.shared()).get("kp7").get("restTickets"));
    }

    /** 立即约课 → 按老师约 → the teacher's row → their calendar, with DAY's half hours of those rows (36 = 18:00) chosen. */
    private static AppointmentCalendarActivity calendar(ActivityController<SpokenKidsParentsClassActivity> home, int teacher, int... halfHours) throws Exception {
        // halfHours are row numbers counted in half hours from midnight, so 36 is 18:00 and 37 is
        // 18:30; clicking column 2 of each row selects that half hour.
        KidsReserveActivity page = reservePage(home);
        ViewPager pager = page.findViewById(R.id.content_view_pager);
        waitFor(() -> pager.getAdapter() != null);
        // Switching to the 按老师约 tab makes the pager create fragment 1, whose list holds the class
        // teachers.
        find(page.getWindow().getDecorView(), "按老师约").performClick();
        waitFor(() -> ((KidsReserveFragmentAdapter) pager.getAdapter()).getItem(1).getView() != null);
        ListView teachers = ((KidsReserveFragmentAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.lv_kids_reserve_teacher);
        // teacher is the index of the row in that list, 0 for the first.
        waitFor(() -> RowTap.rows(teachers) > teacher);
        RowTap.tap(teachers, teacher);
        AppointmentCalendarActivity calendar = Robolectric.buildActivity(AppointmentCalendarActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView cells = calendar.findViewById(R.id.lv_data_content);
        waitFor(() -> cells.getAdapter() != null);
        for (int row : halfHours) {
            ((ViewGroup) RowTap.row(cells, row)).getChildAt(2).performClick();
        }
        return calendar;
    }

    /** 预约 on that calendar, confirmed; back on the home. Answers the toast. */
    private static String confirm(ActivityController<SpokenKidsParentsClassActivity> home, AppointmentCalendarActivity calendar) throws Exception {
        // The toast count is read after 预约 but before the positive button, so the wait ends on the
        // confirmed request's toast.
        calendar.findViewById(R.id.btn_make_appointment).performClick();
        int toasts = ShadowToast.shownToastCount();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        home.pause().resume();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bookingsByTeacherAreListedAndChargedAndOneBeyondTheBalanceIsRefused() throws Exception {
        StubServer server = StubServer.shared();
        ActivityController<SpokenKidsParentsClassActivity> home = bookableClass("kp9", 10);
        // maxOnceChoseNum 2 allows two half hours to be chosen in one calendar.
        KidsspokenEndpoints.reserveBaseInfo(server).get("kp9").put("maxOnceChoseNum", 2);
        // Bookings by teacher are charged at the class price of 3, not at a teacher's own points.
        KidsspokenEndpoints.lessonPrices(server).put("kp9", 3);
        KidsspokenEndpoints.classTeachers(server, "kp9").add(Map.of("teacherId", "41", "teacherNickName", "Amy", "countryName", "美国"));
        KidsspokenEndpoints.classTeachers(server, "kp9").add(Map.of("teacherId", "42", "teacherNickName", "Bob", "countryName", "美国"));
        // Amy has entries at 18:00 and 18:30 of DAY, while Bob has one only at 18:00.
        KidsspokenEndpoints.teacherSlots(server, "41").putAll(Map.of(DAY + " 18:00", 0, DAY + " 18:30", 0));
        KidsspokenEndpoints.teacherSlots(server, "42").put(DAY + " 18:00", 0);

        AppointmentCalendarActivity amy = calendar(home, 0, 36, 37);
        // Two half hours at 3 points each make 6.
        assertEquals("已选2节课，共6课时点", ((TextView) amy.findViewById(R.id.tv_appointment_summary)).getText().toString());
        assertEquals("预约成功", confirm(home, amy));
        RecyclerView list = lessons(home.get(), 2);
        assertEquals("Amy", ((TextView) list.getChildAt(2).findViewById(R.id.tv_kids_lesson_teacher)).getText().toString());
        // 10 minus 6 leaves 4.
        assertEquals("4", ((TextView) home.get().findViewById(R.id.tv_residue_count_spoken_kids_header)).getText().toString());

        // Bob's calendar is opened while 4 points remain and is kept open.
        AppointmentCalendarActivity bob = calendar(home, 1, 36);
        assertEquals("预约成功", book(home, "Lucy")); // meanwhile 2 points go on a booking by date; Bob's calendar still counts 4
        // Bob's 3 points exceed the 2 left, so the server refuses even though the calendar counted
        // enough.
        assertEquals("你的预约点数不足啦", confirm(home, bob));
        assertEquals(3, KidsspokenEndpoints.kidsLessons(server, "kp9").size());
        // 10 minus 6 minus 2 leaves 2, and the three lessons are Amy's two and Lucy's one.
        assertEquals(2, KidsspokenEndpoints.reserveBaseInfo(server).get("kp9").get("restTickets"));
        // Bob's 18:00 entry is unchanged by the refusal.
        assertEquals(Integer.valueOf(0), KidsspokenEndpoints.teacherSlots(server, "42").get(DAY + " 18:00"));
    }

    /** The detail page of a lesson row, loaded. */
    private static Activity detail(Activity list, View row) throws InterruptedException {
        // Clicking the row starts the detail from the list activity; the detail is built from that
        // intent and returned once its time text is filled.
        row.performClick();
        Activity detail = Robolectric.buildActivity(KidsClassDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_class_name)).length() > 0);
        return detail;
    }

    @Test
    public void aLearnedLessonShowsItsOwnDetailAndBookedAgainFromItKeepsIt() throws Exception {
        ActivityController<SpokenKidsParentsClassActivity> home = bookableClass("kp8", 10);
        // A finished lesson taught by Mia that can be booked again, so it appears on the learned
        // page.
        Map<String, Object> learned = lesson("l4", "Unit 4 水果", true);
        learned.put("teacherInfo", Map.of("teacherId", "33", "teacherName", "Mia"));
        learned.put("canReserveAgain", true);
        KidsspokenEndpoints.kidsLessons(StubServer.shared(), "kp8").add(learned);
        // The 2020 begin time and status 5 set this past lesson's detail apart from the rebooked
        // one checked later.
        KidsspokenEndpoints.kidsClassDetails(StubServer.shared()).put("kp8:l4", Map.of("lessonName", "Unit 4 水果", "lessonProjectType", 2,
                "canReserveAgain", true, "handoutLearning", Map.of("name", "讲义"), "vocabularyLearning", Map.of("name", "单词"),
                "liveLearning", Map.of("status", 5, "beginTime", "2020-05-01 19:00:00", "teacherInfo", Map.of("teacherId", 33, "teacherName", "Mia"),
                        "feedBack", Map.of("status", 2, "score", 4))));

        // Waits for a home with only the header, since the one lesson is finished.
        lessons(home.get(), 0);
        home.get().findViewById(R.id.tv_view_learned_lessons).performClick();
        Activity learnedPage = Robolectric.buildActivity(KidsFinishLessonActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        RecyclerView rows = learnedPage.findViewById(R.id.rv_kids_finish_lesson);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        Activity page = detail(learnedPage, rows.getChildAt(0));
        // 2020-05-01 19:00 shows as 05月01日 19:00, the past lesson's own time.
        assertEquals("05月01日 19:00", ((TextView) page.findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("已下课", ((TextView) page.findViewById(R.id.tv_live_class_state)).getText().toString());
        assertTrue(find(page.getWindow().getDecorView(), "讲义") != null && find(page.getWindow().getDecorView(), "4分") != null);

        ((TextView) page.findViewById(R.id.tv_btn_reserve_reserve_detail)).performClick();
        // OK on the rebook dialog starts the reservation page from the detail page.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        KidsReserveActivity reserve = Robolectric.buildActivity(KidsReserveActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // book is given the page already opened here, instead of one reached from 立即约课.
        assertEquals("预约成功", book(home, reserve, "Lucy"));
        // The appended booking, at index 1 after the finished entry, carries l4 as its lessonId.
        assertEquals("l4", KidsspokenEndpoints.kidsLessons(StubServer.shared(), "kp8").get(1).get("lessonId"));
        // 10 minus Lucy's 2 is 8.
        assertEquals(8, KidsspokenEndpoints.reserveBaseInfo(StubServer.shared()).get("kp8").get("restTickets"));

        View row = lessons(home.get(), 1).getChildAt(1);
        assertEquals("Unit 4 水果", ((TextView) row.findViewById(R.id.tv_kids_lesson_name)).getText().toString());
        Activity booked = detail(home.get(), row);
        // The rebooked lesson's detail shows DAY at 18:00, not the past lesson's 2020 time.
        assertEquals(DAY.substring(5, 7) + "月" + DAY.substring(8) + "日 18:00", ((TextView) booked.findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("直播未开始", ((TextView) booked.findViewById(R.id.tv_live_class_state)).getText().toString());
        assertEquals("Lucy", ((TextView) booked.findViewById(R.id.tv_teacher_name_kids_reserve_detail)).getText().toString());
        assertTrue(find(booked.getWindow().getDecorView(), "讲义") != null && find(booked.getWindow().getDecorView(), "单词") != null);
        assertEquals(View.VISIBLE, booked.findViewById(R.id.ll_tip_project_need_preview).getVisibility());
        assertEquals("取消预约", ((TextView) booked.findViewById(R.id.tv_btn_reserve_reserve_detail)).getText().toString());
    }

    /** A class as bookableClass's, whose 18:00 has Dan ({@code id}, 2 points) too: by date, and on his calendar as the by-teacher tab's only teacher. */
    @SuppressWarnings("unchecked")
    private static ActivityController<SpokenKidsParentsClassActivity> danClass(String classId, String id) {
        StubServer server = StubServer.shared();
        // Starts from bookableClass with 10 points and sets the class price for bookings by
        // teacher to 2.
        ActivityController<SpokenKidsParentsClassActivity> home = bookableClass(classId, 10);
        KidsspokenEndpoints.lessonPrices(server).put(classId, 2);
        KidsspokenEndpoints.classTeachers(server, classId).add(Map.of("teacherId", id, "teacherNickName", "Dan", "countryName", "美国"));
        // Dan's id gets an entry at 18:00 of DAY on his own calendar.
        KidsspokenEndpoints.teacherSlots(server, id).put(DAY + " 18:00", 0);
        ((List<Map<String, Object>>) KidsspokenEndpoints.kidsReserveSlots(server, classId).get(0).get("teacherList"))
                .add(new LinkedHashMap<>(Map.of("teacherId", id, "teacherName", "Dan", "nationality", "美国", "points", 2)));
        return home;
    }

    /** 取消预约 on the detail page of that home row, confirmed. */
    private static void cancel(Activity home, View row) throws InterruptedException {
        // Opens the row's detail, waits for its button, confirms with OK and waits for the success
        // dialog.
        TextView button = detail(home, row).findViewById(R.id.tv_btn_reserve_reserve_detail);
        waitFor(button::isShown);
        button.performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消预约成功") != null);
    }

    @Test
    public void aHalfHourBookedByTeacherIsTakenByDateAndFreedByItsCancel() throws Exception {
        StubServer server = StubServer.shared();
        ActivityController<SpokenKidsParentsClassActivity> home = danClass("kp10", "51");
        // Books Dan's 18:00 by teacher at the class price of 2.
        assertEquals("预约成功", confirm(home, calendar(home, 0, 36)));
        // The by-date list no longer shows Dan for that half hour.
        assertEquals(null, find(dateSlot(reservePage(home)), "Dan"));

        // Child 1 is the only booking.
        cancel(home.get(), lessons(home.get(), 1).getChildAt(1));
        AppointmentCalendarActivity again = calendar(home, 0, 36);
        // After the cancel, the same half hour can be chosen again at the class price of 2.
        assertEquals("已选1节课，共2课时点", ((TextView) again.findViewById(R.id.tv_appointment_summary)).getText().toString());
        assertEquals("预约成功", confirm(home, again));
        assertEquals("Dan", ((TextView) lessons(home.get(), 1).getChildAt(1).findViewById(R.id.tv_kids_lesson_teacher)).getText().toString());
        // Only one booking of 2 stays charged: the cancelled one was refunded, leaving 8.
        assertEquals(8, KidsspokenEndpoints.reserveBaseInfo(server).get("kp10").get("restTickets"));
    }

    @Test
    public void aHalfHourBookedByDateIsTakenOnTheTeachersCalendarAndComesBackWithItsCancel() throws Exception {
        StubServer server = StubServer.shared();
        ActivityController<SpokenKidsParentsClassActivity> home = danClass("kp11", "52");
        assertEquals("预约成功", book(home, "Dan"));
        // Row 36 is 18:00, and after a by-date booking its cell reads 已约.
        ListView cells = calendar(home, 0).findViewById(R.id.lv_data_content);
        assertEquals("已约", ((TextView) ((ViewGroup) RowTap.row(cells, 36)).getChildAt(2)).getText().toString());

        cancel(home.get(), lessons(home.get(), 1).getChildAt(1));
        // Cancelling puts Dan back in the by-date list.
        assertTrue(find(dateSlot(reservePage(home)), "Dan") != null);
        assertEquals("预约成功", book(home, "Dan"));
        assertEquals("Dan", ((TextView) lessons(home.get(), 1).getChildAt(1).findViewById(R.id.tv_kids_lesson_teacher)).getText().toString());
        // The balance is 8 again because the first booking was refunded.
        assertEquals(8, KidsspokenEndpoints.reserveBaseInfo(server).get("kp11").get("restTickets"));
    }

    /** Dan is 2 points by date and the class's price (3) by teacher: booked by teacher and cancelled, he is back by date at his own 2. */
    @Test
    public void aCancelledBookingByTeacherComesBackByDateAtItsOwnPrice() throws Exception {
        StubServer server = StubServer.shared();
        ActivityController<SpokenKidsParentsClassActivity> home = danClass("kp12", "53");
        // The by-teacher price becomes 3 for this class, replacing the 2 that danClass set.
        KidsspokenEndpoints.lessonPrices(server).put("kp12", 3);
        assertEquals("预约成功", confirm(home, calendar(home, 0, 36)));
        cancel(home.get(), lessons(home.get(), 1).getChildAt(1));
        assertEquals("预约成功", book(home, "Dan"));
        // 10 minus Dan's own 2 is 8, not 7, so the by-teacher price of 3 was refunded and not
        // carried into the by-date booking.
        assertEquals(8, KidsspokenEndpoints.reserveBaseInfo(server).get("kp12").get("restTickets"));
    }

    /** Dan teaches two classes (two parents'): taken by teacher in one while the other's date list still shows him, refused there; his cancel frees him there too. */
    @Test
    public void aTeacherHeldInOneClassIsRefusedInAnotherTillItsCancel() throws Exception {
        // kp14 is set up first, and its confirmation sheet for Dan is opened but not submitted.
        ActivityController<SpokenKidsParentsClassActivity> other = danClass("kp14", "54");
        Dialog confirm = pick(reservePage(other), "Dan");
        // Both classes give Dan the id 54, so he is the same teacher in each.
        ActivityController<SpokenKidsParentsClassActivity> home = danClass("kp13", "54");
        assertEquals("预约成功", confirm(home, calendar(home, 0, 36)));
        // Submitting kp14's sheet now must be refused, because kp13 holds that half hour.
        confirm.findViewById(R.id.btn_kids_confirm_dialog_submit).performClick();
        // The refusal is a dialog whose text is 该时段老师已被约满, looked for under the latest dialog.
        BooleanSupplier refused = () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该时段老师已被约满") != null;
        waitFor(refused);
        assertTrue(refused.getAsBoolean());

        cancel(home.get(), lessons(home.get(), 1).getChildAt(1));
        // Once kp13 cancels, a fresh by-date booking in kp14 succeeds.
        assertEquals("预约成功", book(other, "Dan"));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string, or null if
     * none does. For a view that is not a group, the loop body never runs.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
