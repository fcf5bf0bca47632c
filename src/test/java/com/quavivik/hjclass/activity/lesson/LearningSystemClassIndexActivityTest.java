/*
 * Robolectric tests for the learning-system class home. Each test signs in as user 41, stores an
 * open class row on the device, and starts the activity from a host activity. Before that, the
 * stub server's class state, tasks and function modules are seeded for that class id. The tests
 * cover four cases: tasks and function entries with a test task's link, a pending placement test
 * redirect, submitting a finished batch, and an unsigned guarantee agreement sending the user back
 * to the main page.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.widgets.FunctionModuleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import common.ClassProviderUris;
import o.AccountManager2;
import o.AppPreferences;
import o.PreferenceKeys;
import stubserver.LessonHomeEndpoints;
import stubserver.StubServer;
import stubserver.TasksEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LearningSystemClassIndexActivityTest {

    /**
     * Formats today shifted by offset days as yyyy-MM-dd. The long literal keeps the product from
     * overflowing an int: 60 days is 5,184,000,000 ms, and day(-3) gives the date three days ago.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /**
     * Builds one enabled task; its id and key come from the name's hashCode, and link is the page
     * the task opens.
     */
    private static Map<String, Object> item(String name, String type, String link) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("taskItemId", name.hashCode());
        m.put("taskName", name);
        m.put("taskType", type);
        m.put("taskKey", "k" + name.hashCode());
        m.put("taskLink", link);
        m.put("isEnabled", true);
        return m;
    }

    /** A signed-in user's open smart class, stored on the device. */
    private static LearningSystemClassIndexActivity open(String classId) throws Exception {
        return open(classId, new ContentValues());
    }

    /**
     * Adds the class fields to the caller's row (the caller's ContentValues is changed); the class
     * began three days ago and ends in sixty, so it counts as running today.
     */
    private static LearningSystemClassIndexActivity open(String classId, ContentValues row) throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(41, "学生", "token-41"));
        row.put("class_id", classId);
        row.put("user_id", AccountManager2.getUserId());
        row.put("class_short_name", "日语N3智能班");
        row.put("class_begin_time", day(-3));
        row.put("class_end_time", day(60));
        row.put("class_valid_date", 90);
        ClassPorvider.getInstance().insert(ClassProviderUris.CLASS_URI, row);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LearningSystemClassIndexActivity.start(list, classId);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(LearningSystemClassIndexActivity.class, intent).setup().get();
    }

    /**
     * Collects the visible texts in row order, taking a task's name, else a section header's name;
     * this only sees rows that exist after layout.
     */
    private static List<String> shownTexts(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View name = rv.getChildAt(i).findViewById(R.id.task_name);
            View section = rv.getChildAt(i).findViewById(R.id.tv_task_day_section_name);
            if (name != null) {
                texts.add(((TextView) name).getText().toString());
            } else if (section != null) {
                texts.add(((TextView) section).getText().toString());
            }
        }
        return texts;
    }

    /** From the class list: the home shows the class's function entries and the day's tasks; a test task opens its page. */
    @Test
    public void showsTheDaysTasksAndOpensATest() throws Exception {
        StubServer server = StubServer.shared();
        LessonHomeEndpoints.ClassState state = LessonHomeEndpoints.classState(server, "92");
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("nodeType", "0");
        section.put("sectionName", "第一课");
        // The second task has type "21" and a link on the stub server; it is the one clicked
        // later, and its link should reach the web page.
        section.put("taskItems", Arrays.asList(item("听力练习", "1", ""), item("单元测试", "21", server.baseUrl() + "/web/paper/92")));
        state.nodes.add(section);
        List<String[]> modules = new ArrayList<>();
        modules.add(new String[]{"单词本", "hujiangclass3://wordbook"});
        TasksEndpoints.state(server).modules.put("92", modules);

        final LearningSystemClassIndexActivity page = open("92");
        final RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_classindex_learning_system_v3);
        // Measuring and laying out inside the poll matters, because rows exist only after layout
        // and the tasks may arrive after an earlier pass.
        waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 2000);
            return shownTexts(rv).contains("单元测试")
                    && ((FunctionModuleLayout) page.findViewById(R.id.fml_classindex_learning_system_v3)).getChildCount() == 1;
        });
        assertEquals(Arrays.asList("第一课", "听力练习", "单元测试"), shownTexts(rv));
        assertEquals("日语N3智能班", ((TextView) page.findViewById(R.id.header_mid_ib)).getText().toString());
        assertEquals("任务进度：0/1", ((TextView) page.findViewById(R.id.btn_learning_system_class_index_submit_task)).getText().toString());

        // Only the row whose task name is 单元测试 is clicked.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View name = rv.getChildAt(i).findViewById(R.id.task_name);
            if (name != null && "单元测试".equals(((TextView) name).getText().toString())) {
                rv.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(page).getNextStartedActivity();
        // The page may start other activities first, so intents are skipped until the
        // LearningSystemWebActivity one is found.
        while (next != null && !LearningSystemWebActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(server.baseUrl() + "/web/paper/92", next.getStringExtra("url_key"));
    }

    /** A class whose placement test is still to do sends the user to the pre-test first. */
    @Test
    public void aPendingPlacementTestComesFirst() throws Exception {
        StubServer server = StubServer.shared();
        Map<String, Object> breTest = new LinkedHashMap<>();
        breTest.put("title", "入学测试");
        // Setting breTest on the class state makes the server report a placement test that is
        // still to do.
        LessonHomeEndpoints.classState(server, "93").breTest = breTest;

        final LearningSystemClassIndexActivity page = open("93");
        final Intent[] preTest = new Intent[1];
        // Each poll drains every intent started so far and keeps the PreTestActivity one, because
        // other screens may have been started too.
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(page).getNextStartedActivity()) != null) {
                if (PreTestActivity.class.getName().equals(next.getComponent().getClassName())) {
                    preTest[0] = next;
                }
            }
            return preTest[0] != null;
        });
        assertEquals(6, preTest[0].getIntExtra("bre_test_from", 0));
        // The placement test model travels as a Serializable extra, so its title can be read back
        // from the intent.
        assertEquals("入学测试", ((com.quavivik.hjclass.model.LearningSystemBreTestModel) preTest[0].getSerializableExtra("bre_test_model")).title);
    }

    /** The day's batch all done: submitting it (confirmed once before) sends it, and the footer tells the day is done. */
    @Test
    public void submittingTheFinishedBatch() throws Exception {
        StubServer server = StubServer.shared();
        LessonHomeEndpoints.ClassState state = LessonHomeEndpoints.classState(server, "94");
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("nodeType", "0");
        section.put("sectionName", "第二课");
        section.put("taskFinished", true);
        Map<String, Object> done = item("跟读", "1", "");
        done.put("isTaskFinished", true);
        section.put("taskItems", Arrays.asList(done));
        state.nodes.add(section);
        // The confirm flag is keyed by user id "41", the user that open signs in, so the submit
        // goes ahead without the confirm dialog.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean(PreferenceKeys.getCommitDialogKey("41"), true);

        final LearningSystemClassIndexActivity page = open("94");
        final Button submit = (Button) page.findViewById(R.id.btn_learning_system_class_index_submit_task);
        waitFor(() -> submit.isEnabled() && submit.getVisibility() == View.VISIBLE);
        assertEquals("提交任务", submit.getText().toString());
        submit.performClick();
        final TextView footer = (TextView) page.findViewById(R.id.tv_classindex_bottom_empty);
        waitFor(() -> footer.isShown() && "今日任务已完成".equals(footer.getText().toString()));
        // The stub's class state records that the submit request arrived.
        assertTrue(state.submitted);
        assertEquals(View.GONE, submit.getVisibility());
    }

    /** A class whose guarantee agreement the user has not signed goes back to the main page, asking for the user's data again. */
    @Test
    public void anUnsignedGuaranteeAgreementLeadsToTheMainPage() throws Exception {
        ContentValues row = new ContentValues();
        // The flags are strings: the class has a guarantee, but this user has not signed it.
        row.put("ensure_pass", "true");
        row.put("ensure_pass_user", "false");
        LearningSystemClassIndexActivity page = open("95", row);
        // The check runs right after setup with no waiting, so the activity ends itself while it
        // is being created.
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        boolean asked = false;
        // All broadcasts sent by the application are scanned, so the refresh action is found even
        // if other broadcasts came before it.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            asked |= "com.quavivik.action.need_refresh_user_data".equals(sent.getAction());
        }
        assertTrue(asked);
    }
}
