/*
 * Covers the new class homepage opened from its app link, its tool tab, and the live-lesson home
 * with its list and calendar tabs, all against the shared server's endpoints. setUp gives class 41
 * an open tab with learning rights, a one-unit schedule and a tool block. tearDown clears the
 * homepage cache and the reservation, package and operation data that tests add, so none of it
 * carries into the next test. Each test starts a screen through its own entry point, takes the
 * started intent with next(), builds the activity from that intent, and polls views with waitFor
 * and find.
 */
package com.quavivik.hjclass.activity.classhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.forums.HomeworkListActivity;
import com.quavivik.hjclass.activity.livelesson.LiveLessonHomeActivity;
import com.quavivik.hjclass.calendar.CalendarLessonListFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import o.ClassHomepageCache;
import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

/** The new class homepage from its app link: the class tab, the tool tab and the live-lesson home it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomePageOfClassActivityTest {

    private static final String CLASS_ID = "41";
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        Map<String, Object> tab = new HashMap<>();
        tab.put("isOpen", true);
        tab.put("hasLearnAuth", true);
        // Stored under the class id, so the homepage's tab request for class 41 returns it.
        ClasshomeEndpoints.homePage(server, "tab").put(CLASS_ID, tab);
        Map<String, Object> lesson = new LinkedHashMap<>();
        lesson.put("lessonId", "l1");
        lesson.put("lessonName", "五十音图");
        lesson.put("lessonType", 1);
        lesson.put("isPublished", true);
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("unitId", "u1");
        unit.put("unitName", "第一单元");
        unit.put("lessons", Arrays.asList(lesson));
        // One published lesson in one unit. openFromLink waits for this lesson's name as its sign
        // that the schedule has loaded.
        ClasshomeEndpoints.homePage(server, "schedule").put(CLASS_ID, java.util.Collections.singletonMap("scheduleList", Arrays.asList(unit)));
        Map<String, Object> tools = new HashMap<>();
        tools.put("classShortName", "日语入门班");
        tools.put("expiredTime", "2099-12-31");
        tools.put("isOpen", true);
        tools.put("servicesBlockName", "课程服务");
        // The tool tab is expected to list these services by title. The first test taps the ones
        // titled 作业 and 直播课 and expects the homework list and the live-lesson home to open.
        tools.put("serviceModels", Arrays.asList(service(1, "作业"), service(22, "直播课")));
        tools.put("toolsBlockName", "学习工具");
        tools.put("toolsModels", Arrays.asList(service(6, "笔记")));
        ClasshomeEndpoints.homePageTools(server).put(CLASS_ID, tools);
    }

    @After
    public void tearDown() {
        // Clearing the cache for class 41 keeps the next test's page from reusing this test's
        // answers.
        ClassHomepageCache.getInstance().clear(CLASS_ID);
        // Reservations, the new-package flag and the operation data are set by individual tests,
        // so they are removed here.
        server.state.remove("hjdata.liveReservations");
        ClasshomeEndpoints.homePage(server, "newPackage").clear();
        ClasshomeEndpoints.homePage(server, "operation").clear();
    }

    private static Map<String, Object> service(int code, String title) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("code", code);
        s.put("title", title);
        return s;
    }

    /**
     * Polls for up to ten seconds. Each round first runs the main-looper work due within the next
     * 16 ms of the looper clock and then checks the condition, so a result posted just before is
     * seen in the same round. Between rounds it sleeps 20 ms so background threads can progress.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string and which
     * is shown, meaning it and all its ancestors are visible. Hidden matches are skipped. It
     * returns null when nothing matches, which the tests use to assert that a row is gone.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes and removes the oldest activity start that Robolectric recorded for the application.
     * Successive calls therefore see successive starts, and a start that no call took stays queued
     * for the next one.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The scheme activity turns the classhomepage link into an intent for HomePageOfClassActivity.
     * The test checks that intent and builds the page from it, and returns only once the
     * schedule's lesson name is shown.
     */
    private HomePageOfClassActivity openFromLink() throws Exception {
        Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hujiangclass3://classhomepage?classId=" + CLASS_ID))).setup();
        Intent intent = next();
        assertEquals(HomePageOfClassActivity.class.getName(), intent.getComponent().getClassName());
        final HomePageOfClassActivity page = Robolectric.buildActivity(HomePageOfClassActivity.class, intent).setup().get();
        waitFor(() -> find(page.getWindow().getDecorView(), "五十音图") != null);
        return page;
    }

    @Test
    public void theToolTabOpensHomeworkAndTheLiveLessons() throws Exception {
        final HomePageOfClassActivity page = openFromLink();
        // Tapping the tool title switches the view pager to its second page.
        page.findViewById(R.id.topTitle_tool).performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
        final View root = page.getWindow().getDecorView();
        waitFor(() -> find(root, "作业") != null);
        assertNotNull(find(root, "笔记"));
        assertEquals("日语入门班", ((TextView) page.findViewById(R.id.tv_class_name_class_home_page_tool)).getText().toString());

        ((View) find(root, "作业").getParent()).performClick();
        assertEquals(HomeworkListActivity.class.getName(), next().getComponent().getClassName());

        ((View) find(root, "直播课").getParent()).performClick();
        Intent live = next();
        assertEquals(LiveLessonHomeActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(CLASS_ID, live.getStringExtra(LiveLessonHomeActivity.PARAM_CLASS_ID));
    }

    @Test
    public void theLiveLessonHomeListsTheLessonsToComeAndTheNewPackage() throws Exception {
        // Reserves a lesson for class 41 dated tomorrow (now plus 86400000 ms, which is one day),
        // so it counts as a lesson to come. Setting newPackage for the class should make the
        // new-package container visible.
        CalendarLessonListFragmentTest.reserve("s-1", CLASS_ID, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L)), "直播：敬语");
        ClasshomeEndpoints.homePage(server, "newPackage").put(CLASS_ID, true);

        LiveLessonHomeActivity.Companion.start(RuntimeEnvironment.getApplication(), LiveLessonHomeActivity.TYPE_LIST, 1, CLASS_ID);
        final LiveLessonHomeActivity page = Robolectric.buildActivity(LiveLessonHomeActivity.class, next()).setup().get();
        final View root = page.getWindow().getDecorView();
        waitFor(() -> find(root, "直播：敬语") != null);
        waitFor(() -> page.findViewById(R.id.ll_new_package_container).getVisibility() == View.VISIBLE);
    }

    /** The live-lesson home of a class on a tab: its row of the lesson is cancelled with the row's button. */
    private void cancelFrom(String tab, String classId, String lessonName) throws Exception {
        LiveLessonHomeActivity.Companion.start(RuntimeEnvironment.getApplication(), tab, 1, classId);
        final View root = Robolectric.buildActivity(LiveLessonHomeActivity.class, next()).setup().get().getWindow().getDecorView();
        // Waits for the lesson row, taps the first cancel-reservation button that is shown, then
        // waits until the lesson name disappears. Each page here is expected to show a single
        // reserved lesson, so the first button found belongs to that row.
        waitFor(() -> find(root, lessonName) != null);
        find(root, "取消预约").performClick();
        waitFor(() -> find(root, lessonName) == null);
    }

    /** Two classes' reservations on different days: one is cancelled from its class's list tab, the other from its calendar. */
    @Test
    public void eitherTabCancelsItsReservation() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Class 41's lesson is tomorrow and class 42's is today, so each tab cancels on a
        // different day. Afterwards the server's records for both reservations are expected to
        // have no reservation id.
        CalendarLessonListFragmentTest.reserve("h-1", CLASS_ID, format.format(new Date(System.currentTimeMillis() + 86400000L)), "直播：敬语");
        CalendarLessonListFragmentTest.reserve("h-2", "42", format.format(new Date()), "写作课");
        cancelFrom(LiveLessonHomeActivity.TYPE_LIST, CLASS_ID, "直播：敬语");
        cancelFrom(LiveLessonHomeActivity.TYPE_CALENDAR, "42", "写作课");
        assertEquals(null, stubserver.LessonEndpoints.liveLessons(server).get("calendar-h-1").reservationId);
        assertEquals(null, stubserver.LessonEndpoints.liveLessons(server).get("calendar-h-2").reservationId);
    }

    /** The live-lesson home's calendar: it opens on today's reserved lessons of its class, its month grid shows this month, and a tapped day lists that day's. */
    @Test
    public void theCalendarsTappedDayListsItsLessons() throws Exception {
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Moves the date a week while staying in the current month. Days 1 to 15 move forward 7,
        // reaching at most the 22nd, and later days move back 7, reaching at least the 9th. For
        // example, on the 20th the other day is the 13th.
        day.add(java.util.Calendar.DAY_OF_MONTH, day.get(java.util.Calendar.DAY_OF_MONTH) <= 15 ? 7 : -7);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String other = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        CalendarLessonListFragmentTest.reserve("c-1", CLASS_ID, today, "直播：问候");
        CalendarLessonListFragmentTest.reserve("c-2", CLASS_ID, other, "直播：数字");
        // A class 42 lesson on the same day checks that the calendar lists only its own class's
        // reservations.
        CalendarLessonListFragmentTest.reserve("c-3", "42", today, "写作课");

        LiveLessonHomeActivity.Companion.start(RuntimeEnvironment.getApplication(), LiveLessonHomeActivity.TYPE_CALENDAR, 1, CLASS_ID);
        final LiveLessonHomeActivity page = Robolectric.buildActivity(LiveLessonHomeActivity.class, next()).setup().get();
        final View root = page.getWindow().getDecorView();
        // Lays the window out at 700 by 1600 so the month grid has a real width and height for the
        // tap coordinates.
        root.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 700, 1600);
        waitFor(() -> find(root, "直播：问候") != null);
        assertEquals(null, find(root, "写作课"));
        ViewGroup calendar = page.findViewById(R.id.calendar_view);
        // The calendar view holds two children and only one is visible; the visible one is taken
        // as the month grid.
        View grid = calendar.getChildAt(0).isShown() ? calendar.getChildAt(0) : calendar.getChildAt(1);
        // six weeks from the Sunday on or before the 1st
        java.util.Calendar first = (java.util.Calendar) day.clone();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // The cell index counts from the grid's first cell. The 1st sits at DAY_OF_WEEK minus 1
        // (Sunday is 1), and the target day adds its day of month minus 1. For a month that starts
        // on a Wednesday (4) and a target of the 13th, cell = 3 + 12 = 15, which is column 15 % 7
        // = 1 and row 15 / 7 = 2.
        int cell = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + day.get(java.util.Calendar.DAY_OF_MONTH) - 1;
        // Aims at the centre of that cell in a grid of 7 columns and 6 rows. For a grid 700 wide,
        // column 1 gives x = 1.5 * 700 / 7 = 150.
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * grid.getHeight() / 6;
        // A down event and an up event at the same point, 10 ms apart, make the grid see a tap.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));

        waitFor(() -> find(root, "直播：数字") != null);
        assertEquals(null, find(root, "直播：问候"));
        // The last request to the calendar endpoint must carry the tapped day's date, which shows
        // that the list was reloaded for that day.
        assertEquals(other, server.requestsTo("/api/live/calendar/classes").get(server.requestsTo("/api/live/calendar/classes").size() - 1)
                .param("date", ""));
    }
}
