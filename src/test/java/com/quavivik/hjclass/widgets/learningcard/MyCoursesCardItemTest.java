/*
 * Builds the study page's course cards through CourseRecommendAdapter in a RecyclerView. The JSON
 * string is parsed by Gson into StudyMyCoursesBean, and the test checks the card's texts and the
 * activity its action button starts. Each JSON holds one entry, so findViewById on the page
 * reaches that single card's views.
 */
package com.quavivik.hjclass.widgets.learningcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.ClassIndexLoadingActivity;
import com.quavivik.hjclass.adapter.model.StudyMyCoursesBean;
import com.quavivik.hjclass.spoken.train.OralListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import o.CourseRecommendAdapter;

/** The study page's course cards as its card list builds them: an oral task opens oral practice; a lapsed class only enters the class. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesCardItemTest {

    /**
     * The measure and layout are needed because RecyclerView creates and binds its view holders
     * only during layout. Without them, the card's views would not exist.
     */
    private static Activity showCards(String json) {
        Activity page = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        list.setAdapter(new CourseRecommendAdapter(new Gson().fromJson(json, StudyMyCoursesBean.class).getClassRecommendList()));
        page.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return page;
    }

    @Test
    public void anOralTaskOpensOralPractice() {
        // Content type 6 on a valid class leads to oral practice. The numeric lesson and content
        // ids reappear as the string extras "77" and "88".
        Activity page = showCards("{\"classRecommendList\":[{\"classId\":\"c9\",\"className\":\"英语口语提高班\",\"isValidate\":true,"
                + "\"lesson\":{\"lessonId\":77,\"lessonName\":\"第3课\",\"contentType\":6,\"contentId\":88,\"contentName\":\"口语练习\"}}]}");
        assertEquals("英语口语提高班", ((TextView) page.findViewById(R.id.tv_learning_class_name_my_courses)).getText().toString());
        assertEquals("待完成：口语练习", ((TextView) page.findViewById(R.id.tv_doing_my_courses)).getText().toString());
        assertEquals("开始练习", ((TextView) page.findViewById(R.id.tv_action_name_my_courses_card)).getText().toString());

        page.findViewById(R.id.ll_btn_todo_my_courses_card).performClick();
        Intent oral = shadowOf(page).getNextStartedActivity();
        assertEquals(OralListActivity.class.getName(), oral.getComponent().getClassName());
        // Read with getStringExtra, so the card must put the ids as strings; an int extra would
        // read back as null here.
        assertEquals("88", oral.getStringExtra("key_oral_test_id"));
        assertEquals("77", oral.getStringExtra("key_oral_lesson_id"));
        assertEquals("c9", oral.getStringExtra("key_oral_class_id"));
    }

    @Test
    public void aLapsedClassOnlyEntersTheClass() {
        // The same content type 6, but isValidate is false, and the lesson has no names.
        Activity page = showCards("{\"classRecommendList\":[{\"classId\":\"c10\",\"className\":\"日语入门\",\"isValidate\":false,"
                + "\"lesson\":{\"lessonId\":5,\"contentType\":6,\"contentId\":6}}]}");
        // The lapsed class shows the empty-data text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty_data_text).getVisibility());
        assertEquals("进入班级", ((TextView) page.findViewById(R.id.tv_action_name_my_courses_card)).getText().toString());
        // Despite the oral content type, the click goes to the class entry, not to oral practice.
        page.findViewById(R.id.ll_btn_todo_my_courses_card).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ClassIndexLoadingActivity.class.getName(), next.getComponent().getClassName());
    }
}
