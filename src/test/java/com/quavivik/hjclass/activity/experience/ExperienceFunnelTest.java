/*
 * Robolectric tests that drive the free-trial funnel screens against the shared StubServer. Each
 * test seeds the server's experience data, builds a screen from the intent its static starter
 * records, then polls the main looper until the asynchronous load fills the list. The tests then
 * check the next started activity and its extras, a cache entry, what signing in or out does, and
 * how the screen behaves offline. Seeding adds to the server's class collection without clearing
 * it first, so rows are found by name rather than by position.
 */
package com.quavivik.hjclass.activity.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.adapter.model.ExperienceIndexModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import common.GuidePreferences;
import common.PrefKeys;
import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExperienceFunnelTest {

    /**
     * Polls for up to 10 seconds of wall-clock time. Each round first drains the tasks queued on
     * the paused main looper, so results posted from background loads reach the views. It then
     * checks the condition and sleeps 20 ms. If the condition never holds, it throws an
     * AssertionError, so a stalled load fails the test instead of hanging it.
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

    /** The free classes list from the server; a row opens that class's experience index. */
    @Test
    public void indexListsTheFreeClassesAndOpensOne() throws Exception {
        // One row of the free-class index response. class_id is an int and student_count a string;
        // the test later expects the id back as the string extra "921", so the screen turns the
        // number into text.
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("class_id", 921);
        c.put("class_name", "韩语发音体验课");
        c.put("student_count", "35");
        ClasshomeEndpoints.experienceClasses(StubServer.shared()).add(c);

        // A bare host activity only gives the static starter a context. The real screen is then
        // built from the exact intent the starter recorded, so a missing extra would show up here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExperienceIndexActivity.startExperienceIndexActivity(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        final ExperienceIndexActivity a = Robolectric.buildActivity(ExperienceIndexActivity.class, open).setup().get();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.courseListView)).getRefreshableView();
        // Waits until the adapter holds more items than the pull-to-refresh list's header and
        // footer views, which means at least one data row has arrived.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The scan keeps the last matching adapter position. It stays -1 if no item is an
        // ExperienceIndexModel with this name, and the assertion below then fails.
        int index = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ExperienceIndexModel && "韩语发音体验课".equals(((ExperienceIndexModel) item).class_name)) {
                index = i;
            }
        }
        assertTrue(index >= 0);
        // The adapter position counts header views, so they are subtracted before tapping. For
        // example, with one header and the class at adapter index 1, index 0 is passed.
        RowTap.tap(list, index - list.getHeaderViewsCount());
        Intent intro = shadowOf(a).getNextStartedActivity();
        assertEquals(ExperienceIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("921", intro.getStringExtra("classID"));
        assertEquals("韩语发音体验课", intro.getStringExtra("className"));
        assertNotNull(o.CacheManager.getInstance().get("ExperienceIndexActivity"));

        // A sign-in closes the index.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(62, "学生", "token-62"));
        // A single idle delivers whatever the login posted to the main thread before the index is
        // checked for finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    /** The class's free lessons and progress show; at the buy step the order needs sign-in and goes to order confirmation. */
    @Test
    public void introShowsTheLessonsAndBuyingNeedsSignIn() throws Exception {
        // The two lessons of the detail response. The lesson list must later hold exactly these
        // two rows plus its header and footer views.
        Map<String, Object> l1 = new LinkedHashMap<>();
        l1.put("lesson_id", 5001);
        l1.put("lesson_name", "第一课，发音");
        Map<String, Object> l2 = new LinkedHashMap<>();
        l2.put("lesson_id", 5002);
        l2.put("lesson_name", "第二课");
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("formal_class_id", "931");
        detail.put("class_name", "韩语入门");
        detail.put("my_progress", 40);
        detail.put("classmate_progress", 65);
        detail.put("lessons", Arrays.asList(l1, l2));
        // The detail is keyed by the trial class id "930", while formal_class_id "931" is the paid
        // class. The order screen must carry 931, which tells the two ids apart.
        ClasshomeEndpoints.experienceIndex(StubServer.shared()).put("930", detail);
        // Signing out first makes the first buy click go to login instead of the order.
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExperienceIntroActivity.start(host, "930", "韩语体验");
        Intent open = shadowOf(host).getNextStartedActivity();
        final ExperienceIntroActivity a = Robolectric.buildActivity(ExperienceIntroActivity.class, open).setup().get();
        // The title comes from the className extra given to start, not from the server's
        // class_name "韩语入门".
        assertEquals("韩语体验", ((TextView) a.findViewById(R.id.header_mid_ib)).getText().toString());
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.ptrv_experience_classindex_lessons)).getRefreshableView();
        // Waits for an exact count: the 2 lessons plus header and footer views. This catches both
        // a missing lesson and a duplicated one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        // my_progress 40 is shown as the text "40%".
        assertEquals("40%", ((TextView) a.findViewById(R.id.tv_experience_classindex_my_progress)).getText().toString());

        // The funnel's buy step, as kept for this class once all lessons were learned and shared.
        GuidePreferences.getInstance(a).putBoolean(PrefKeys.buyFlagKey("930"), true);
        // With the buy flag set for class 930, this button acts as the buy step.
        a.findViewById(R.id.tv_experience_classindex_get_more_or_buy).performClick();
        // Login is started on the application context, so it is read from the application's
        // shadow. The activity's own queue then stays empty, which confirms no order screen opened
        // while signed out.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.quavivik.account.app.LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // After signing in, the same button starts order confirmation directly from the activity.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(61, "学生", "token-61"));
        a.findViewById(R.id.tv_experience_classindex_get_more_or_buy).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(com.quavivik.hjclass.activity.ordercenter.OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The order carries formal_class_id "931", not the trial id "930".
        assertEquals("931", order.getStringExtra("class_id"));
    }

    /** Offline, the index shows the list kept from the last good answer, without asking the server. */
    @Test
    public void offlineIndexShowsTheKeptList() throws Exception {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("class_id", 941);
        c.put("class_name", "泰语体验课");
        ClasshomeEndpoints.experienceClasses(StubServer.shared()).add(c);
        // This first, online screen fills the list the app keeps. Its row count is the reference
        // the offline screen must match.
        final ListView online = ((PullToRefreshListView) Robolectric.buildActivity(ExperienceIndexActivity.class).setup().get()
                .findViewById(R.id.courseListView)).getRefreshableView();
        waitFor(() -> RowTap.rows(online) > 0);
        // The request count is recorded so the offline screen can be shown to send no new index
        // request.
        int asked = StubServer.shared().requestsTo("/api/experience/index").size();

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ExperienceIndexActivity a = Robolectric.buildActivity(ExperienceIndexActivity.class).setup().get();
        // A single idle is used instead of waitFor: the kept list must appear without waiting on
        // any network answer.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.courseListView)).getRefreshableView();
        assertEquals(RowTap.rows(online), RowTap.rows(list));
        assertEquals(asked, StubServer.shared().requestsTo("/api/experience/index").size());
    }

    /** A class the server does not know shows the error view (tap to retry). */
    @Test
    public void unknownClassShowsTheErrorView() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The two-argument start gives no class name, and the id is one the server has no detail
        // for.
        ExperienceIntroActivity.start(host, "no-such-class");
        final ExperienceIntroActivity a = Robolectric.buildActivity(ExperienceIntroActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits until the error prompt becomes visible. The lesson list must then hold no data
        // rows.
        waitFor(() -> a.findViewById(R.id.running_prompt_ll).getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, RowTap.rows(((PullToRefreshListView) a.findViewById(R.id.ptrv_experience_classindex_lessons)).getRefreshableView()));
    }
}
