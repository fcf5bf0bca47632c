/*
 * Checks that the web-page forum topic screen posts a typed reply to the stub server, and that the
 * reply's fields depend on whether the launch intent carries a community topic id. Each test signs
 * in a user, opens the screen on a fixed topic URL, types text, taps send and then reads the reply
 * bodies the stub server recorded. With no topic id, the reply names a class and a post. With a
 * topic id, it names the topic and a reply level.
 */
package com.quavivik.hjclass.activity.forums;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.OrdersEndpoints;
import stubserver.StubServer;

/** The older (web page) forum topic: a reply to a class discussion topic and one in a community topic. */
@RunWith(RobolectricTestRunner.class)
public class ForumsDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // The stub server is shared across tests, so the recorded replies are dropped here.
        // Otherwise one test's reply would break the next test's size-of-one check.
        server.state.remove("forumReplies");
        // Every test sends as this signed-in user with id 63, before any screen is built.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(63, "学生", "tok63"));
    }

    /**
     * A zero or negative id leaves the community-topic extra out, so open(-1) gives the
     * class-topic case and open(5) gives the community case. The URL carries the class 88 and the
     * post 456 that the class-topic test expects back in the reply.
     */
    private ForumsDetailActivity open(long stTopicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumsDetailActivity.class)
                .putExtra(ForumsDetailActivity.DISCUSS_DETAIL_URL, "http://forum.test/88/topic/456");
        if (stTopicId > 0) {
            intent.putExtra(ForumsDetailActivity.DISCUSS_DETAIL_ST_TOPICID, stTopicId);
        }
        // setup() takes the screen through its normal start-up, so its views and listeners exist
        // before the test touches them.
        return Robolectric.buildActivity(ForumsDetailActivity.class, intent).setup().get();
    }

    /**
     * Types the text, taps send and waits up to 100 × 50 ms for the stub server to record a reply.
     * It then returns the list obtained once from OrdersEndpoints.
     */
    private List<JsonObject> sendAndWait(ForumsDetailActivity page, String text) throws InterruptedException {
        ((EditText) page.findViewById(R.id.forum_replay)).setText(text);
        page.findViewById(R.id.send_replay).performClick();
        List<JsonObject> replies = OrdersEndpoints.forumReplies(server);
        for (int i = 0; i < 100 && replies.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // This fixed wait of about one second, with the main looper run each step, lets the
        // screen's callbacks after the response run, such as clearing the box.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return replies;
    }

    @Test
    public void aReplyToTheClassTopicGoesToTheTopicsPost() throws Exception {
        ForumsDetailActivity page = open(-1);
        List<JsonObject> replies = sendAndWait(page, "收到");
        assertEquals(1, replies.size());
        assertEquals("88", replies.get(0).get("classId").getAsString());
        assertEquals("456", replies.get(0).get("postsId").getAsString());
        assertEquals("收到", replies.get(0).get("content").getAsString());
        // After a successful send the reply box is left empty.
        assertEquals("", ((EditText) page.findViewById(R.id.forum_replay)).getText().toString());
    }

    @Test
    public void aReplyInACommunityTopicNamesTheTopic() throws Exception {
        ForumsDetailActivity page = open(5);
        List<JsonObject> replies = sendAndWait(page, "好");
        assertEquals(1, replies.size());
        assertEquals("5", replies.get(0).get("topicId").getAsString());
        // A reply in a community topic goes out with topicId 5 and reply level "0" instead of the
        // class and post fields.
        assertEquals("0", replies.get(0).get("replyLevel").getAsString());
        assertEquals("好", replies.get(0).get("content").getAsString());
    }
}
