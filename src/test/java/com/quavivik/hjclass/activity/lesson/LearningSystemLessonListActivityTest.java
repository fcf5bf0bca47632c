/*
 * Tests the lesson list activity against the stub server. putClass signs in user 41, stores a
 * class row with a chosen begin time and registers a one-unit outline on the server. That
 * outline's single section holds a lesson task "5001" and a unit-test task. open starts the
 * activity through its static start method from a throwaway host and builds it from the captured
 * intent. firstSection waits for the outline and returns the first section's row view. Each test
 * varies the network, the begin time or the server data (pre-test, notice, cloud lesson) to reach
 * a different path.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.player.PlayerForFiveActivity;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.ocs.OCSManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.ClassProviderUris;
import o.AccountManager2;
import o.PlaybackController;
import stubserver.LessonEndpoints;
import stubserver.OcsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LearningSystemLessonListActivityTest {

    /**
     * Builds a task in the shape the stub server returns it, always enabled. In putClass, type "1"
     * carries the lesson id as its key, while type "21" has an empty key.
     */
    private static Map<String, Object> task(String id, String type, String key, String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("taskItemId", id);
        t.put("taskType", type);
        t.put("taskKey", key);
        t.put("taskName", name);
        t.put("isEnabled", true);
        return t;
    }

    /** A signed-in user's stored class (begun or not) and its outline on the server. */
    private static void putClass(String classId, String beginTime) {
        // Obtains the shared stub server before the class's outline is stored in it.
        StubServer server = StubServer.shared();
        // Signs in user 41 first, so the class row below carries the id that AccountManager2
        // reports for the signed-in user.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(41, "学生", "token-41"));
        ContentValues row = new ContentValues();
        row.put("class_id", classId);
        row.put("user_id", AccountManager2.getUserId());
        row.put("class_name", "日语初级智能班");
        // The begin time decides whether the class has begun: the tests pass a past 2020 time or a
        // future 2099 time.
        row.put("class_begin_time", beginTime);
        // Writes the class straight into the local content provider, so the activity finds it
        // without a network call.
        ClassPorvider.getInstance().insert(ClassProviderUris.CLASS_URI, row);
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("taskItems", List.of(task("t1", "1", "5001", "第一课 问候"), task("t2", "21", "", "单元测试")));
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("unitId", "u1");
        unit.put("unitName", "第一单元");
        unit.put("childList", List.of(section));
        Map<String, Object> lessons = new LinkedHashMap<>();
        lessons.put("groupPosition", -1);
        lessons.put("childPosition", -1);
        lessons.put("unitBeanList", List.of(unit));
        // The server's outline map is keyed by class id, so each test uses its own id to keep its
        // outline separate.
        LessonEndpoints.learningLessons(server).put(classId, lessons);
    }

    private static LearningSystemLessonListActivity open(String classId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Going through start() yields the same intent and extras that a real caller would get.
        LearningSystemLessonListActivity.start(home, classId);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(LearningSystemLessonListActivity.class, intent).setup().get();
    }

    private static View findText(View v, String text) {
        // Searches depth first and returns the first TextView whose text equals the given text, or
        // null. Callers call getParent() on the result straight away, so a missing label throws.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first section's rows of the outline, once it is loaded. */
    private static View firstSection(LearningSystemLessonListActivity list) throws Exception {
        final ExpandableListView listView = list.findViewById(R.id.listView);
        // The outline loads asynchronously, so this polls until the adapter reports at least one
        // unit.
        waitFor(() -> listView.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("第一单元", ((TextView) listView.getExpandableListAdapter().getGroupView(0, true, null, listView)
                .findViewById(R.id.unit_title)).getText().toString());
        // Asks the adapter for group 0, child 0 with no view to reuse. Clicks on the returned view
        // run the adapter's own listeners.
        return listView.getExpandableListAdapter().getChildView(0, 0, true, null, listView);
    }

    /** The outline shows its units and tasks; a tap on a lesson opens its detail page, its small icon plays it. */
    @Test
    public void showsTheOutlineAndOpensALesson() throws Exception {
        putClass("301", "2020-01-01 08:00:00");
        final LearningSystemLessonListActivity list = open("301");
        View section = firstSection(list);
        // The title's parent is the row that takes the tap.
        View row = (View) findText(section, "第一课 问候").getParent();
        row.performClick();
        // Tapping the row opens OcsLessonDetailActivity with the task key "5001" as
        // "param_lesson_id".
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("com.quavivik.hjclass.activity.OcsLessonDetailActivity", detail.getComponent().getClassName());
        assertEquals("5001", detail.getStringExtra("param_lesson_id"));
        // getNextStartedActivity removes the intent it returns, so this call sees only the player
        // intent started by the icon.
        row.findViewById(R.id.task_mini_icon).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals("com.quavivik.hjclass.activity.player.PlayerForFiveActivity", play.getComponent().getClassName());
        assertEquals("301", play.getStringExtra("classId"));
        assertEquals("5001", play.getStringExtra("lessonId"));
    }

    /** The lesson's small icon opens the player with the lesson's item, and the player plays it (its user sign from the service). */
    @Test
    public void theSmallIconPlaysTheLesson() throws Exception {
        putClass("306", "2020-01-01 08:00:00");
        StubServer server = StubServer.shared();
        // The sign is stored for "41", the same user signed in by putClass.
        OcsEndpoints.putUserSign(server, "41", "sign-41");
        OCSManagerTest.putCloudLesson(server, 5001, 12);
        // ShadowMediaPlayer can only prepare a source it has media info for. Here that is a
        // duration of 90000 ms and a preparation delay of 0, so the seek bar's maximum should
        // become 90000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/index.hjmp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so the player goes ahead instead of taking the
        // offline path shown in the next test.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LearningSystemLessonListActivity list = open("306");
        ((View) findText(firstSection(list), "第一课 问候").getParent()).findViewById(R.id.task_mini_icon).performClick();
        ActivityController<PlayerForFiveActivity> player =
                Robolectric.buildActivity(PlayerForFiveActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        final SeekBar seekBar = player.get().findViewById(com.quavivik.ocs.player.R.id.seek_bar);
        // Polls until the seek bar has a maximum, which the next line expects to equal the media
        // duration.
        waitFor(() -> seekBar.getMax() > 0);
        assertEquals(90000, seekBar.getMax());
        assertTrue(PlaybackController.getInstance().isPlaying());
        // PlaybackController is reached through getInstance, so the player is wound down after the
        // checks.
        player.pause().stop().destroy();
    }

    /** Without a network a lesson that is not downloaded does not open the player; the user is told. */
    @Test
    public void offlineTheSmallIconSaysTheNetworkIsMissing() throws Exception {
        putClass("307", "2020-01-01 08:00:00");
        LearningSystemLessonListActivity list = open("307");
        // The row is found while the network is still up. Only the tap itself then runs offline.
        View row = (View) findText(firstSection(list), "第一课 问候").getParent();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the tests model being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        row.findViewById(R.id.task_mini_icon).performClick();
        // No activity is started; the only result is the "网络不可用" toast.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    /** A class that asks for its placement test first opens the test page instead of the list. */
    @Test
    public void pendingPlacementTestOpensThePreTest() throws Exception {
        putClass("302", "2020-01-01 08:00:00");
        Map<String, Object> test = new LinkedHashMap<>();
        test.put("title", "入学测试");
        test.put("testUrl", "http://localhost/test/302");
        // A pre-test entry stored for the class id makes opening the activity lead on to
        // PreTestActivity.
        LessonEndpoints.breTests(StubServer.shared()).put("302", test);
        final LearningSystemLessonListActivity list = open("302");
        // The check runs asynchronously, so this waits for it. peekNextStartedActivity does not
        // remove the intent, so the next line can still read it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(PreTestActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Before the class begins, a tap on a task only says so. */
    @Test
    public void classNotBegunOpensNothing() throws Exception {
        // A 2099 begin time means the class has not begun, so the tap only shows a toast.
        putClass("303", "2099-01-01 08:00:00");
        final LearningSystemLessonListActivity list = open("303");
        ((View) findText(firstSection(list), "第一课 问候").getParent()).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("班级还没有开课", ShadowToast.getTextOfLatestToast());
    }

    /** Offline, the first load asks for the network instead of showing a list. */
    @Test
    public void offlineFirstLoadAsksForTheNetwork() throws Exception {
        putClass("304", "2020-01-01 08:00:00");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before open, so the very first load fails. It shows the toast and
        // leaves the list with zero units.
        shadowOf(cm).setActiveNetworkInfo(null);
        LearningSystemLessonListActivity list = open("304");
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ExpandableListView) list.findViewById(R.id.listView)).getExpandableListAdapter().getGroupCount());
    }

    /** A class notice from the server shows when the list is come back to, and only once. */
    @Test
    public void classNoticeShowsOnce() throws Exception {
        putClass("305", "2020-01-01 08:00:00");
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", "n305");
        notice.put("title", "停课通知");
        notice.put("content", "本周五停课一次");
        // Notices are keyed by class id; this one carries the id "n305".
        LessonEndpoints.classDialogs(StubServer.shared()).put("305", List.of(notice));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LearningSystemLessonListActivity.start(home, "305");
        // Keeps the controller, so the test can drive pause and resume itself.
        ActivityController<LearningSystemLessonListActivity> controller =
                Robolectric.buildActivity(LearningSystemLessonListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        firstSection(controller.get());
        // Pausing and resuming stands in for coming back to the list; the notice is expected then.
        controller.pause().resume();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("停课通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Clears the recorded dialog, so any second notice dialog would show up in the final
        // assertion.
        ShadowAlertDialog.reset();
        controller.pause().resume();
        // Gives any asynchronous notice request a second and runs the main looper. A dialog posted
        // late would still be caught before asserting that none appeared.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
