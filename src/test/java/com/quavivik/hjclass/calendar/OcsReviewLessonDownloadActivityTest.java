/*
 * Stores a download record for one lesson in the content provider, then opens
 * OcsReviewLessonDownloadActivity with two lessons through its start method. It checks each row's
 * play or download label and the Intent that tapping a row starts. The download state appears
 * asynchronously, so the test polls the main looper until the first row shows it. The user logs in
 * inside the test and is logged out after it.
 */
package com.quavivik.hjclass.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.OcsReviewLessonBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import common.ClassProviderUris;

/** The review-lesson list of a live class, opened as the kids class detail opens it. */
@RunWith(RobolectricTestRunner.class)
public class OcsReviewLessonDownloadActivityTest {

    @After
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a bean with only the id and name that the rows read.
     */
    private static OcsReviewLessonBean lesson(String id, String name) {
        OcsReviewLessonBean bean = new OcsReviewLessonBean();
        ReflectionHelpers.setField(bean, "ocsLessonId", id);
        bean.lessonName = name;
        return bean;
    }

    @Test
    public void showsTheDownloadStateAndOpensALesson() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(7, "学生", "t"));
        // The record's user_id, class_id and lesson_id match the logged-in user 7, the class 12
        // passed to start, and lesson r1, so the record applies to r1 alone.
        ContentValues done = new ContentValues();
        done.put("user_id", "7");
        done.put("class_id", "12");
        done.put("lesson_id", "r1");
        done.put("download_status", 305);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ClassProviderUris.DOWNLOAD_URI, done);

        ArrayList<OcsReviewLessonBean> lessons = new ArrayList<>();
        lessons.add(lesson("r1", "回顾课一"));
        lessons.add(lesson("r2", "回顾课二"));
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        // start records an Intent on the starter instead of opening the screen, and
        // getNextStartedActivity hands that Intent back.
        OcsReviewLessonDownloadActivity.start(starter, "12", lessons, "test");
        Intent intent = shadowOf(starter).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(OcsReviewLessonDownloadActivity.class, intent).setup().get();

        ListView list = screen.findViewById(R.id.content_list_view);
        View first = null;
        // Up to 50 rounds of 50 ms (about 2.5 s). Each round sleeps for background work, runs the
        // queued main-thread tasks, binds row 0 afresh, and stops once it reads 播放.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            first = list.getAdapter().getView(0, null, list);
            if ("播放".contentEquals(((TextView) first.findViewById(R.id.widget_ocs_review_lesson)).getText())) {
                break;
            }
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("播放", ((TextView) first.findViewById(R.id.widget_ocs_review_lesson)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        // r2 has no download record, so its row shows 下载.
        assertEquals("下载", ((TextView) second.findViewById(R.id.widget_ocs_review_lesson)).getText().toString());

        // The tap lands on the row's date view, and the Intent it starts must name the detail
        // activity and carry r1 as param_lesson_id.
        first.findViewById(R.id.tv_ocs_review_lesson_date).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.quavivik.hjclass.activity.OcsLessonDetailActivity", open.getComponent().getClassName());
        assertEquals("r1", open.getStringExtra("param_lesson_id"));
    }
}
