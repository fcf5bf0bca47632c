/*
 * Serves a stage-test detail from the stub server with live status 3, a room location and a
 * cancellable reservation. It opens the test detail through its start method and checks its name,
 * status text and cancel button once the name has loaded. Clicking the go button must pass the
 * location id on to LiveRoomNavigator, where it is read back from lastRoomId.
 */
package com.quavivik.hjclass.kids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import o.LiveRoomNavigator;
import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The kids stage-test detail: a test about to start shows so, offers cancelling, and its button enters the test's room. */
@RunWith(RobolectricTestRunner.class)
public class KidsTestDetailActivityTest {

    /**
     * The same bounded poll as in the other tests: at most about 5 seconds, and no failure of its
     * own.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aTestAboutToStartEntersItsRoom() throws Exception {
        Map<String, Object> live = new LinkedHashMap<>();
        live.put("status", 3);
        // The location id is served as a number but expected back later as the string 4711.
        live.put("locationId", 4711);
        live.put("beginTime", "2030-06-01 10:00:00");
        live.put("teacherInfo", Map.of("id", 3, "teacherName", "Kate"));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("lessonName", "Level 2 阶段测试");
        detail.put("lessonType", 1);
        // canCancelReserve true is what the cancel label checked below depends on.
        detail.put("canCancelReserve", true);
        detail.put("liveLearning", live);
        // The key kt1:ktl1 matches the class and lesson ids passed to start below.
        KidsspokenEndpoints.kidsClassDetails(StubServer.shared()).put("kt1:ktl1", detail);

        Activity caller = Robolectric.setupActivity(Activity.class);
        KidsTestDetailActivity.start(caller, "kt1", "ktl1", "ktr1");
        Activity page = Robolectric.buildActivity(KidsTestDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.tv_lesson_name_kids_test_detail);
        // The name is filled only after the detail arrives, so it is the signal to start checking.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Level 2 阶段测试", name.getText().toString());
        // Live status 3 yields the about-to-start label.
        assertEquals("测试即将开始", ((TextView) page.findViewById(R.id.tv_test_status_kids_test_detail)).getText().toString());
        assertEquals("取消预约", ((TextView) page.findViewById(R.id.tv_btn_reserve_test_detail)).getText().toString());

        View go = page.findViewById(R.id.btn_go_test_kids_test_detail);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        // lastRoomId holds the id of the most recent room entry as a string.
        assertEquals("4711", LiveRoomNavigator.lastRoomId);
    }
}
