/*
 * Lays out a RecyclerView using the kids home adapter over a header and three lessons: one regular
 * lesson of project type 1 and two Free Talk lessons of type 2. The fixed 1080 by 4000 area makes
 * every row a bound child. The test checks that the header is the first row and that only the
 * first Free Talk row is selected. Tapping the last row must report index 2 within the lessons
 * list along with that lesson.
 */
package com.quavivik.hjclass.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.hjclass.network.model.KidsLessonResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The kids home list: the header first, the first Free Talk lesson selected, a tap reports the lesson's index. */
@RunWith(RobolectricTestRunner.class)
public class SpokenKidsParentRecyclerAdapterTest {

    /**
     * Only the name and project type are set; the other fields keep their defaults.
     */
    private static KidsLessonResponse.KidsLesson lesson(String name, int projectType) {
        KidsLessonResponse.KidsLesson lesson = new KidsLessonResponse.KidsLesson();
        lesson.lessonName = name;
        lesson.lessonProjectType = projectType;
        return lesson;
    }

    @Test
    public void freeTalkSelectedAndTapReported() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The content size matches the hand-made measure and layout below, so all four rows become
        // children.
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 4000));
        SpokenKidsParentRecyclerAdapter adapter = new SpokenKidsParentRecyclerAdapter(activity, "kc9");
        adapter.setHeader(new SpokenKidsParentHeader(activity));
        List<KidsLessonResponse.KidsLesson> lessons = new ArrayList<>();
        lessons.add(lesson("正式课 1", 1));
        lessons.add(lesson("Free Talk 1", 2));
        lessons.add(lesson("Free Talk 2", 2));
        adapter.setLessons(lessons);
        // A two-slot array lets the anonymous listener hand back the position and the item.
        final Object[] tapped = new Object[2];
        adapter.setItemClickListener(new common.OnItemClickListener() {
            @Override
            public <T> void onItemClick(View view, int position, T item) {
                tapped[0] = position;
                tapped[1] = item;
            }
        });
        list.setAdapter(adapter);
        // Measuring and laying out by hand binds the rows without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        // Three lessons plus the header give 4 items.
        assertEquals(4, adapter.getItemCount());
        assertTrue(list.getChildAt(0) instanceof SpokenKidsParentHeader);
        // Child 1 is the regular lesson. Child 2, Free Talk 1, is the first type 2 lesson and the
        // only selected row.
        assertFalse(list.getChildAt(1).isSelected());
        assertTrue(list.getChildAt(2).isSelected());
        assertFalse(list.getChildAt(3).isSelected());

        list.getChildAt(3).performClick();
        // Child 3 is adapter position 3, but the listener gets 2, its index among the lessons
        // without the header.
        assertEquals(2, tapped[0]);
        assertEquals("Free Talk 2", ((KidsLessonResponse.KidsLesson) tapped[1]).lessonName);
    }
}
