/*
 * Robolectric test for the learning-system task fragment of an open class, with the class's
 * sections served by the stub server. The test signs in, fills the stub class state for "frag-93"
 * with one finished and one unfinished section, and then attaches the fragment to a host activity
 * with arguments naming that same class. It lays the list out by hand and reads the section and
 * task titles from the rows, then checks the submit button's count of tasks left.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.LessonHomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassIndexLearningSystemFragmentTest {

    /**
     * Builds one section node holding a single task; the task's id and key come from the task
     * name's hashCode, so each name always gives the same id.
     */
    private static Map<String, Object> section(String name, boolean finished, String task) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("taskItemId", task.hashCode());
        item.put("taskName", task);
        item.put("taskType", "1");
        item.put("taskKey", "k" + task.hashCode());
        item.put("isEnabled", true);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nodeType", "0");
        m.put("sectionName", name);
        m.put("taskFinished", finished);
        m.put("taskItems", Arrays.asList(item));
        return m;
    }

    /** An open class's task list: its sections and tasks from the server, the submit button counting what is left. */
    @Test
    public void showsTheClassTasksAndWhatIsLeft() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(43, "学生", "token-43"));
        // The stub class state is keyed by this id, so it must match the KEY_CLASS_ID argument
        // below, or the fragment finds no sections.
        LessonHomeEndpoints.ClassState state = LessonHomeEndpoints.classState(StubServer.shared(), "frag-93");
        state.nodes.add(section("第一课", true, "听力练习"));
        state.nodes.add(section("第二课", false, "阅读练习"));

        ClassIndexLearningSystemFragment fragment = new ClassIndexLearningSystemFragment();
        Bundle args = new Bundle();
        args.putString("KEY_CLASS_ID", "frag-93");
        args.putBoolean("KEY_CLASSISOPEN", true);
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up on the next lines
        // without running the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        final RecyclerView rv = host.findViewById(R.id.rv_classindex_learning_system);
        final Button submit = host.findViewById(R.id.btn_classindex_submit);
        // Waiting for more than two items makes sure tasks have arrived, not only the two section
        // headers.
        waitFor(() -> rv.getAdapter().getItemCount() > 2);
        // RecyclerView creates no child rows until it is measured and laid out; 480 by 2000 gives
        // room for all four rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View name = rv.getChildAt(i).findViewById(R.id.task_name);
            View sectionName = rv.getChildAt(i).findViewById(R.id.tv_task_day_section_name);
            // A row is taken as a task if it holds a task_name and as a section header otherwise;
            // rows with neither view are skipped.
            if (name != null) {
                texts.add(((TextView) name).getText().toString());
            } else if (sectionName != null) {
                texts.add(((TextView) sectionName).getText().toString());
            }
        }
        assertEquals(Arrays.asList("第一课", "听力练习", "第二课", "阅读练习"), texts);
        // One of the two sections is finished, so one task is left, and the button stays disabled
        // while tasks remain.
        assertEquals("还剩1个任务", submit.getText().toString());
        assertFalse(submit.isEnabled());
    }
}
