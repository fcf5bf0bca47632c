/*
 * Tests the message centre end to end. Two messages are seeded on the shared stub server for user
 * 7, and once the page has fetched them they are expected in the list and as unread rows in the
 * provider. Tapping the first row must open MessageActivity with that message's URL and mark one
 * row read. Confirming the delete dialog must then empty the provider.
 */
package com.quavivik.hjclass.activity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import common.ClassProviderUris;
import stubserver.HomeEndpoints;
import stubserver.StubServer;

/** The message centre: the server's messages are stored and listed; one opens and is read; all can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageCenterActivityTest {

    /**
     * Counts provider rows matching the where clause, or all rows when it is null;
     * try-with-resources closes the cursor.
     */
    private static int count(Context context, String where) {
        try (Cursor c = context.getContentResolver().query(ClassProviderUris.MESSAGE_URI, null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void listsOpensAndDeletesMessages() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().login(context, new UserInfo(7, "学生", "token-7"));
        StubServer server = StubServer.shared();
        // Dropping the home state lets the two messages below be the only ones the server returns.
        server.state.remove("home");
        // Messages 1 and 2 differ only by their number, so the URL asserted after the tap, /msg/1,
        // shows that row 0 is message 1.
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("msg_id", i);
            m.put("msg_title", "消息 " + i);
            m.put("msg_scheme", "http://127.0.0.1/msg/" + i);
            m.put("msg_time_stamp", "2026-12-1" + i);
            HomeEndpoints.state(server).messages.add(m);
        }

        final NewMessageCenterActivity page = Robolectric.buildActivity(NewMessageCenterActivity.class,
                new Intent(context, NewMessageCenterActivity.class)).setup().get();
        PullToRefreshListView view = page.findViewById(R.id.right_message_list);
        final ListView list = view.getRefreshableView();
        // The list fills after the server fetch, so the row count is polled; once it is 2, both
        // messages are expected stored as unread.
        StudyFragmentTest.waitFor(() -> RowTap.rows(list) == 2);
        assertEquals(2, count(context, "is_read=0"));

        RowTap.tap(list, 0);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/msg/1", open.getStringExtra("message_url"));
        // The tap itself marks the message read, before MessageActivity ever runs.
        assertEquals(1, count(context, "is_read=1"));

        page.findViewById(R.id.right_message_delete).performClick();
        // The delete button only opens a confirmation; nothing is removed until its positive
        // button is pressed, and the removal is then polled until no row is left.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StudyFragmentTest.waitFor(() -> count(context, null) == 0);
    }
}
