/*
 * Checks the trial-class intro screen against the stub class-home endpoints. For a seeded class
 * "77" it shows the title and summary. Expanding the details shows the lesson count and hides the
 * teaching-object row, and buying opens the web intro for the formal class id. An id the server
 * does not know leaves the screen on its error prompt.
 */
package com.quavivik.hjclass.activity.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassExperienceIntroActivityTest {

    /**
     * Polls up to 10 s of wall-clock time. Each round runs pending main-looper tasks before
     * checking, so results posted back from the network reach the views, then sleeps 20 ms. A
     * timeout throws AssertionError "timed out", and exceptions from the condition pass straight
     * up.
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

    private static ClassExperienceIntroActivity open(String classId) {
        // As the experience centre list opens it: the class id under "class_id".
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ClassExperienceIntroActivity.class);
        it.putExtra("class_id", classId);
        // setup() runs the screen through creation to resumed, which starts the detail request.
        ActivityController<ClassExperienceIntroActivity> c = Robolectric.buildActivity(ClassExperienceIntroActivity.class, it);
        return c.setup().get();
    }

    /** The intro loads from the server; 详情 shows the sections; 购买 opens the formal class page. */
    @Test
    public void showsTheTrialClassAndOpensTheFormalClass() throws Exception {
        StubServer server = StubServer.shared();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("class_name", "日语入门体验课");
        d.put("summary", "零基础五十音");
        d.put("class_formal_id", "501");
        // total_lesson_num 3 becomes the plan text "共3节课" once the details are expanded.
        d.put("total_lesson_num", 3);
        d.put("teacher_name", "王老师");
        ClasshomeEndpoints.putClassDetail(server, "77", d);

        final ClassExperienceIntroActivity a = open("77");
        // The main content only becomes visible after the detail has loaded.
        waitFor(() -> a.findViewById(R.id.class_intro_home_relativelayout).getVisibility() == View.VISIBLE);
        assertEquals("日语入门体验课", ((TextView) a.findViewById(R.id.header_mid_ib)).getText().toString());
        assertEquals("零基础五十音", ((TextView) a.findViewById(R.id.class_intro_home_description)).getText().toString());

        a.findViewById(R.id.class_intro_home_down).performClick();
        // Running the main looper lets the expand action finish before the plan text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("共3节课", ((TextView) a.findViewById(R.id.class_intro_home_plan_description)).getText().toString());
        // No teaching-object field is seeded, so that row is hidden as GONE.
        assertEquals(View.GONE, a.findViewById(R.id.class_intro_home_teach_object_layout).getVisibility());

        a.findViewById(R.id.class_intro_home_buy).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebClassIntroActivity.class.getName(), next.getComponent().getClassName());
        // class_formal_id "501" becomes the web intro's class id extra, not the trial class's
        // "77".
        assertEquals("501", next.getStringExtra(WebClassIntroActivity.EXTRA_CLASS_ID));
    }

    /** A class the server does not know leaves the error state with its retry. */
    @Test
    public void unknownClassShowsTheErrorState() throws Exception {
        // StubServer.shared() is called only for its effect; its return value is not used.
        StubServer.shared();
        final ClassExperienceIntroActivity a = open("does-not-exist");
        waitFor(() -> a.findViewById(R.id.running_prompt_ll).getVisibility() == View.VISIBLE);
        // Anything but VISIBLE passes, so GONE or INVISIBLE content both count.
        assertTrue(a.findViewById(R.id.class_intro_home_relativelayout).getVisibility() != View.VISIBLE);
    }
}
