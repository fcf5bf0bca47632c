/*
 * Opens the kids lesson detail through its start method, against stub lesson details keyed
 * classId:lessonId. It then checks the formatted begin time, the description passed to start and
 * the rebook button. Tapping that button shows a confirmation dialog, and its OK must start the
 * kids reservation page with the lesson's id and name. A second detail with no teacher must still
 * show the time and the button.
 */
package com.quavivik.hjclass.kids;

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
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;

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

/** The kids lesson detail: its time shows; a lesson that can be booked again asks first and opens the kids' reservation page. */
@RunWith(RobolectricTestRunner.class)
public class KidsClassDetailActivityTest {

    /**
     * Idles the looper and sleeps for up to 200 rounds of 25 ms. On timeout it returns silently
     * and leaves the following assertions to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Starts the detail from a plain caller with the fixed values kr1, "2" and a description. The
     * activity is built from the captured intent, so its extras are exactly those start set.
     */
    private static Activity open(String classId, String lessonId) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        KidsClassDetailActivity.start(caller, classId, lessonId, "kr1", "2", "认识动物");
        return Robolectric.buildActivity(KidsClassDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aLessonToBookAgainOpensTheKidsReservationPage() throws Exception {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("lessonName", "动物园");
        detail.put("canReserveAgain", true);
        detail.put("liveLearning", Map.of("beginTime", "2030-05-01 19:00:00", "status", 2,
                "teacherInfo", Map.of("teacherId", 5, "teacherName", "Amy", "nationality", "美国")));
        // The stub looks up details by classId and lessonId joined with a colon, so this entry
        // answers open("kc1", "kl1").
        KidsspokenEndpoints.kidsClassDetails(StubServer.shared()).put("kc1:kl1", detail);

        Activity page = open("kc1", "kl1");
        TextView time = page.findViewById(R.id.tv_class_name);
        waitFor(() -> time.getText().length() > 0);
        // The begin time 2030-05-01 19:00:00 is shown as month, day, hour and minute, dropping the
        // year and seconds.
        assertEquals("05月01日 19:00", time.getText().toString());
        // The description shown is the one passed to start in open, not the lesson name from the
        // server.
        assertEquals("认识动物", ((TextView) page.findViewById(R.id.tv_class_description)).getText().toString());
        TextView button = page.findViewById(R.id.tv_btn_reserve_reserve_detail);
        // canReserveAgain true gives the rebook label.
        assertEquals("重新预约", button.getText().toString());

        button.performClick();
        // The click shows a dialog first; nothing is started until its OK is pressed.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // OK is found by its text anywhere under the dialog's decor view.
        clickText(ask.getWindow().getDecorView(), "OK");
        Intent reserve = shadowOf(page).getNextStartedActivity();
        assertEquals(KidsReserveActivity.class.getName(), reserve.getComponent().getClassName());
        // The lesson name here comes from the server detail, and the is_kids extra must be true.
        assertEquals("kl1", reserve.getStringExtra("lessonId"));
        assertEquals("动物园", reserve.getStringExtra("lessonName"));
        assertTrue(reserve.getBooleanExtra("is_kids", false));
    }

    @Test
    public void aLessonWithNoTeacherYetStillShows() throws Exception {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("lessonName", "颜色");
        detail.put("canReserveAgain", true);
        // liveLearning has no teacherInfo key at all here, so the detail must cope with its
        // absence.
        detail.put("liveLearning", Map.of("beginTime", "2030-06-01 19:00:00", "status", 2));
        KidsspokenEndpoints.kidsClassDetails(StubServer.shared()).put("kc2:kl2", detail);

        Activity page = open("kc2", "kl2");
        TextView time = page.findViewById(R.id.tv_class_name);
        waitFor(() -> time.getText().length() > 0);
        assertEquals("06月01日 19:00", time.getText().toString());
        TextView button = page.findViewById(R.id.tv_btn_reserve_reserve_detail);
        // Without a teacher the button stays visible and keeps the rebook label.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("重新预约", button.getText().toString());
    }

    /**
     * Depth-first search for the first TextView whose text equals the string. It answers that
     * view's performClick result, or false if no view matched; when a match's click returns false,
     * the search goes on among the remaining siblings.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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
