/*
 * Exercises the steps view of a kids lesson in two modes set through the stepMode attribute. Mode
 * 3 shows homework rows built from the model's exercise and oral entries, and a row click starts a
 * page with that entry's link. Mode 1 shows the courseware row, whose delete dialog must remove
 * the download stored through the provider for class 31, lesson 7. A logout runs after each test,
 * undoing the login made by the second test.
 */
package com.quavivik.hjclass.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.download.DownloadingManagerActivityTest;
import com.quavivik.hjclass.model.KidsClassDetailModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import common.ClassProviderUris;
import o.ClassDownloadHelper;

/** The homework step of a kids lesson lists its exercise and speaking practice; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class KidsClassDetailStepsViewTest {

    @Test
    public void homeworkRowsOpenTheirPages() {
        // The exercise is finished and the oral entry is not, so the oral row should read 未完成.
        KidsClassDetailModel model = new Gson().fromJson("{classId:31,lessonId:7,"
                + "exerciseLearning:{name:'课后练习',link:'http://127.0.0.1/exercise/7',finishStatus:true},"
                + "oralLearning:{name:'口语跟读',link:'http://127.0.0.1/oral/7',finishStatus:false}}", KidsClassDetailModel.class);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        KidsClassDetailStepsView step = new KidsClassDetailStepsView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.stepMode, "3").build());
        // The second argument is left null because these checks need only the model.
        step.setData(model, null);

        assertEquals("课后作业", ((TextView) step.findViewById(R.id.tv_steps_name)).getText().toString());
        // The oral entry is shown in the second item of the step.
        KidsClassDetailStepsItemView oral = step.findViewById(R.id.kiv_sec_item);
        assertEquals(View.VISIBLE, oral.getVisibility());
        assertEquals("未完成", ((TextView) oral.findViewById(R.id.tv_steps_state)).getText().toString());

        oral.findViewById(R.id.rl_kids_steps_item).performClick();
        assertEquals("http://127.0.0.1/oral/7", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(com.quavivik.browser.JSWebViewActivity.EXTRA_URL));
    }

    /**
     * Runs after every test, including the one that never logs in.
     */
    @After
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deletingTheCoursewareDownloadRemovesIt() throws Exception {
        // The download row below is written with user_id 7, the same id as the user logged in
        // here.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(7, "学生", "t"));
        ContentValues done = new ContentValues();
        done.put("user_id", "7");
        done.put("class_id", "31");
        done.put("lesson_id", "7");
        done.put("download_status", 305);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ClassProviderUris.DOWNLOAD_URI, done);
        KidsClassDetailModel model = new Gson().fromJson("{classId:31,lessonId:7,"
                + "coursewareLearning:{name:'课件',finishStatus:false}}", KidsClassDetailModel.class);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        KidsClassDetailStepsView step = new KidsClassDetailStepsView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.stepMode, "1").build());
        step.setData(model, null);
        KidsClassDetailStepsItemView courseware = step.findViewById(R.id.kiv_first_item);

        // The delete dialog is opened directly with the courseware name and the class and lesson
        // ids as strings.
        courseware.showDeleteDialog(activity, "课件", "31", "7");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is located by its text 删除 through a helper of another test class.
        DownloadingManagerActivityTest.withText(dialog.getWindow().getDecorView(), "删除").performClick();
        // This fixed loop idles the main looper 40 times with 25 ms sleeps, about one second,
        // before checking; it has no early exit.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // A null model means no download remains for class 31, lesson 7.
        assertNull(ClassDownloadHelper.getDownloadModel("31", "7"));
    }
}
