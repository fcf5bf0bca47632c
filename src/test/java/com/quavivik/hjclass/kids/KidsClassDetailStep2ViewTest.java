/*
 * Builds the live step view of a kids lesson from a Gson-parsed model whose live status is 5 and
 * whose feedback has score 4 and a link. It then checks the score text, the ended-class label and
 * a disabled right-hand state. Clicking the score must start a page carrying the feedback link as
 * its URL.
 */
package com.quavivik.hjclass.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.KidsClassDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live step of an ended kids lesson shows the teacher's score, which opens the feedback page. */
@RunWith(RobolectricTestRunner.class)
public class KidsClassDetailStep2ViewTest {

    @Test
    public void givenFeedbackOpensItsPage() {
        // Gson's fromJson(String) parses leniently, which accepts the unquoted keys and
        // single-quoted strings used here.
        KidsClassDetailModel model = new Gson().fromJson("{classId:31,lessonId:7,liveLearning:{status:5,"
                + "teacherInfo:{teacherId:9,teacherName:'Ann',nationality:'中国'},"
                + "feedBack:{status:2,score:4,link:'http://127.0.0.1/feedback/7'}}}", KidsClassDetailModel.class);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        KidsClassDetailStep2View step = new KidsClassDetailStep2View(activity);
        step.setData(model);

        TextView feedback = step.findViewById(R.id.tv_teacher_name_kids_teacher_feedback);
        // Score 4 is shown with the 分 suffix, giving 4分.
        assertEquals("4分", feedback.getText().toString());
        assertEquals("已下课", ((TextView) step.findViewById(R.id.tv_live_class_state)).getText().toString());
        assertFalse(step.findViewById(R.id.tv_live_class_right_states).isEnabled());

        feedback.performClick();
        // The started intent carries the feedback link unchanged as its URL extra.
        assertEquals("http://127.0.0.1/feedback/7", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(com.quavivik.browser.JSWebViewActivity.EXTRA_URL));
    }
}
