/*
 * Tests the newer forum topic screen reached from the class forum list. It covers sending text,
 * attaching a picture, a refused send, starting a new discussion, and replying to a reply with
 * owner-only set. Each test signs in user 62 and clears the stub server's recorded replies.
 * openTopic goes through the list's JavaScript bridge, so the detail screen gets the same intent
 * the list builds. Results are checked through the toast the screen shows when the request ends
 * and through the reply bodies the stub server kept.
 */
package com.quavivik.hjclass.activity.forums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SelectImageActivity;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.OrdersEndpoints;
import stubserver.StubServer;

/** The class forum list opens a topic, and a reply to the topic is sent from its reply bar. */
@RunWith(RobolectricTestRunner.class)
public class NewForumDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // The server is shared by every test, so earlier replies are dropped to keep the size and
        // get(0) checks about this test only.
        server.state.remove("forumReplies");
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(62, "学生", "tok62"));
    }

    /**
     * Opens the list for class "88" and calls its bridge method as the page script would, with
     * JSON holding the topic URL. It checks that the started intent targets the detail screen,
     * then builds that screen. Class 88 and post 456 come from that URL.
     */
    private NewForumDetailActivity openTopic() {
        NewForumListActivity.start(RuntimeEnvironment.getApplication(), "88");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewForumListActivity list = Robolectric.buildActivity(NewForumListActivity.class, open).setup().get();
        // ForumListJsEvent is an inner class, so it is created on the built list instance that its
        // methods act on.
        list.new ForumListJsEvent().hjclass_open_forum_detail("{\"url\":\"http://forum.test/88/topic/456\"}", "");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NewForumDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(NewForumDetailActivity.class, detail).setup().get();
    }

    /**
     * Runs the main looper every 50 ms, for up to about 5 s, until some toast has been shown. On
     * timeout it returns quietly and the caller's toast assertion fails instead.
     */
    private static void waitForToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aReplyToTheTopicIsSentWithTheClassAndPost() throws Exception {
        NewForumDetailActivity page = openTopic();
        // Send starts disabled while the box is empty and no picture is picked.
        assertFalse(page.findViewById(R.id.send_replay).isEnabled());
        ((EditText) page.findViewById(R.id.forum_replay)).setText("同意");
        page.findViewById(R.id.send_replay).performClick();
        waitForToast();

        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> replies = OrdersEndpoints.forumReplies(server);
        assertEquals(1, replies.size());
        JsonObject reply = replies.get(0);
        assertEquals("88", reply.get("classId").getAsString());
        assertEquals("456", reply.get("postsId").getAsString());
        assertEquals("同意", reply.get("content").getAsString());
        // Owner-only was not tapped here, so the reply goes with isOwnerOnly 0.
        assertEquals(0, reply.get("isOwnerOnly").getAsInt());
        assertEquals("", ((EditText) page.findViewById(R.id.forum_replay)).getText().toString());
    }

    @Test
    public void aPickedPictureGoesAlongWithTheReply() throws Exception {
        NewForumDetailActivity page = openTopic();
        // The picture button opens the panel that holds the add-image and owner-only options;
        // add-image then starts the image picker.
        page.findViewById(R.id.bbs_pic).performClick();
        page.findViewById(R.id.psv_add_image).performClick();
        assertEquals(SelectImageActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Rather than driving the picker, the test writes a three-byte file to the cache and posts
        // the picker's own selection event. The screen receives the picture through EventBus.
        java.io.File picture = new java.io.File(page.getCacheDir(), "p1.png");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        EventBus.getDefault().post(new SelectImageActivity.ImageSelectedEvent(picture.getPath()));
        // A picked picture alone is enough to enable send, with the text box still empty.
        assertTrue(page.findViewById(R.id.send_replay).isEnabled());
        page.findViewById(R.id.send_replay).performClick();
        waitForToast();

        JsonObject reply = OrdersEndpoints.forumReplies(server).get(0);
        // The picture's bytes arrive as the first entry of images, and its file extension "png" as
        // the first entry of imageTypes.
        assertEquals("AQID", reply.getAsJsonArray("images").get(0).getAsString());
        assertEquals("png", reply.getAsJsonArray("imageTypes").get(0).getAsString());
    }

    @Test
    public void aRefusedReplyKeepsTheTextAndSendCanBeTappedAgain() throws Exception {
        NewForumDetailActivity page = openTopic();
        // Signing in again as user 0 with an empty name and token, after the screen is open, makes
        // the stub server refuse the reply.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(0, "", ""));
        ((EditText) page.findViewById(R.id.forum_replay)).setText("同意");
        page.findViewById(R.id.send_replay).performClick();
        // Send is disabled as soon as it is tapped, so a second tap cannot send twice while the
        // request is in flight.
        assertFalse(page.findViewById(R.id.send_replay).isEnabled());
        waitForToast();

        assertEquals("回复失败", ShadowToast.getTextOfLatestToast());
        assertTrue(OrdersEndpoints.forumReplies(server).isEmpty());
        // On failure the typed text stays and send is enabled again, so the user can retry without
        // retyping.
        assertEquals("同意", ((EditText) page.findViewById(R.id.forum_replay)).getText().toString());
        assertTrue(page.findViewById(R.id.send_replay).isEnabled());
    }

    @Test
    public void theListsNewDiscussionOpensTheTopicStartForTheClass() {
        NewForumListActivity.start(RuntimeEnvironment.getApplication(), "88");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewForumListActivity list = Robolectric.buildActivity(NewForumListActivity.class, open).setup().get();
        // The bridge gets classId as the number 88. The start screen receives it as the string
        // "88" under the community-id key.
        list.new ForumListJsEvent().hjclass_start_new_discussion("{\"classId\":88}", "");
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals(ForumsStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("88", start.getStringExtra(ForumsActivity.KEY_COMMUNITY_ID));
    }

    @Test
    public void aReplyToAReplyKeepsThePostItAnswersAndOwnerOnlyGoesAlong() throws Exception {
        NewForumDetailActivity page = openTopic();
        // The bridge call a page makes to answer an existing reply. Running the main looper
        // afterwards lets the screen's update of the text box happen before it is read.
        page.doReplay("{\"postsId\":\"700\",\"postsAnswerId\":\"701\",\"replyUserName\":\"小王\"}");
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = (EditText) page.findViewById(R.id.forum_replay);
        // The box is prefilled with "回复", the replied user's name and a colon.
        assertEquals("回复小王:", text.getText().toString());
        page.findViewById(R.id.bbs_pic).performClick();
        page.findViewById(R.id.psv_owner_only).performClick();
        // The red dot on the picture button shows that owner-only is now on.
        assertTrue(page.findViewById(R.id.pic_red_dot).getVisibility() == android.view.View.VISIBLE);
        // append keeps the prefix, so the reply text is the prefix followed by "好的".
        text.append("好的");
        page.findViewById(R.id.send_replay).performClick();
        waitForToast();

        JsonObject reply = OrdersEndpoints.forumReplies(server).get(0);
        // The post and answer ids come from the doReplay JSON (700 and 701), not from the topic's
        // 456, and owner-only is sent as 1.
        assertEquals("700", reply.get("postsId").getAsString());
        assertEquals("701", reply.get("postsAnswerId").getAsString());
        assertEquals(1, reply.get("isOwnerOnly").getAsInt());
    }
}
