/*
 * Robolectric tests for CompoundSelectableTextView. The first test sets a text with one note range
 * and lays the view out 600 px wide. It then finds the screen position of offset 11 in the first
 * chunk's line and taps there, checking that the note area expands and that the listener hears the
 * toggle. The second test lays the view out while it is still empty, sets plain text afterwards,
 * and checks that the text reaches the first chunk after one more measure.
 */
package com.quavivik.supermenu.view.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.model.CompoundIndex;
import com.quavivik.supermenu.view.ExpandableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A text with a note: the noted words get the note's mark, and tapping the mark opens the note under its line. */
@RunWith(RobolectricTestRunner.class)
public class CompoundSelectableTextViewTest {

    @Test
    public void tappingTheNoteMarkOpensTheNote() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CompoundSelectableTextView text = new CompoundSelectableTextView(activity);
        final List<String> events = new ArrayList<>();
        // Both callbacks are needed. onInitExpandableView labels each note view with its index,
        // which lets the container check below see note 0. onExpandableClicked logs every toggle,
        // with the flag it was given.
        text.setExpandOperationListener(new CompoundSelectableTextView.ExpandableOperation() {
            @Override
            public void onInitExpandableView(int index, View parentView) {
                ((TextView) parentView).setText("笔记" + index);
            }

            @Override
            public void onExpandableClicked(int index, boolean isExpanded) {
                events.add(index + (isExpanded ? " open" : " closed"));
            }
        });
        text.setTextWithNotes("hello world", new ArrayList<>(Arrays.asList(new CompoundIndex(6, 10))));
        // The text gains one trailing character, so the 11-character input reads back as 12
        // characters. Offset 11, asked of the line below, is that added last character.
        assertEquals("hello world ", text.getText().toString());
        // The view must be attached, measured and laid out before getChildAt(0) exists and before
        // child positions hold real coordinates. Width is EXACTLY 600 and height is at most 400.
        activity.setContentView(text, new FrameLayout.LayoutParams(600, 400));
        text.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        text.layout(0, 0, 600, text.getMeasuredHeight());

        // The first chunk holds the line view, the note area and its container, each looked up by
        // id.
        View chunk = text.getChildAt(0);
        SelectableTextView line = chunk.findViewById(R.id.real_text);
        ExpandableLayout notes = chunk.findViewById(R.id.expandable_layout);
        ViewGroup container = chunk.findViewById(R.id.expandable_container);
        assertEquals("笔记0", ((TextView) container.getChildAt(0)).getText().toString());
        // The note area starts hidden and only the tap below opens it.
        assertEquals(View.GONE, notes.getVisibility());

        int[] at = new int[2];
        // Fills at with the x/y of offset 11 inside the line. Adding the chunk's left/top converts
        // it to container coordinates. The extra 2 px moves right of that offset, and half a line
        // height lands on the first line.
        line.getCompoundCursorLocation(11, at);
        long t = SystemClock.uptimeMillis();
        // the tap as the container itself takes it (its chunks take their own taps for word look-up)
        text.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                chunk.getLeft() + at[0] + 2, chunk.getTop() + line.getLineHeight() / 2f, 0));
        // No ACTION_UP is sent. The click is triggered directly with performClick after the down
        // event has supplied the position.
        text.performClick();

        assertTrue(notes.isExpanded());
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        // The listener is called once, with index 0 and isExpanded false, while the note area ends
        // up expanded; the test pins both.
        assertEquals(Arrays.asList("0 closed"), events);
    }

    @Test
    public void aTextLaidOutBeforeItsTextArrivesShowsTheTextOnceSet() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CompoundSelectableTextView text = new CompoundSelectableTextView(activity);
        activity.setContentView(text, new FrameLayout.LayoutParams(600, 400));
        int width = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST);
        text.measure(width, height);
        text.layout(0, 0, 600, text.getMeasuredHeight());

        // Null notes are accepted. Unlike the first test, no trailing character is added, as the
        // assertion below expects exactly "hello world".
        text.setTextWithNotes("hello world", null);
        // The second measure comes after the text is set, and the assertion depends on it.
        text.measure(width, height);
        assertEquals("hello world", ((TextView) text.getChildAt(0).findViewById(R.id.real_text)).getText().toString());
    }
}
