package com.quavivik.hjclass.kids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.KidsClassDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The homework step of a kids lesson lists its exercise and speaking practice; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class KidsClassDetailStepsViewTest {

    @Test
    public void homeworkRowsOpenTheirPages() {
        KidsClassDetailModel model = new Gson().fromJson("{classId:31,lessonId:7,"
                + "exerciseLearning:{name:'课后练习',link:'http://127.0.0.1/exercise/7',finishStatus:true},"
                + "oralLearning:{name:'口语跟读',link:'http://127.0.0.1/oral/7',finishStatus:false}}", KidsClassDetailModel.class);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        KidsClassDetailStepsView step = new KidsClassDetailStepsView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.stepMode, "3").build());
        step.setData(model, null);

        assertEquals("课后作业", ((TextView) step.findViewById(R.id.tv_steps_name)).getText().toString());
        KidsClassDetailStepsItemView oral = step.findViewById(R.id.kiv_sec_item);
        assertEquals(View.VISIBLE, oral.getVisibility());
        assertEquals("未完成", ((TextView) oral.findViewById(R.id.tv_steps_state)).getText().toString());

        oral.findViewById(R.id.rl_kids_steps_item).performClick();
        assertEquals("http://127.0.0.1/oral/7", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(com.quavivik.browser.JSWebViewActivity.EXTRA_URL));
    }
}
