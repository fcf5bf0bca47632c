/*
 * Opens KidsReserveDetailActivity on a reservation seeded into class dc7's lesson list on the
 * shared StubServer, and waits for it to load. It checks the displayed name, start time, teacher
 * and button label. It then taps the re-booking button, accepts the question dialog, and checks
 * the intent started for KidsReserveActivity.
 */
package com.quavivik.hjclass.kids.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** A kids reservation's detail: the lesson, time and teacher show; booking again asks first and opens the kids' reservation page. */
@RunWith(RobolectricTestRunner.class)
public class KidsReserveDetailActivityTest {

    /**
     * Bounded wait of up to 200 rounds of main-looper idle plus a 25 ms sleep. It returns silently
     * on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void bookTheLessonAgain() throws Exception {
        Map<String, Object> lesson = new LinkedHashMap<>();
        lesson.put("lessonId", "dl7");
        lesson.put("lessonName", "水果");
        lesson.put("lessonDesc", "认识水果");
        lesson.put("beginTime", "2030-07-01 18:00:00");
        lesson.put("canReserveAgain", true);
        // A cancelled reservation with canReserveAgain true is what makes the button show the
        // re-booking label.
        lesson.put("reserveStatus", "cancel");
        lesson.put("teacherInfo", Map.of("teacherId", "t7", "teacherName", "Lily", "nationality", "中国"));
        // This id must match the reservation id passed to start() below.
        lesson.put("reservationId", "dr7");
        KidsspokenEndpoints.kidsLessons(StubServer.shared(), "dc7").add(lesson);

        Activity caller = Robolectric.setupActivity(Activity.class);
        KidsReserveDetailActivity.start(caller, "dc7", "dl7", "dr7");
        Activity page = Robolectric.buildActivity(KidsReserveDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.tv_lesson_name_kids_reserve_detail);
        // The name field stays empty until the detail has loaded.
        waitFor(() -> name.getText().length() > 0);
        // The name field shows lessonDesc, not lessonName.
        assertEquals("认识水果", name.getText().toString());
        // The month, day and hour:minute of "2030-07-01 18:00:00" are kept; the year and seconds
        // are dropped.
        assertEquals("07月01日 18:00", ((TextView) page.findViewById(R.id.tv_lesson_start_time_kids_reserve_detail)).getText().toString());
        assertEquals("Lily", ((TextView) page.findViewById(R.id.tv_teacher_name_kids_reserve_detail)).getText().toString());
        assertEquals("重新预约", ((TextView) page.findViewById(R.id.tv_btn_reserve_reserve_detail)).getText().toString());

        page.findViewById(R.id.rl_btn_reserve_reserve_detail).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // clickText returns false when no clickable view with that text exists, so this assertion
        // also proves the button was found.
        assertTrue(clickText(ask.getWindow().getDecorView(), "确定"));
        Intent reserve = shadowOf(page).getNextStartedActivity();
        assertEquals(KidsReserveActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("dl7", reserve.getStringExtra("lessonId"));
        // The reservation page is opened in its kids mode, for the same lesson id.
        assertTrue(reserve.getBooleanExtra("is_kids", false));
    }

    /**
     * Depth-first search that clicks the first TextView with exactly this text that also has a
     * click listener, so a plain label with the same text is skipped. It returns performClick's
     * result, or false if nothing matched.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
