/*
 * Runs the OCS lesson detail page end to end under Robolectric against the shared local API
 * server. setUp signs in user 52 on wifi and fills the server with lesson 6001's info, questions
 * and notes, and leaves its barrage list empty. Each test then adds what it needs, builds the
 * activity from an intent, and polls with waitFor until the page's asynchronous loads show in its
 * views or on the server. Each test ends by taking the controller through pause, stop and destroy,
 * so the page and its player are torn down before the next test.
 */
package com.quavivik.hjclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.ocslessondetail.DiscussFragment;
import com.quavivik.hjclass.ocslessondetail.SendBulletDialogFragment;
import com.quavivik.hjclass.ocslessondetail.StaticTabLayout;
import com.quavivik.ocs.OCSManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import common.LessonRouter;
import o.PlaybackController;
import stubserver.LessonEndpoints;
import stubserver.OcsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OcsLessonDetailActivityTest {

    /**
     * Polls until the condition holds and fails with an AssertionError once ten seconds have
     * passed. The condition is checked first, so one that is already true returns at once. Each
     * later round runs everything queued on the main looper, so results that background work
     * posted back are delivered, then sleeps 20 ms so that work can progress.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds an ordered map from alternating keys and values: item("code", "2") gives {code=2},
     * and item("a", "1", "b", "2") keeps a before b. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException when the last key's value is read.
     */
    private static Map<String, Object> item(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private StubServer server;

    /** A signed-in user on wifi; lesson 6001 is a v5 OCS lesson with questions, notes and a discussion. */
    @Before
    public void setUp() {
        server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(52, "学生", "token-52"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected wifi network; the first test expects the v5 lesson to start
        // playing at once on wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OcsEndpoints.putUserSign(server, "52", "sign-52");
        OCSManagerTest.putCloudLesson(server, 6001, 21);
        // Robolectric's media player fails on a data source it has no media info for, so the
        // lesson audio URL is registered with a 90000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/index.hjmp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ocsVersion", "5");
        info.put("lessonName", "第二课 购物");
        info.put("learningUserCount", "41");
        info.put("ocsV5Id", "9001");
        info.put("activeFunctionModels", List.of(item("code", "2"), item("code", "11")));
        // The answers are stored by lesson id, so the page's request for lesson 6001 gets this
        // map. The third test edits this same map in place before it opens the page.
        LessonEndpoints.lessonPage(server, "ocsInfo").put("6001", info);
        LessonEndpoints.lessonPage(server, "questions").put("6001", List.of(item("questionId", "q1", "userName", "小王", "question", "多少钱怎么说？")));
        LessonEndpoints.lessonPage(server, "notes").put("6001", List.of(item("noteId", "n1", "userName", "小李", "noteContent", "いくら")));
        // Cleared so each test starts with no barrages for this lesson, since the second and third
        // tests both add to this list.
        OcsEndpoints.barrages(server, "class_ocs", "9001").clear();
    }

    /** Opened as the lesson list opens a lesson: the detail, questions and notes show, and the v5 lesson plays at once on wifi. */
    @Test
    public void theLessonPageShowsItsDetailAndPlays() throws Exception {
        // Opens the page the way the lesson list does. LessonRouter starts it from a plain
        // activity, and the test builds OcsLessonDetailActivity from the exact intent that was
        // started, so the page reads the router's own extras.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LessonRouter.openLessonView(list, "401", "6001", null, "智能班_课程大纲");
        ActivityController<OcsLessonDetailActivity> controller =
                Robolectric.buildActivity(OcsLessonDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        final OcsLessonDetailActivity page = controller.get();
        // The title appears only after the ocsInfo load has been applied, so this wait comes
        // before the count is checked.
        waitFor(() -> "第二课 购物".equals(((TextView) page.findViewById(R.id.tv_lesson_title)).getText().toString()));
        // The server sends a learning count of 41, and the page is expected to show 42.
        assertEquals("42", ((TextView) page.findViewById(R.id.tv_learning_count)).getText().toString());
        final RecyclerView questions = page.findViewById(R.id.rv_question);
        final RecyclerView notes = page.findViewById(R.id.rv_note);
        waitFor(() -> questions.getAdapter().getItemCount() == 1 && notes.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_question_container).getVisibility());
        // Playback begins only after the registered media has been prepared, so the test waits
        // rather than asserting at once. Once the lesson is playing, the cover over the player is
        // expected to be gone.
        waitFor(() -> PlaybackController.getInstance().isPlaying());
        assertEquals(View.GONE, page.findViewById(R.id.fl_cover).getVisibility());
        controller.pause().stop().destroy();
    }

    /** The discussion tab lists the lesson's bullet comments and sends a new one to the barrage service. */
    @Test
    public void theDiscussionTabSendsABulletComment() throws Exception {
        OcsEndpoints.StoredBarrage first = new OcsEndpoints.StoredBarrage();
        first.content = "大家好";
        first.userId = 7;
        OcsEndpoints.barrages(server, "class_ocs", "9001").add(first);
        // the player's own barrage (on by default) would take over the one barrage service the page sends to
        RuntimeEnvironment.getApplication().getSharedPreferences("player", Context.MODE_PRIVATE).edit().putBoolean("barrage_52_401", false).commit();
        ActivityController<OcsLessonDetailActivity> controller = Robolectric.buildActivity(OcsLessonDetailActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), OcsLessonDetailActivity.class)
                        .putExtra("param_class_id", "401").putExtra("param_lesson_id", "6001")).setup();
        final OcsLessonDetailActivity page = controller.get();
        final StaticTabLayout tabs = page.findViewById(R.id.static_tab_layout);
        // A count text ending in 1 shows that the one stored barrage has loaded.
        waitFor(() -> tabs.getCountText().endsWith("1"));
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView bullets = page.findViewById(R.id.rv_bullet);
        waitFor(() -> bullets.getAdapter().getItemCount() == 1);

        // Tapping the input box opens the send dialog as a child of the discussion fragment, so
        // that fragment is looked up first. The loop keeps the last DiscussFragment it meets.
        page.findViewById(R.id.et_input_box).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DiscussFragment discuss = null;
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscussFragment) {
                discuss = (DiscussFragment) f;
            }
        }
        SendBulletDialogFragment dialog = (SendBulletDialogFragment) discuss.getChildFragmentManager().findFragmentByTag(SendBulletDialogFragment.TAG);
        ((EditText) dialog.getView().findViewById(R.id.et_bullet_input)).setText("我也来了");
        dialog.getView().findViewById(R.id.tv_bullet_send).performClick();
        // The comment is sent asynchronously, so the test waits for the stored list to grow from
        // one to two. It then checks that the new entry has the typed text and the signed-in
        // user's id, 52.
        waitFor(() -> OcsEndpoints.barrages(server, "class_ocs", "9001").size() == 2);
        assertEquals("我也来了", OcsEndpoints.barrages(server, "class_ocs", "9001").get(1).content);
        assertEquals(52, OcsEndpoints.barrages(server, "class_ocs", "9001").get(1).userId);
        assertTrue(bullets.getAdapter().getItemCount() >= 2);
        controller.pause().stop().destroy();
    }

    /** Comments only later in an old (download-first) lesson: the tab says how many will show while it plays. */
    @Test
    public void commentsOnlyLaterInTheLessonAreAnnounced() throws Exception {
        // Turns lesson 6001 into a version 3 lesson whose courseware id, 9001, is the same id its
        // barrages are stored under.
        Map<String, Object> info = LessonEndpoints.<Map<String, Object>>lessonPage(server, "ocsInfo").get("6001");
        info.put("ocsVersion", "3");
        info.put("coursewareV3Id", "9001");
        // Both barrages are timed after the start, at 65000 ms and 200000 ms, so the page has none
        // to show at the beginning and must say that they come later.
        for (long time : new long[]{65000, 200000}) {
            OcsEndpoints.StoredBarrage b = new OcsEndpoints.StoredBarrage();
            b.content = "第" + time + "毫秒";
            b.time = time;
            OcsEndpoints.barrages(server, "class_ocs", "9001").add(b);
        }
        ActivityController<OcsLessonDetailActivity> controller = Robolectric.buildActivity(OcsLessonDetailActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), OcsLessonDetailActivity.class)
                        .putExtra("param_class_id", "401").putExtra("param_lesson_id", "6001")).setup();
        final OcsLessonDetailActivity page = controller.get();
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
        final StaticTabLayout tabs = page.findViewById(R.id.static_tab_layout);
        // The null check covers the time before the discussion page's view exists. A count ending
        // in 2 together with the empty view means both barrages loaded and both were placed later
        // in the lesson.
        waitFor(() -> tabs.getCountText().endsWith("2") && page.findViewById(R.id.ll_zero_discuss_empty) != null
                && page.findViewById(R.id.ll_zero_discuss_empty).getVisibility() == View.VISIBLE);
        assertEquals("还没有人在开头发言，播放时可看到2条讨论", ((TextView) page.findViewById(R.id.tv_discuss_count)).getText().toString());
        assertEquals("本课需下载后学习", ((TextView) page.findViewById(R.id.tv_lesson_name)).getText().toString());
        controller.pause().stop().destroy();
    }
}
