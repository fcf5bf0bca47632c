/*
 * Checks how a stage test is placed among a class's units in the shared class-home cache, and how
 * its card fragment behaves. The cache helper stores a tab model and a three-unit schedule with
 * one stage test for class "21", and the show helper adds the card to a bare host activity. The
 * tests cover an open class, whose entrance starts the paper page, a class not yet open, whose
 * entrance is disabled, and a pre-test prompt whose go-on choice changes the cached status and
 * queues a sync task for the current user. After each test the class's cache entry is cleared.
 */
package com.quavivik.hjclass.activity.classhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.download.DownloadingManagerActivityTest;
import com.quavivik.hjclass.activity.lesson.LearningSystemWebActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.adapter.model.ClassHomepageClassTabModel;
import com.quavivik.hjclass.network.model.HomePageScheduleBean;
import com.quavivik.hjclass.sync.DataSyncManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o.AccountManager2;
import o.ClassHomepageCache;
import stubserver.StubServer;

/** The unit pager's stage-test card: the test before the units it covers. */
@RunWith(RobolectricTestRunner.class)
public class HomePageStageTestFragmentTest {

    @After
    public void forget() {
        // The cache is one shared instance, so class "21"'s tab model and schedule would otherwise
        // carry into later tests.
        ClassHomepageCache.getInstance().clear("21");
    }

    /**
     * Unit names are "单元" plus the id, so the titles expected later can be written directly from
     * the ids.
     */
    private static HomePageScheduleBean.ScheduleUnit unit(String id) {
        HomePageScheduleBean.ScheduleUnit u = new HomePageScheduleBean.ScheduleUnit();
        u.unitId = id;
        u.unitName = "单元" + id;
        return u;
    }

    /**
     * The stage test covers u2 and u3 and names u2 as its first unit, which decides where it is
     * placed among the pages.
     */
    private static HomePageScheduleBean.ScheduleStageTest stageTest(int finishStatus) {
        HomePageScheduleBean.ScheduleStageTest t = new HomePageScheduleBean.ScheduleStageTest();
        t.stageTestId = "s1";
        t.testName = "第一阶段测试";
        t.paperUrl = "http://paper/s1?classId=21";
        t.finishStatus = finishStatus;
        t.firstUnitId = "u2";
        t.unitList = new ArrayList<>();
        for (String id : new String[]{"u2", "u3"}) {
            HomePageScheduleBean.ScheduleStageTestUnit su = new HomePageScheduleBean.ScheduleStageTestUnit();
            su.unitId = id;
            t.unitList.add(su);
        }
        return t;
    }

    /**
     * Stores both the tab model and the schedule for class "21", then returns the single
     * stage-test object so tests can check it by identity.
     */
    private static HomePageScheduleBean.ScheduleStageTest cache(boolean open, int finishStatus) {
        ClassHomepageClassTabModel tab = new ClassHomepageClassTabModel();
        tab.isOpen = open;
        ClassHomepageCache.getInstance().putTabModel("21", tab);
        HomePageScheduleBean schedule = new HomePageScheduleBean();
        schedule.scheduleList = Arrays.asList(unit("u1"), unit("u2"), unit("u3"));
        schedule.stageTestList = Arrays.asList(stageTest(finishStatus));
        ClassHomepageCache.getInstance().putSchedule("21", schedule);
        return schedule.stageTestList.get(0);
    }

    private static FragmentActivity show(HomePageScheduleBean.ScheduleStageTest test) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomePageStageTestFragment.newInstance("21", test)).commitNow();
        return host;
    }

    @Test
    public void theStageTestComesBeforeItsUnitsAndItsCardOpensThePaper() {
        HomePageScheduleBean.ScheduleStageTest test = cache(true, 0);
        List<Object> pages = ClassHomepageCache.getInstance().getUnits("21");
        // Three units plus one stage test give four pages; the test sits at index 1, just before
        // u2, its first unit.
        assertEquals(4, pages.size());
        assertSame(test, pages.get(1));
        assertEquals(Arrays.asList("单元u1", "第一阶段测试", "单元u2", "单元u3"), ClassHomepageCache.getInstance().getTabTitles("21"));

        FragmentActivity host = show(test);
        assertEquals("第一阶段测试", ((TextView) host.findViewById(R.id.test_title)).getText().toString());
        // The covered units u2 and u3 are second and third in the schedule, so the summary shows
        // the range 2-3.
        assertEquals("第2-3单元", ((TextView) host.findViewById(R.id.test_summary)).getText().toString());
        TextView entrance = host.findViewById(R.id.test_entrance);
        assertEquals("开始测试", entrance.getText().toString());
        entrance.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LearningSystemWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://paper/s1?classId=21&needBack=1", next.getStringExtra("url_key"));
    }

    @Test
    public void beforeTheClassOpensTheCardIsShutAndTheTapOnlyTellsSo() {
        // With isOpen false the card is expected to show a closed state instead of an entrance to
        // the paper.
        HomePageScheduleBean.ScheduleStageTest test = cache(false, 0);
        FragmentActivity host = show(test);
        TextView entrance = host.findViewById(R.id.test_entrance);
        assertEquals("未开课", entrance.getText().toString());
        assertFalse(entrance.isEnabled());
        assertEquals(View.VISIBLE, host.findViewById(R.id.test_tip).getVisibility());
        entrance.performClick();
        // No intent was recorded, so the disabled entrance started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void goingOnPastThePreTestPromptTellsTheServerItWasSkipped() throws Exception {
        // The shared StubServer is obtained before the fragment makes any request.
        StubServer.shared();
        HomePageScheduleBean.ScheduleStageTest test = cache(true, 0);
        ClassHomepageClassTabModel tab = new ClassHomepageClassTabModel();
        tab.isOpen = true;
        tab.pretest = new ClassHomepageClassTabModel.PretestBean();
        tab.pretest.pretestMode = 1;
        tab.pretest.pretestStatus = 1;
        // This replaces the tab model that cache() stored while keeping its schedule, so the card
        // now sees a pre-test in mode 1 with status 1.
        ClassHomepageCache.getInstance().putTabModel("21", tab);

        FragmentActivity host = show(test);
        host.findViewById(R.id.test_entrance).performClick();
        // The entrance tap brings up a prompt dialog; its go-on button is found by its string
        // resource text and clicked.
        DownloadingManagerActivityTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.go_on_study)).performClick();

        // The choice changes the cached pretest bean in place, from 1 to 2.
        assertEquals(2, tab.pretest.pretestStatus);
        // The stand-in server has no sync endpoint, so the status is kept to be sent again.
        final String userId = AccountManager2.getUserId();
        // The sync task is recorded asynchronously, so the test polls until exactly one task is
        // stored for this user.
        StudyFragmentTest.waitFor(() -> DataSyncManager.getInstance().getLocalTasks(userId).length() == 1);
        // The task's data holds the class id and the new status, both written as strings.
        assertEquals("{\"classId\":\"21\",\"status\":\"2\"}",
                DataSyncManager.getInstance().getLocalTasks(userId).getJSONObject(0).getString("data"));
    }
}
