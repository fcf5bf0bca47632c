/*
 * Checks that NewMessageCenterHead flags a message kind as new when the content provider holds an
 * unread message of that kind for the current user. A kind without one gets its summary replaced
 * by a nothing-new text. The test inserts one unread row through ClassPorvider, then calls setData
 * with two kinds and reads the resulting child rows.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.model.MessageTypeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import common.ClassProviderUris;
import o.AccountManager2;

/** Message kinds: one with unread messages shows the new flag and its summary, one without says so. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterHeadTest {

    /**
     * Sets only the id, name and summary. The string id "3" is the kind that the seeded row's
     * integer msg_type 3 is expected to flag.
     */
    private static MessageTypeModel kind(String id, String name, String summary) {
        MessageTypeModel m = new MessageTypeModel();
        m.type_id = id;
        m.type_name = name;
        m.summary = summary;
        return m;
    }

    @Test
    public void unreadKindShowsTheFlagAndReadKindSaysNothingNew() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The row carries the current user's id and is_read 0. It is inserted before the head is
        // built, so it already exists when setData runs.
        ContentValues unread = new ContentValues();
        unread.put("user_id", AccountManager2.getUserId());
        unread.put("msg_type", 3);
        unread.put("is_read", 0);
        unread.put("msg_title", "老师回答了你的问题");
        ClassPorvider.getInstance().insert(ClassProviderUris.MESSAGE_URI, unread);

        NewMessageCenterHead head = new NewMessageCenterHead(host);
        // Kind "4" has no seeded row, so its own summary is expected to give way to the
        // nothing-new text. Kind "3" keeps its summary. The second argument is null here.
        head.setData(Arrays.asList(kind("3", "问答", "新的回答"), kind("4", "讨论", "旧的讨论")), null);

        View qa = head.getChildAt(0);
        // The second kind's row is read at child index 2, not 1, so these assertions depend on the
        // head's child order.
        View discussion = head.getChildAt(2);
        assertEquals("问答", ((TextView) qa.findViewById(R.id.categoryName)).getText().toString());
        assertEquals(View.VISIBLE, qa.findViewById(R.id.newMsgFlag).getVisibility());
        assertEquals("新的回答", ((TextView) qa.findViewById(R.id.categorySummary)).getText().toString());
        assertEquals(View.GONE, discussion.findViewById(R.id.newMsgFlag).getVisibility());
        assertEquals("暂无新消息", ((TextView) discussion.findViewById(R.id.categorySummary)).getText().toString());
    }
}
