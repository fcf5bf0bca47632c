/*
 * Opens a graduated class's home screen against class-home data served by the StubServer and
 * checks that its lesson entry starts the lesson-list screen for that class. The test signs in
 * user 7, registers the home fields for class "96", starts the page through its own start method,
 * waits for the lesson entry and then reads the started intent.
 */
package com.quavivik.hjclass.activity.classselect;

import static org.junit.Assert.assertEquals;
import o.AccountManager2;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.LearningSystemLessonListActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.HjdataEndpoints;
import stubserver.StubServer;

/** A graduated class's home, as the server describes the class: its lesson entry opens the list the class's kind uses. */
@RunWith(RobolectricTestRunner.class)
public class ClassGraduatedHomeActivityTest {

    @Test
    public void aSmartSystemClassOpensItsSmartLessonList() throws Exception {
        // Signing in fixes the user id that AccountManager2 returns, which is the key the
        // class-home data is registered under.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(7, "学生", "token-7"));
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("class_short_name", "日语智能班");
        // The test name treats this reserve type as a smart system class; it is what chooses the
        // lesson list that is expected below.
        home.put("class_reserve_type", 5);
        home.put("coursewareNeverExpire", "true");
        HjdataEndpoints.putClassHome(StubServer.shared(), AccountManager2.getUserId(), "96", home);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClassGraduatedHomeActivity.start(caller, "96");
        // The page is built from the intent start() actually sent, so it receives exactly the
        // extras start() puts in.
        ClassGraduatedHomeActivity page = Robolectric.buildActivity(ClassGraduatedHomeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final View lessons = page.findViewById(R.id.ll_class_home_lesson);
        // The lesson entry becomes visible only after the home data has loaded, so the test polls
        // for it before clicking.
        StudyFragmentTest.waitFor(() -> lessons.getVisibility() == View.VISIBLE);

        lessons.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LearningSystemLessonListActivity.class.getName(), next.getComponent().getClassName());
        // The class id passed on is the one given to start(), as a string.
        assertEquals("96", next.getStringExtra("classId"));
    }
}
