/*
 * Checks how MessageAdapter binds rows from a MatrixCursor of message columns, using two rows that
 * differ in msg_type, msg_sub_title and is_read. The second row is bound into the view of the
 * first, so the test also shows that a recycled row gets every field reset.
 */
package com.quavivik.hjclass.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Message rows: the title, an unread dot, and per type a question/discussion tag or a sub-title. */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    /**
     * Column order that each addRow array below follows.
     */
    private static final String[] COLUMNS = {"_id", "msg_id", "msg_type", "msg_sub_type", "msg_title", "msg_sub_title",
            "msg_img_url", "msg_scheme", "msg_channel", "msg_time_stamp", "is_read", "user_id", "class_id", "msg_content"};

    @Test
    public void rowsShowTitleUnreadDotAndTheTagOfTheirType() {
        Activity host = Robolectric.setupActivity(Activity.class);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Row one has msg_type 3 and is_read 0. Row two has msg_type 2, is_read 1 and the literal
        // string "null" as its sub-title, which must leave the sub-title GONE.
        cursor.addRow(new Object[]{1, 11, 3, 0, "老师回答了你的问题", "关于时态", null, null, null, "", 0, "7", 1, ""});
        cursor.addRow(new Object[]{2, 12, 2, 0, "你已开班", "null", null, null, null, "", 1, "7", 1, ""});
        MessageAdapter adapter = new MessageAdapter(host, cursor, false);
        ListView list = new ListView(host);

        View question = adapter.getView(0, null, list);
        assertEquals("老师回答了你的问题", ((TextView) question.findViewById(R.id.msg_title)).getText().toString());
        assertEquals("问答", ((TextView) question.findViewById(R.id.msg_type)).getText().toString());
        assertEquals(View.VISIBLE, question.findViewById(R.id.msg_type).getVisibility());
        assertEquals("关于时态", ((TextView) question.findViewById(R.id.msg_sub_title)).getText().toString());
        assertEquals(View.VISIBLE, question.findViewById(R.id.msg_status).getVisibility());

        // Passing the first row's view as convertView exercises the recycled path: the tag,
        // sub-title and unread dot set by the previous bind must not remain.
        View opened = adapter.getView(1, question, list);
        assertEquals("你已开班", ((TextView) opened.findViewById(R.id.msg_title)).getText().toString());
        assertEquals(View.GONE, opened.findViewById(R.id.msg_type).getVisibility());
        assertEquals(View.GONE, opened.findViewById(R.id.msg_sub_title).getVisibility());
        // A read message makes the dot INVISIBLE rather than GONE, so the dot still takes up its
        // space in the row.
        assertEquals(View.INVISIBLE, opened.findViewById(R.id.msg_status).getVisibility());
    }
}
