/*
 * Drives LiveLessonIntensivePackageActivity against the shared stub server under Robolectric. Each
 * test seeds the stub's "package" map, starts the page and polls the main looper until the list
 * appears or the page finishes. setUp signs in user 41, and tearDown clears the map and signs out,
 * so a package seeded by one test does not carry into the next. find locates a row by its text,
 * and waitFor advances the main looper in small steps until a condition holds or ten seconds pass.
 */
package com.quavivik.hjclass.activity.livelesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

/** The intensive package of a reserved live lesson: its contents listed, a lesson row opens the lesson. */
@RunWith(RobolectricTestRunner.class)
public class LiveLessonIntensivePackageActivityTest {

    /**
     * The shared instance from StubServer.shared(), so the maps it holds outlive a single test and
     * need the clearing in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(41, "学生", "token-41"));
    }

    @After
    public void tearDown() {
        ClasshomeEndpoints.homePage(server, "package").clear();
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsThePackageAndOpensALesson() throws Exception {
        Map<String, Object> lesson = new LinkedHashMap<>();
        lesson.put("contentKey", "l7");
        lesson.put("contentName", "敬语练习");
        lesson.put("contentType", 1);
        lesson.put("complexity", 2);
        Map<String, Object> pkg = new LinkedHashMap<>();
        pkg.put("packageName", "第三课强化包");
        pkg.put("packageStatus", 0);
        pkg.put("items", Arrays.asList(lesson));
        // The package is filed under reservation id r9, the id the page is started with below; the
        // single item's contentKey l7 is what the lesson page is expected to receive.
        ClasshomeEndpoints.homePage(server, "package").put("r9", pkg);

        Application app = RuntimeEnvironment.getApplication();
        // start is given the application as its context, so the intent it fires is read back from
        // the application's shadow and not from an activity.
        LiveLessonIntensivePackageActivity.Companion.start(app, "41", "r9", 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        final LiveLessonIntensivePackageActivity activity =
                Robolectric.buildActivity(LiveLessonIntensivePackageActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(list, "敬语练习") != null;
            }
        });
        // Visibility is polled separately once the row text is found, and the assertions below run
        // only after both conditions hold.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(find(list, "中等") != null);

        // find returns the view two levels above the matched text, so the click goes to the row
        // and not to the TextView itself.
        find(list, "敬语练习").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quavivik.hjclass.activity.OcsLessonDetailActivity", opened.getComponent().getClassName());
        // The lesson id extra carries the item's contentKey, not its display name.
        assertEquals("l7", opened.getStringExtra("param_lesson_id"));
    }

    @Test
    public void aReservationWithoutPackageClosesThePage() throws Exception {
        // The intent is built by hand with reservation id "none", which has no entry in the stub's
        // package map.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveLessonIntensivePackageActivity.class)
                .putExtra(LiveLessonIntensivePackageActivity.PARAM_CLASS_ID, "41")
                .putExtra(LiveLessonIntensivePackageActivity.PARAM_RESERVATION_ID, "none");
        final LiveLessonIntensivePackageActivity activity =
                Robolectric.buildActivity(LiveLessonIntensivePackageActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page is expected to finish itself when there is no package; if it never
                // does, waitFor fails the test by timeout.
                return activity.isFinishing();
            }
        });
    }

    /**
     * Depth-first search in child order: the first TextView whose text equals the given string
     * wins, and its grandparent is returned, so a TextView inside a layout inside a list row
     * yields the row. It returns null when nothing matches, which the polling callers read as "not
     * yet".
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (View) ((View) v.getParent()).getParent();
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

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, ten seconds from now. Each round idles the main looper
        // by 16 ms, checks the condition, then sleeps 20 ms so work on other threads can progress.
        // The condition is only checked after an idle step, so even a condition that is already
        // true costs one step. On timeout an AssertionError fails the test instead of letting it
        // hang.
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
}
