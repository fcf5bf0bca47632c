package com.quavivik.hjclass.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.kids.finish_lesson.KidsFinishLessonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The kids home: its title, booked lessons and learned-lessons page; a new bulletin; the no-level gate; a delayed start. */
@RunWith(RobolectricTestRunner.class)
public class SpokenKidsParentsClassActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static Map<String, Object> lesson(String id, String name, boolean finished) {
        Map<String, Object> lesson = new LinkedHashMap<>();
        lesson.put("lessonId", id);
        lesson.put("lessonName", name);
        lesson.put("reservationId", "r" + id);
        lesson.put("isAllFinished", finished);
        return lesson;
    }

    private static void putClass(String classId, Map<String, Object> studyData) {
        StubServer server = StubServer.shared();
        KidsspokenEndpoints.spokenClassInfo(server).put(classId, Map.of("shortName", "少儿口语" + classId, "classType", 2));
        KidsspokenEndpoints.kidsStudyData(server).put(classId, studyData);
    }

    private static Activity open(String classId) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        SpokenKidsParentsClassActivity.start(caller, classId);
        return Robolectric.buildActivity(SpokenKidsParentsClassActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsBookedLessonsAndOpensTheLearnedOnes() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", true);
        study.put("level", 2);
        study.put("lessonTotal", 12);
        study.put("studyLessonTotal", 9);
        putClass("kp1", study);
        KidsspokenEndpoints.kidsLessons(StubServer.shared(), "kp1").add(lesson("l1", "Unit 3 动物", false));
        KidsspokenEndpoints.kidsLessons(StubServer.shared(), "kp1").add(lesson("l0", "Unit 2 颜色", true));

        Activity home = open("kp1");
        TextView title = home.findViewById(R.id.tv_title_spoken_parents);
        RecyclerView list = home.findViewById(R.id.rv_spoken_kids_parent);
        waitFor(() -> title.getText().length() > 0 && list.getAdapter().getItemCount() == 2);
        assertEquals("少儿口语kp1", title.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_reserve_now_spoken_kids_parent).getVisibility());

        home.findViewById(R.id.tv_view_learned_lessons).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(KidsFinishLessonActivity.class.getName(), next.getComponent().getClassName());
        Activity learned = Robolectric.buildActivity(KidsFinishLessonActivity.class, next).setup().get();
        RecyclerView rows = learned.findViewById(R.id.rv_kids_finish_lesson);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Unit 2 颜色", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_kids_lesson_name)).getText().toString());
    }

    @Test
    public void aNewBulletinPopsUpOnceAndTheDotGoesWhenItIsOpened() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", true);
        putClass("kp4", study);
        KidsspokenEndpoints.classNotices(StubServer.shared()).put("kp4", List.of(Map.of("bulletin", "周六停课一次", "bulletinLink", "")));

        Activity home = open("kp4");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog bulletin = ShadowDialog.getLatestDialog();
        assertEquals("周六停课一次", ((TextView) bulletin.findViewById(R.id.tv_class_bulletin_content)).getText().toString());
        bulletin.dismiss();

        Activity again = open("kp4");
        TextView title = again.findViewById(R.id.tv_title_spoken_parents);
        waitFor(() -> title.getText().length() > 0);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(ShadowDialog.getLatestDialog() == bulletin);
        View dot = again.findViewById(R.id.red_dot_spoken_parents);
        assertEquals(View.VISIBLE, dot.getVisibility());
        again.findViewById(R.id.bulletin_btn_spoken_parents).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != bulletin && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void aKidWithoutLevelIsSentToTheLevelPage() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", false);
        putClass("kp2", study);
        Activity home = open("kp2");
        waitFor(home::isFinishing);
        assertTrue(home.isFinishing());
        Intent page = shadowOf(home).getNextStartedActivity();
        assertTrue(String.valueOf(page.getDataString()) + page.getExtras(), String.valueOf(page.getExtras()).contains("/kids/kp2/nolevel")
                || String.valueOf(page.getDataString()).contains("/kids/kp2/nolevel"));
    }

    @Test
    public void aDelayedClassShowsWhenItBeginsInsteadOfLessons() throws Exception {
        Map<String, Object> study = new LinkedHashMap<>();
        study.put("hasLevel", true);
        study.put("delayInfo", Map.of("beginTime", "2030-06-04 10:00:00", "systemTime", "2030-06-01 09:00:00"));
        putClass("kp3", study);
        Activity home = open("kp3");
        View delay = home.findViewById(R.id.rl_delay_views_container);
        waitFor(() -> delay.getVisibility() == View.VISIBLE);
        assertEquals("距离开课还有3天", ((TextView) home.findViewById(R.id.tv_delay_description)).getText().toString());
        assertEquals("开课时间：2030年06月04日 10:00", ((TextView) home.findViewById(R.id.tv_delay_begin_time)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.btn_delay_view_rule).getVisibility());
    }
}
