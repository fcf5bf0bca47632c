/*
 * Tests the class tab of the new class homepage by hosting the fragment in a plain
 * FragmentActivity, with class 31's tab and schedule served by the shared server. setUp builds a
 * two-unit schedule whose locateInfo points at unit u2 and lesson l21. tearDown clears the
 * homepage cache and the paper and survey answers that tests add. Each test opens the fragment
 * with open(), taps lesson rows found by their text, and checks the started intent, the latest
 * toast, the server's request counts or whether the survey entrance is visible.
 */
package com.quavivik.hjclass.activity.classhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.OcsLessonDetailActivity;
import com.quavivik.hjclass.activity.lesson.LearningSystemWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import o.ClassHomepageCache;
import o.LiveRoomNavigator;
import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

/** The new class homepage's class tab: the unit pager from the schedule, and what a lesson row opens. */
@RunWith(RobolectricTestRunner.class)
public class HomePageOfClassFragmentTest {

    private static final String CLASS_ID = "31";
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        Map<String, Object> tab = new HashMap<>();
        tab.put("isOpen", true);
        tab.put("hasLearnAuth", true);
        ClasshomeEndpoints.homePage(server, "tab").put(CLASS_ID, tab);
        Map<String, Object> locate = new HashMap<>();
        locate.put("unitId", "u2");
        locate.put("lessonId", "l21");
        // locateInfo names unit u2, so the unit pager is expected to open on its second page. Unit
        // u2 holds a published lesson of type 1, a type 21 lesson that the autopaper test taps,
        // and an unpublished lesson.
        Map<String, Object> schedule = new HashMap<>();
        schedule.put("scheduleList", Arrays.asList(
                unit("u1", "第一单元", lesson("l11", "发音入门", 1, true)),
                unit("u2", "第二单元", lesson("l21", "问候语", 1, true), lesson("l22", "单元小测", 21, true),
                        lesson("l23", "购物对话", 1, false))));
        schedule.put("locateInfo", locate);
        ClasshomeEndpoints.homePage(server, "schedule").put(CLASS_ID, schedule);
    }

    @After
    public void tearDown() {
        // Clearing the cache keeps one test's loaded answers from reaching the next test's page.
        ClassHomepageCache.getInstance().clear(CLASS_ID);
        ClasshomeEndpoints.homePage(server, "paper").clear();
        ClasshomeEndpoints.homePage(server, "survey").clear();
    }

    private static Map<String, Object> unit(String id, String name, Map<?, ?>... lessons) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("unitId", id);
        u.put("unitName", name);
        u.put("lessons", Arrays.asList(lessons));
        return u;
    }

    private static Map<String, Object> lesson(String id, String name, int type, boolean published) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("lessonId", id);
        l.put("lessonName", name);
        l.put("lessonType", type);
        l.put("isPublished", published);
        return l;
    }

    /**
     * Polls for up to ten seconds. Each round runs 16 ms of due main-looper work before checking,
     * then sleeps 20 ms so background threads can progress.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first search for the first shown TextView whose whole text matches; it returns null
     * when there is none.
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
     * commitNow adds the fragment synchronously, so its view is already in the host when the wait
     * starts. open() returns only once l21's name is shown, meaning the schedule has reached the
     * pager.
     */
    private FragmentActivity open() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomePageOfClassFragment.newInstance(CLASS_ID)).commitNow();
        final View root = host.findViewById(android.R.id.content);
        waitFor(() -> find(root, "问候语") != null);
        return host;
    }

    @Test
    public void opensOnTheLastStudiedUnitAndALessonOpensItsDetail() throws Exception {
        FragmentActivity host = open();
        View root = host.findViewById(android.R.id.content);
        assertEquals(View.VISIBLE, host.findViewById(R.id.home_page_unit_tab).getVisibility());
        // Item 1 is unit u2, the unit that locateInfo named.
        assertEquals(1, ((ViewPager) host.findViewById(R.id.unit_viewpager)).getCurrentItem());

        find(root, "问候语").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OcsLessonDetailActivity.class.getName(), next.getComponent().getClassName());
        // The test checks only that the lesson id l21 appears somewhere in the extras, whatever
        // key carries it.
        assertTrue(next.getExtras().toString().contains("l21"));
    }

    @Test
    public void anUnpublishedLessonOnlySaysSo() throws Exception {
        FragmentActivity host = open();
        find(host.findViewById(android.R.id.content), "购物对话").performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.learning_system_lesson_list_item_not_release),
                ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when no start was recorded, so this shows the tap
        // started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anAutoPaperLessonGetsItsPaperOnceThenOpensIt() throws Exception {
        FragmentActivity host = open();
        View root = host.findViewById(android.R.id.content);
        find(root, "单元小测").performClick();
        // The first tap must get the paper from the server before anything starts, so the test
        // waits for the start. The paper URL in the extras carries class 31 and lesson l22.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LearningSystemWebActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getExtras().toString().contains("/paper/31/l22"));

        // The request count taken before the second tap must be unchanged after it, and the start
        // is read without waiting. Together these show that the second tap opens the paper it
        // already has.
        int asked = server.requestsTo("/api/classhome/autopaper").size();
        find(root, "单元小测").performClick();
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LearningSystemWebActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(asked, server.requestsTo("/api/classhome/autopaper").size());
    }

    @Test
    public void withoutLearnAuthNoLessonOpens() throws Exception {
        ((Map<String, Object>) ClasshomeEndpoints.homePage(server, "tab").get(CLASS_ID)).put("hasLearnAuth", false);
        FragmentActivity host = open();
        find(host.findViewById(android.R.id.content), "问候语").performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.class_list_no_class_can_learn),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * A live lesson is a published lesson of type 23 with reservation info. Its room id is "room-"
     * followed by the lesson id, for example room-l25.
     */
    private Map<String, Object> liveLesson(String id, String name, int status) {
        Map<String, Object> l = lesson(id, name, 23, true);
        Map<String, Object> reservation = new HashMap<>();
        reservation.put("status", status);
        reservation.put("ccRoomId", "room-" + id);
        l.put("reservationInfo", reservation);
        return l;
    }

    @Test
    public void aLiveLessonWantsAReservationFirstAndAStartedOneOpensItsRoom() throws Exception {
        ((Map<String, Object>) ClasshomeEndpoints.homePage(server, "schedule").get(CLASS_ID)).put("scheduleList", Arrays.asList(
                unit("u2", "第二单元", lesson("l21", "问候语", 1, true), liveLesson("l24", "直播答疑", 1),
                        liveLesson("l25", "直播串讲", 3))));
        FragmentActivity host = open();
        View root = host.findViewById(android.R.id.content);
        // lastRoomId is reset so that a room opened earlier cannot satisfy the null check. The
        // status 1 lesson is expected only to ask for a reservation, and the status 3 lesson to
        // open room-l25.
        LiveRoomNavigator.lastRoomId = null;
        find(root, "直播答疑").performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_reserve_first), ShadowToast.getTextOfLatestToast());
        assertNull(LiveRoomNavigator.lastRoomId);

        find(root, "直播串讲").performClick();
        assertEquals("room-l25", LiveRoomNavigator.lastRoomId);
    }

    @Test
    public void theLastGoodAnswersShowWhenTheServerHasNone() throws Exception {
        // After the first open, the cache is cleared and the server drops this class's tab and
        // schedule. The second open must still find the lesson name inside open() and show the
        // unit tab, so the page has to fall back on answers it received earlier.
        open();
        ClassHomepageCache.getInstance().clear(CLASS_ID);
        ClasshomeEndpoints.homePage(server, "tab").remove(CLASS_ID);
        ClasshomeEndpoints.homePage(server, "schedule").remove(CLASS_ID);
        FragmentActivity again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.home_page_unit_tab).getVisibility());
    }

    @Test
    public void aClosedSurveyEntranceStaysClosedForItsBatch() throws Exception {
        Map<String, Object> survey = new HashMap<>();
        survey.put("isHaveServey", true);
        survey.put("surveyBatchNumber", "b1");
        survey.put("mcSurveyUrl", "http://survey/b1");
        // A survey for batch b1 should make the teacher-satisfaction entrance appear.
        ClasshomeEndpoints.homePage(server, "survey").put(CLASS_ID, survey);
        FragmentActivity host = open();
        final View entrance = host.findViewById(R.id.teacher_satisfaction_view);
        waitFor(() -> entrance.getVisibility() == View.VISIBLE);

        host.findViewById(R.id.btn_teacher_satisfaction_close).performClick();
        // The close button raises a confirmation dialog. The button showing the close label is
        // found in the latest dialog's window and tapped.
        View close = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.close_teacher_satisfaction_left_btn));
        close.performClick();
        assertEquals(View.GONE, entrance.getVisibility());

        // After reopening, the test waits for a new satisfaction request. It then sleeps 300 ms
        // and runs 500 ms of main-looper work so the response is handled before checking that the
        // entrance stays hidden for the same batch, b1.
        final int asked = server.requestsTo("/api/classhome/satisfaction").size();
        FragmentActivity again = open();
        waitFor(() -> server.requestsTo("/api/classhome/satisfaction").size() > asked);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, again.findViewById(R.id.teacher_satisfaction_view).getVisibility());
    }
}
