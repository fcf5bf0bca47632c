/*
 * Seeds a HiTalk test lesson into the shared StubServer and opens HiTalkClassDetailActivity
 * through its start method, as the class list does, then waits for the detail card to appear. One
 * test checks the title, the tip, and that the button dials the lesson's service phone. The other
 * opens an id the server does not hold and checks that the card stays hidden.
 */
package com.quavivik.hjclass.classdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.HjdataEndpoints;
import stubserver.StubServer;

/** The HiTalk demo-class detail, opened as the class list's lesson cards open it. */
@RunWith(RobolectricTestRunner.class)
public class HiTalkClassDetailActivityTest {

    /**
     * Starts the detail screen through HiTalkClassDetailActivity.start on a throwaway activity and
     * builds it from the recorded Intent. It then polls up to 50 times at 100 ms (about 5 s) until
     * the card is visible, and returns either way, so the unknown-lesson test waits the full time
     * before it sees GONE.
     */
    private static Activity open(String lessonId, int startStatus) throws InterruptedException {
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        HiTalkClassDetailActivity.start(starter, lessonId, startStatus, 1, HiTalkClassDetailActivity.FROM_MYCLASS);
        Intent intent = shadowOf(starter).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(HiTalkClassDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && detail.findViewById(R.id.card_hitalk_detail).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return detail;
    }

    @Test
    public void aMissedDemoLessonOffersToCallTheServicePhone() throws Exception {
        Map<String, Object> lesson = new LinkedHashMap<>();
        lesson.put("lessonId", "L1");
        lesson.put("projectId", "p");
        lesson.put("scheduleName", "口语体验课");
        // buttonType "1" and servicePhoneNo feed the button checked at the end, which must start
        // ACTION_DIAL with tel: followed by that number.
        lesson.put("startStatus", 7);
        lesson.put("beginTime", "2026-12-20 19:00:00");
        lesson.put("endTime", "2026-12-20 19:30:00");
        lesson.put("teacherNickName", "王老师");
        lesson.put("buttonType", "1");
        lesson.put("servicePhoneNo", "4000000000");
        HjdataEndpoints.putTestLesson(StubServer.shared(), "L1", lesson);

        // The status passed to start matches the server's startStatus of 7.
        Activity detail = open("L1", 7);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.card_hitalk_detail).getVisibility());
        assertEquals("口语体验课", ((TextView) detail.findViewById(R.id.tv_hitalk_title)).getText().toString());
        // a demo lesson the user missed (7) says so and offers to contact the teacher
        assertEquals("未完成测试", ((TextView) detail.findViewById(R.id.tv_hitalk_tip)).getText().toString());

        Button button = detail.findViewById(R.id.btn_hitalk);
        button.performClick();
        // The dial Intent is read from the application's shadow rather than from the detail
        // activity's.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void anUnknownLessonLeavesTheCardHidden() throws Exception {
        // No lesson is stored for "nope", so the card never becomes visible.
        Activity detail = open("nope", 0);
        assertEquals(View.GONE, detail.findViewById(R.id.card_hitalk_detail).getVisibility());
    }
}
