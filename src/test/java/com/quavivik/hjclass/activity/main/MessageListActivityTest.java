/*
 * Checks MessageListActivity under Robolectric. The first test seeds one message in the shared
 * stub's home state and follows a tap on it to MessageActivity. The second recreates the activity
 * and counts its fragments. Both sign in user 8 and remove the stub's home entry first, so home
 * data from earlier tests is not reused.
 */
package com.quavivik.hjclass.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.message.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.HomeEndpoints;
import stubserver.StubServer;

/** The old message list screen shows the message list in its content frame and closes on a swipe right. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @Test
    public void showsTheServersMessages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().login(context, new UserInfo(8, "学生", "token-8"));
        StubServer server = StubServer.shared();
        // The home entry is removed before HomeEndpoints.state is called, so the message list
        // below is expected to hold only this message and exactly one row.
        server.state.remove("home");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg_id", 1);
        m.put("msg_title", "开课提醒");
        // msg_scheme is what the page passes on as the message_url extra checked at the end.
        m.put("msg_scheme", "https://class.example.com/msg/1");
        m.put("msg_time_stamp", "2026-12-11");
        HomeEndpoints.state(server).messages.add(m);

        MessageListActivity page = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(context, MessageListActivity.class)).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MessageListFragment);
        PullToRefreshListView view = page.findViewById(R.id.right_message_list);
        final ListView list = view.getRefreshableView();
        // RowTap.rows counts the list's data rows; the wait covers the page's load from the stub.
        StudyFragmentTest.waitFor(() -> RowTap.rows(list) == 1);

        // Row 0 is the single seeded message.
        RowTap.tap(list, 0);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://class.example.com/msg/1", open.getStringExtra("message_url"));
    }

    @Test
    public void aRotatedScreenKeepsOneMessageList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().login(context, new UserInfo(8, "学生", "token-8"));
        StubServer.shared().state.remove("home");
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(context, MessageListActivity.class)).setup();

        // recreate puts the activity through a configuration-change restart; if a new fragment
        // were added on every create besides the restored one, the count below would be 2.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        // The fragment in content_frame must also have reached the resumed state in the new
        // instance, not merely be attached.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).isResumed());
    }
}
