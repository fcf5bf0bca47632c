/*
 * Tests the V4 lesson list activity, which holds an intelligent and a standard lesson fragment
 * under separate tags and shows one of them at a time. putClass signs in user 42, stores a class
 * row and registers a one-unit outline with lesson "6001". open builds the activity from the
 * intent that start() produces. shown returns a fragment only when it is added and visible. The
 * tests cover the begun and not-begun cases, switching between lists and keeping that choice, the
 * live-lesson guide, and the required tab, which filters sections by priority.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.network.model.ClassListStaticDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.ClassProviderUris;
import o.AccountManager2;
import o.ClassHomepageUtils;
import stubserver.LessonEndpoints;
import stubserver.LessonV4Endpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LearningSystemLessonListV4ActivityTest {

    /** A signed-in user's stored class and its outline on the server. */
    private static void putClass(String classId, String beginTime) {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(42, "学生", "token-42"));
        ContentValues row = new ContentValues();
        row.put("class_id", classId);
        row.put("user_id", AccountManager2.getUserId());
        row.put("class_name", "英语四级智能班");
        row.put("class_begin_time", beginTime);
        ClassPorvider.getInstance().insert(ClassProviderUris.CLASS_URI, row);
        Map<String, Object> task = new LinkedHashMap<>();
        // The task item id is taken from the class id, for example "v401".
        task.put("taskItemId", "v" + classId);
        task.put("taskType", "1");
        task.put("taskKey", "6001");
        task.put("taskName", "第一课 听力");
        task.put("isEnabled", true);
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("unitId", "u1");
        unit.put("unitName", "第一单元");
        // The single section is built with Map.of and has node type "0".
        unit.put("childList", List.of(Map.of("nodeType", "0", "taskItems", List.of(task))));
        Map<String, Object> lessons = new LinkedHashMap<>();
        lessons.put("groupPosition", -1);
        lessons.put("childPosition", -1);
        lessons.put("unitBeanList", List.of(unit));
        LessonEndpoints.learningLessons(StubServer.shared()).put(classId, lessons);
    }

    private static LearningSystemLessonListV4Activity open(String classId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LearningSystemLessonListV4Activity.start(home, classId);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(LearningSystemLessonListV4Activity.class, intent).setup().get();
    }

    private static Fragment shown(LearningSystemLessonListV4Activity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null both when no fragment has the tag and when the fragment is hidden, so a
        // non-null result means it is visible.
        return f != null && !f.isHidden() ? f : null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The units of the list the fragment shows, once loaded; returns the first unit's first section row. */
    private static View firstSection(Fragment list) throws Exception {
        // Looks inside the given fragment's own view, because both fragments use R.id.listView; a
        // lookup across the whole activity could find the wrong list.
        final ExpandableListView listView = list.getView().findViewById(R.id.listView);
        waitFor(() -> listView.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("第一单元", ((TextView) listView.getExpandableListAdapter().getGroupView(0, true, null, listView)
                .findViewById(R.id.unit_title)).getText().toString());
        return listView.getExpandableListAdapter().getChildView(0, 0, true, null, listView);
    }

    /** An open class first shows the intelligent list; the switch shows the standard list, and the choice is kept for the next visit. */
    @Test
    public void openClassShowsTheIntelligentListAndSwitchesToTheStandardOne() throws Exception {
        putClass("401", "2020-01-01 08:00:00");
        LearningSystemLessonListV4Activity list = open("401");
        Fragment intelligent = shown(list, LearningSystemIntelligentLessonFragment.TAG);
        assertNotNull(intelligent);
        firstSection(intelligent);

        // The switch button lives in the intelligent fragment. Idling the main looper then runs
        // the fragment change it queues.
        intelligent.getView().findViewById(R.id.btn_goto_syllabus_standard).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment standard = shown(list, LearningSystemStandardLessonFragment.TAG);
        assertNotNull(standard);
        // The intelligent fragment stays added but is hidden behind the standard one.
        assertTrue(intelligent.isHidden());
        View row = (View) findText(firstSection(standard), "第一课 听力").getParent();
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("com.quavivik.hjclass.activity.OcsLessonDetailActivity", detail.getComponent().getClassName());

        // Opening class 401 again shows the standard list straight away, so the choice is kept
        // between visits.
        LearningSystemLessonListV4Activity again = open("401");
        assertNotNull(shown(again, LearningSystemStandardLessonFragment.TAG));
    }

    /** A class that has not begun shows the standard list without the switch. */
    @Test
    public void classNotBegunShowsTheStandardList() throws Exception {
        // A 2099 begin time means the class has not begun, so the standard list shows first and
        // its top bar, syllabus_standard_top, is gone.
        putClass("402", "2099-01-01 08:00:00");
        LearningSystemLessonListV4Activity list = open("402");
        Fragment standard = shown(list, LearningSystemStandardLessonFragment.TAG);
        assertNotNull(standard);
        firstSection(standard);
        assertEquals(View.GONE, standard.getView().findViewById(R.id.syllabus_standard_top).getVisibility());
    }

    /** A mixed class's intelligent list shows the server's live-lesson guide under the units. */
    @Test
    public void mixedClassShowsTheLiveGuide() throws Exception {
        putClass("403", "2020-01-01 08:00:00");
        ClassListStaticDataBean classes = new ClassListStaticDataBean();
        ClassListStaticDataBean.ClassItem item = new ClassListStaticDataBean.ClassItem();
        item.classId = "403";
        item.classViewType = 3;
        classes.classList = List.of(item);
        // The class list cache is filled before open, so the entry for 403 with view type 3 is
        // already there when the activity starts.
        ClassHomepageUtils.saveClassListCache(classes);
        Map<String, Object> guide = new LinkedHashMap<>();
        guide.put("guideType", 3);
        guide.put("guide", "本周直播课可以预约了");
        guide.put("buttonName", "去预约");
        guide.put("clientLink", "http://localhost/live/403");
        // Live info is keyed by class id. Only guide and buttonName are checked, against the two
        // text views.
        LessonV4Endpoints.liveInfos(StubServer.shared()).put("403", guide);
        LearningSystemLessonListV4Activity list = open("403");
        final View fragmentView = shown(list, LearningSystemIntelligentLessonFragment.TAG).getView();
        // The guide loads asynchronously, so this waits until the bottom live info container is
        // shown.
        waitFor(() -> fragmentView.findViewById(R.id.rl_bottom_live_info_container).getVisibility() == View.VISIBLE);
        assertEquals("本周直播课可以预约了", ((TextView) fragmentView.findViewById(R.id.tv_started_live_info)).getText().toString());
        assertEquals("去预约", ((TextView) fragmentView.findViewById(R.id.tv_started_btn_live_info)).getText().toString());
    }

    /**
     * Builds one section that holds one lesson task, whose item id is "t" plus the key, for
     * example "t6101". The priority is what the required tab filters on: "1" is kept and "0" is
     * dropped.
     */
    private static Map<String, Object> section(String id, String priority, String taskKey, String taskName) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("taskItemId", "t" + taskKey);
        task.put("taskType", "1");
        task.put("taskKey", taskKey);
        task.put("taskName", taskName);
        task.put("isEnabled", true);
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("nodeType", "0");
        section.put("sectionId", id);
        section.put("priority", priority);
        section.put("taskItems", List.of(task));
        return section;
    }

    /** After the placement test, the intelligent list's "required" tab keeps only the must-learn sections. */
    @Test
    public void requiredTabKeepsOnlyMustLearnSections() throws Exception {
        putClass("404", "2020-01-01 08:00:00");
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("unitId", "u1");
        unit.put("unitName", "第一单元");
        unit.put("childList", List.of(section("s1", "1", "6101", "必修 听力"), section("s2", "0", "6102", "选修 阅读")));
        Map<String, Object> lessons = new LinkedHashMap<>();
        lessons.put("groupPosition", -1);
        lessons.put("childPosition", -1);
        // hasPreExam is set to true, as in a class whose placement test is done.
        lessons.put("hasPreExam", true);
        lessons.put("unitBeanList", List.of(unit));
        LessonEndpoints.learningLessons(StubServer.shared()).put("404", lessons);
        LearningSystemLessonListV4Activity list = open("404");
        Fragment intelligent = shown(list, LearningSystemIntelligentLessonFragment.TAG);
        final ExpandableListView listView = intelligent.getView().findViewById(R.id.listView);
        waitFor(() -> listView.getExpandableListAdapter().getGroupCount() > 0);
        // Before any tab is chosen, both sections appear as the two children of unit 0.
        assertEquals(2, listView.getExpandableListAdapter().getChildrenCount(0));

        // The tab views sit in the first child of the tab layout, and index 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) intelligent.getView().findViewById(R.id.selected_tab_layout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the tab change runs, only the section with priority "1" remains, and its row shows
        // "必修 听力".
        assertEquals(1, listView.getExpandableListAdapter().getChildrenCount(0));
        assertNotNull(findText(listView.getExpandableListAdapter().getChildView(0, 0, true, null, listView), "必修 听力"));
    }
}
