/*
 * Drives LessonCard.update with three kinds of entity: a filled lesson entity, an empty one and a
 * task entity. It then checks the texts the card fills in and the activities its buttons start.
 * UserSessionManager is a shared singleton. The first test sets its user type to pick the
 * class-list target and clears it at the end, so later tests do not inherit it. The reading-row
 * test follows the click into ArticleListActivity and waits for its list to load.
 */
package com.quavivik.hjclass.widgets.learningcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.ArticleListActivity;
import com.quavivik.hjclass.activity.lesson.GraduationClassActivity;
import com.quavivik.hjclass.activity.main.ClassListActivity;
import com.quavivik.hjclass.adapter.model.LessonCardEntity;
import com.quavivik.hjclass.adapter.model.LessonCardModel;
import com.quavivik.hjclass.adapter.model.TaskBean;
import com.quavivik.hjclass.adapter.model.TaskCardBean;
import com.quavivik.hjclass.adapter.model.TaskCardEntity;
import com.quavivik.hjclass.model.HitalkTestLessonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import o.UserSessionManager;
import stubserver.StubServer;

/** The study-home lesson card: its rows, the class-list button and the reading row. */
@RunWith(RobolectricTestRunner.class)
public class LessonCardTest {

    /**
     * One test schedule and one class, giving the card exactly one test row and one class row with
     * a divider between them.
     */
    private static LessonCardEntity entity() {
        LessonCardModel model = new LessonCardModel();
        // Above 99999, so the card shows the capped text "99999+" checked below.
        model.todayLearningCount = 123456;
        HitalkTestLessonModel test = new HitalkTestLessonModel();
        test.scheduleName = "口语体验课";
        test.startStatus = 8;
        LessonCardModel.ClassInfo cls = new LessonCardModel.ClassInfo();
        cls.classId = "c1";
        cls.shortName = "日语N2";
        // Shown as "43" in the class row, so the fraction is not simply truncated to 42.
        cls.studyProgress = 42.6f;
        // Both dates lie in the past, and the class row is expected to carry the finished label
        // checked at the end of the rows.
        cls.beginTime = "2020-01-01";
        cls.endTime = "2020-02-01";
        model.testScheduleList = Collections.singletonList(test);
        model.classList = Collections.singletonList(cls);
        LessonCardEntity entity = new LessonCardEntity();
        entity.title = "我的班级";
        entity.data = model;
        return entity;
    }

    @Test
    public void lessonCardShowsRowsAndOpensTheClassList() {
        // Type "2" makes the class-list button open ClassListActivity. The singleton keeps this
        // value across tests, which is why it is cleared to "" at the end.
        UserSessionManager.getInstance().setUserType("2");
        Activity host = Robolectric.setupActivity(Activity.class);
        LessonCard card = new LessonCard(host);
        host.setContentView(card);

        // The second argument only matters when the data is empty: true shows the placeholder and
        // false hides the whole card, as the empty-card test shows.
        card.update(entity(), true);

        assertEquals("我的班级", ((TextView) card.findViewById(R.id.tv_card_top_title)).getText().toString());
        assertEquals("99999+", ((TextView) card.findViewById(R.id.learning_count_text)).getText().toString());
        LinearLayout rows = (LinearLayout) card.findViewById(R.id.ll_task_container_card_task);
        assertEquals(3, rows.getChildCount()); // test row, divider, class row
        // The class row is at index 2 because the divider sits at index 1.
        LessonItem classRow = (LessonItem) rows.getChildAt(2);
        assertEquals("日语N2", ((TextView) classRow.findViewById(R.id.lesson_name)).getText().toString());
        assertEquals("43", ((TextView) classRow.findViewById(R.id.progress_text)).getText().toString());
        assertEquals("已结业", ((TextView) classRow.findViewById(R.id.lesson_label1)).getText().toString());

        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // intent from the click just before it.
        card.getClassListBtn().performClick();
        assertEquals(ClassListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The card is not updated again, yet the next click opens GraduationClassActivity. The
        // target is therefore chosen from the session when the button is clicked, not when the
        // card is filled.
        UserSessionManager.getInstance().setUserType("3");
        card.getClassListBtn().performClick();
        assertEquals(GraduationClassActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        UserSessionManager.getInstance().setUserType("");
    }

    @Test
    public void emptyCardShowsPlaceholderOrHides() {
        Activity host = Robolectric.setupActivity(Activity.class);
        LessonCard card = new LessonCard(host);
        host.setContentView(card);
        LessonCardEntity empty = new LessonCardEntity();
        // A model with no schedules and no classes, and no title.
        empty.data = new LessonCardModel();

        card.update(empty, true);
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_default_view).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.card_content_view).getVisibility());

        card.update(empty, false);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void taskRowShowsProgressAndOpensTheReadingList() throws Exception {
        // Obtains the stub server before anything loads, since the article list opened at the end
        // fetches its items.
        StubServer.shared();
        Activity host = Robolectric.setupActivity(Activity.class);
        LessonCard card = new LessonCard(host);
        host.setContentView(card);
        TaskBean bean = new TaskBean();
        bean.setClass_name("每日阅读");
        bean.setTask_count(4);
        // Three of four tasks done, shown as finished over total: "3/4".
        bean.setTask_finish_count(3);
        TaskCardBean data = new TaskCardBean();
        data.setItems(Arrays.asList(bean));
        TaskCardEntity entity = new TaskCardEntity();
        entity.setData(data);

        // The task entity has items, so the rows show even with false.
        card.update(entity, false);
        LinearLayout rows = (LinearLayout) card.findViewById(R.id.ll_task_container_card_task);
        LessonItem row = (LessonItem) rows.getChildAt(0);
        assertEquals("3/4", ((TextView) row.findViewById(R.id.progress_text)).getText().toString());
        row.findViewById(R.id.action_btn).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), started.getComponent().getClassName());

        // Built from the intent the click started, so the activity receives the extras the row put
        // on it.
        ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, started).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.lv_article_list);
        // Up to 200 rounds of idling the main looper and sleeping 25 ms, about five seconds, until
        // the adapter has items. The sleep gives background loading time to finish, and idle runs
        // the callbacks it posts. If nothing arrives, getItem(0) below fails.
        for (int i = 0; i < 200 && listView.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("文章 1", listView.getAdapter().getItem(0));
    }
}
