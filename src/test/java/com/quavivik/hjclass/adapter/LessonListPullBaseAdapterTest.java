/*
 * Tests LessonListPullBaseAdapter by passing it a units MatrixCursor and a lessons MatrixCursor,
 * tied together by unit_id, plus a UnitLessonBean built from the same pair, all through
 * swapCursor. Each check then inflates a row with getView against a plain ListView and reads its
 * text and drawable resources. The first test checks the flattened positions of headers and
 * lessons, the study and lock marks, and that a header click reaches the ActivityListenerAware
 * callback. The second test checks the score line of a lesson that has a score.
 */
package com.quavivik.hjclass.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.UnitLessonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import common.ActivityListenerAware;

/** The lesson list: a header per unit, then its lessons with their study mark; a header tap reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class LessonListPullBaseAdapterTest {

    /**
     * Lesson columns in the order that every addRow value array follows; both tests use this
     * array, so a new column here needs a value in each row.
     */
    private static final String[] LESSON_COLUMNS = {"_id", "class_id", "unit_id", "lesson_id", "lesson_name", "is_study",
            "is_lock", "is_draft", "lesson_play_time", "lesson_type", "lesson_score", "lesson_correct_rate", "prompted", "prompt"};

    @Test
    public void unitsListTheirLessonsWithStudyAndLockMarks() {
        Activity host = Robolectric.setupActivity(Activity.class);
        MatrixCursor units = new MatrixCursor(new String[]{"_id", "class_id", "unit_id", "unit_name"});
        units.addRow(new Object[]{1, "88", "u1", "第一单元"});
        units.addRow(new Object[]{2, "88", "u2", "第二单元"});
        // The is_study and is_lock flags are the strings "true" and "false": 501 in u1 is studied,
        // 502 in u2 is locked, and 503 in u2 is neither.
        MatrixCursor lessons = new MatrixCursor(LESSON_COLUMNS);
        lessons.addRow(new Object[]{1, 88, "u1", 501, "字母发音", "true", "false", "false", 0, 1, "0", 0.0, 1, ""});
        lessons.addRow(new Object[]{2, 88, "u2", 502, "句型练习", "false", "true", "false", 0, 1, "0", 0.0, 1, ""});
        lessons.addRow(new Object[]{3, 88, "u2", 503, "听力训练", "false", "false", "false", 0, 1, "0", 0.0, 1, ""});
        final List<String> taps = new ArrayList<>();
        // The listener records each icon click as position/status, so one string comparison at the
        // end checks both the count and the content of the calls.
        LessonListPullBaseAdapter adapter = new LessonListPullBaseAdapter(host, null, "88", "1", new ActivityListenerAware() {
            @Override
            public void handleLessonIconClick(int position, int status) {
                taps.add(position + "/" + status);
            }
        });
        adapter.swapCursor(units, lessons, new UnitLessonBean(units, lessons));
        ListView list = new ListView(host);

        // Five rows: two unit headers and three lessons, in the order u1 header (0), 501 (1), u2
        // header (2), 502 (3), 503 (4); the getView positions below depend on this order.
        assertEquals(5, adapter.getCount());
        View header = adapter.getView(2, null, list);
        assertEquals("第二单元", ((TextView) header.findViewById(R.id.chapt_title)).getText().toString());
        View studied = adapter.getView(1, null, list);
        assertEquals("字母发音", ((TextView) studied.findViewById(R.id.item_text)).getText().toString());
        // getCreatedFromResId on the drawable's shadow gives the resource the image was made from,
        // so the mark is checked by its id rather than by its pixels.
        assertEquals(R.drawable.schedule_mark_checkgreen,
                shadowOf(((ImageView) studied.findViewById(R.id.status_iv)).getDrawable()).getCreatedFromResId());
        View locked = adapter.getView(3, null, list);
        assertEquals("句型练习", ((TextView) locked.findViewById(R.id.item_text)).getText().toString());
        assertEquals(R.drawable.schedule_mark_lock,
                shadowOf(((ImageView) locked.findViewById(R.id.status_iv)).getDrawable()).getCreatedFromResId());

        // The header at list position 2 must report position 1 with status -1001, so a header
        // click does not pass on its list position.
        header.performClick();
        assertEquals("[1/-1001]", taps.toString());
    }

    /** A lesson the user scored in shows its score and correct rate under its name. */
    @Test
    public void aScoredLessonShowsItsScore() {
        Activity host = Robolectric.setupActivity(Activity.class);
        MatrixCursor units = new MatrixCursor(new String[]{"_id", "class_id", "unit_id", "unit_name"});
        units.addRow(new Object[]{1, "88", "u1", "第一单元"});
        MatrixCursor lessons = new MatrixCursor(LESSON_COLUMNS);
        lessons.addRow(new Object[]{1, 88, "u1", 501, "字母发音", "true", "false", "false", 0, 1, "85", 0.9, 1, ""});
        // A null listener is enough here because this test clicks nothing.
        LessonListPullBaseAdapter adapter = new LessonListPullBaseAdapter(host, null, "88", "1", null);
        adapter.swapCursor(units, lessons, new UnitLessonBean(units, lessons));

        // lesson_score "85" and lesson_correct_rate 0.9 must come out as 得分85分 and 正确率90%, so the
        // rate is shown as the fraction times 100.
        TextView prompt = adapter.getView(1, null, new ListView(host)).findViewById(R.id.item_prompt_tv);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("得分85分 正确率90%", prompt.getText().toString());
    }
}
