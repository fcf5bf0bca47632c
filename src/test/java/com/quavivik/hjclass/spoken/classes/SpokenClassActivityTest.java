/*
 * Tests the adult spoken class home, SpokenClassActivity, against class info and tasks put into
 * the shared stub server. open logs in user 71 and starts the activity with the class id extra,
 * and waitFor pumps the main looper until the server's answers are shown. One test clicks a task's
 * reserve button and checks the booking intent. The other checks the level-up dialog, the server's
 * update after it is confirmed, and the interest-tag page opened for a class that asks for one.
 */
package com.quavivik.hjclass.spoken.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;
import com.quavivik.hjclass.spoken.interesttag.SpokenChooseInterestTagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The adult spoken class home: its tasks load, a task's reserve button books its live lesson, and the server's gates. */
@RunWith(RobolectricTestRunner.class)
public class SpokenClassActivityTest {

    /**
     * The wait runs up to 200 rounds of a main-looper idle and a 25 ms sleep, about 5 seconds, and
     * does not fail on timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static ActivityController<SpokenClassActivity> open(String classId) {
        // Each call logs the user in again before building the activity, so every opened class is
        // seen as user 71's.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(71, "学生", "tok71"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpokenClassActivity.class);
        intent.putExtra("param_class_id", classId);
        // setup drives the activity through create, start and resume, so its server requests begin
        // right away.
        return Robolectric.buildActivity(SpokenClassActivity.class, intent).setup();
    }

    /**
     * The map stays mutable so tests can add keys. In the level-up test the server changes this
     * same map object, and the test reads it back.
     */
    private static Map<String, Object> info(String classId) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("classId", classId);
        info.put("hasLevel", true);
        info.put("level", 2);
        return info;
    }

    @Test
    public void aTaskIsShownAndItsReserveButtonBooksItsLiveLesson() throws Exception {
        StubServer server = StubServer.shared();
        // Class info on the server is keyed by class id, so "sc1" must match the id passed to
        // open.
        KidsspokenEndpoints.spokenClassInfo(server).put("sc1", info("sc1"));
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("taskId", "st1");
        task.put("lessonId", "sl1");
        task.put("taskName", "机场问路");
        task.put("liveLesson", Map.of("lessonId", "sl1", "lessonName", "机场英语"));
        KidsspokenEndpoints.spokenTasks(server, "sc1").add(task);

        SpokenClassActivity activity = open("sc1").get();
        RecyclerView list = activity.findViewById(com.quavivik.R.id.recycler_view);
        // The task row is the second child, so the wait needs at least two items and two laid-out
        // children.
        waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        // A manual measure and layout with a tall height keeps the rows laid out, so getChildAt(1)
        // returns the task row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        android.view.View row = list.getChildAt(1);
        row.findViewById(R.id.btn_reserve_spoken_task).performClick();
        Intent reserve = shadowOf(activity).getNextStartedActivity();
        assertEquals(KidsReserveActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("sc1", reserve.getStringExtra("classId"));
        assertEquals("sl1", reserve.getStringExtra("lessonId"));
        // The default is false, so this passes when is_kids is false or missing.
        assertFalse(reserve.getBooleanExtra("is_kids", false));
    }

    @Test
    public void aLevelUpIsShownUntilSeenAndATagChoiceOpensItsPage() throws Exception {
        StubServer server = StubServer.shared();
        Map<String, Object> info = info("sc2");
        info.put("isLevelUp", true);
        info.put("level", 3);
        KidsspokenEndpoints.spokenClassInfo(server).put("sc2", info);

        SpokenClassActivity activity = open("sc2").get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog levelUp = ShadowDialog.getLatestDialog();
        // The dialog text carries the level 3 set in the class info.
        assertEquals("恭喜你升到 Level 3", ((TextView) levelUp.findViewById(R.id.tv_level_spoken_level_up)).getText().toString());
        levelUp.findViewById(R.id.btn_ok_spoken_level_up).performClick();
        // This is the same map object that was put on the server, so the confirm button's request
        // is seen here once isLevelUp turns false.
        waitFor(() -> Boolean.FALSE.equals(info.get("isLevelUp")));
        assertEquals(false, info.get("isLevelUp"));

        Map<String, Object> other = info("sc3");
        other.put("isChooseTag", true);
        KidsspokenEndpoints.spokenClassInfo(server).put("sc3", other);
        SpokenClassActivity second = open("sc3").get();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below can still take it.
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent choose = shadowOf(second).getNextStartedActivity();
        assertNotNull(choose);
        assertEquals(SpokenChooseInterestTagActivity.class.getName(), choose.getComponent().getClassName());
        // The default is true, so this passes only if param_is_add is present and false.
        assertTrue(!choose.getBooleanExtra("param_is_add", true));
    }
}
