/*
 * Robolectric tests for the class-outline screen. Each seeds a unit list for one class id on the
 * shared StubServer, opens the screen through its static starter and polls the main looper until
 * the list or the empty view appears. One test checks that units and their lessons are flattened
 * into a single list in order, with numbered unit rows. The other checks that an outline with no
 * units shows the empty message.
 */
package com.quavivik.hjclass.activity.experience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExperienceLessonListActivityTest {

    /**
     * Same polling as the funnel tests: up to 10 seconds, draining the main looper each round and
     * sleeping 20 ms between rounds, then failing with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Builds one outline lesson; lesson_num is sent as a string.
     */
    private static Map<String, Object> lesson(String num, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lesson_num", num);
        m.put("lesson_name", name);
        return m;
    }

    /**
     * Opens the screen from the exact intent ExperienceLessonListActivity.start records on a
     * throwaway caller, so the starter's extras are exercised too.
     */
    private static ExperienceLessonListActivity open(String classId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ExperienceLessonListActivity.start(caller, classId);
        Intent it = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ExperienceLessonListActivity.class, it).setup().get();
    }

    /** Opened as the experience intro opens it: the outline's units and lessons are listed in order. */
    @Test
    public void listsTheOutline() throws Exception {
        StubServer server = StubServer.shared();
        List<Map<String, Object>> units = new ArrayList<>();
        Map<String, Object> u1 = new LinkedHashMap<>();
        u1.put("unit_name", "发音入门");
        List<Map<String, Object>> lessons = new ArrayList<>();
        lessons.add(lesson("1", "元音"));
        lessons.add(lesson("2", "辅音"));
        u1.put("lesson_list", lessons);
        units.add(u1);
        Map<String, Object> u2 = new LinkedHashMap<>();
        u2.put("unit_name", "问候");
        units.add(u2);
        // The second unit has no lesson_list key, which covers a unit without lessons.
        ClasshomeEndpoints.putOutline(server, "91", units);

        ExperienceLessonListActivity a = open("91");
        final ListView list = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // Four rows: unit 1, its 2 lessons, then unit 2. Units and lessons share one flat adapter.
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Units are numbered from their position, starting at 1, as "第1单元".
        assertEquals("第1单元", ((TextView) first.findViewById(R.id.outline_num)).getText().toString());
        assertEquals("发音入门", ((TextView) first.findViewById(R.id.outline_name)).getText().toString());
        // Position 2 is the second lesson of unit 1, right after "元音" at position 1.
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("辅音", ((TextView) second.findViewById(R.id.outline_name)).getText().toString());
        // Position 3 is the lesson-less second unit, numbered "第2单元".
        assertEquals("第2单元", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.outline_num)).getText().toString());
    }

    /** An outline with no units shows the empty message. */
    @Test
    public void emptyOutlineSaysSo() throws Exception {
        // An empty unit list, not a missing one, is what the empty message must be shown for.
        ClasshomeEndpoints.putOutline(StubServer.shared(), "92", new ArrayList<Map<String, Object>>());
        final ExperienceLessonListActivity a = open("92");
        final View empty = a.findViewById(R.id.running_empty_ll);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无课程大纲", ((TextView) a.findViewById(R.id.loading_empty_title_tv)).getText().toString());
    }
}
