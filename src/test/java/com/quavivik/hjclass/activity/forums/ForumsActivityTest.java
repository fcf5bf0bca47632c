/*
 * Robolectric tests for the class discussion and community web pages. setUp clears stored topics
 * and signs in user 61, so every page URL embeds the token "tok61". Each test compares the URL
 * last loaded into the page's WebView with one built from the ApiUrls formats. The community test
 * then walks to "my topics", checks the empty-form toast on the new-topic screen, and posts a
 * topic that must be stored under the community id.
 */
package com.quavivik.hjclass.activity.forums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import common.ApiUrls;
import stubserver.OrdersEndpoints;
import stubserver.StubServer;

/** The class discussion and community pages, "my topics", and starting a new topic. */
@RunWith(RobolectricTestRunner.class)
public class ForumsActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Clearing the stored topics makes the later count of exactly 1 depend only on this run's
        // post.
        server.state.remove("topics");
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(61, "学生", "tok61"));
    }

    /**
     * Reads the last URL the shadow WebView recorded for the page.
     */
    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void theDiscussionPageOpensTheClassDiscussionSignedIn() throws Exception {
        // start is called with the application context, so the started intent is read from the
        // application's shadow.
        ForumsActivity.start(RuntimeEnvironment.getApplication(), "88", ForumsActivity.FROM_DISCUSSION);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ForumsActivity page = Robolectric.buildActivity(ForumsActivity.class, open).setup().get();
        assertEquals("讨论区", ((TextView) page.findViewById(R.id.header_mid_ib)).getText().toString());
        // The discussion URL for class 88 is URL-encoded as UTF-8 and placed inside the login URL
        // next to the token.
        assertEquals(String.format(ApiUrls.DISCUSS_LOGIN_URL_FORMAT, "tok61",
                URLEncoder.encode(String.format(ApiUrls.DISCUSS_URL_FORMAT, "88"), "UTF-8")), loaded(page));
    }

    @Test
    public void aNewTopicIsPostedToTheCommunityAndMyTopicsOpen() throws Exception {
        // The community screen is built directly from extras, without a static starter.
        ForumsActivity community = Robolectric.buildActivity(ForumsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumsActivity.class)
                        .putExtra(ForumsActivity.KEY_COMMUNITY_ID, "c5")
                        .putExtra(ForumsActivity.FROM_WHICH_PAGE, ForumsActivity.FROM_ST)).setup().get();
        assertEquals(String.format(ApiUrls.COMMUNITY_URL_FORMAT, "c5"), loaded(community));

        community.findViewById(R.id.tv_st_my_topic).performClick();
        Intent my = shadowOf(community).getNextStartedActivity();
        ForumsMyActivity myPage = Robolectric.buildActivity(ForumsMyActivity.class, my).setup().get();
        // "My topics" uses the login-redirect prefix with the token and the raw path, not encoded.
        assertEquals(ApiUrls.LOGIN_REDIRECT_PREFIX + "token=tok61&url=" + ApiUrls.MY_TOPIC_URL_PATH, loaded(myPage));

        community.findViewById(R.id.tv_st_new_topic).performClick();
        Intent start = shadowOf(community).getNextStartedActivity();
        assertEquals(ForumsStartActivity.class.getName(), start.getComponent().getClassName());
        final ForumsStartActivity post = Robolectric.buildActivity(ForumsStartActivity.class, start).setup().get();
        // Sending with an empty title and content only shows a toast; the screen stays open.
        post.findViewById(R.id.btn_forum_start_send).performClick();
        assertEquals("请填写标题和内容", ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.et_forum_start_title)).setText("周末一起练口语");
        ((EditText) post.findViewById(R.id.et_forum_start_content)).setText("有人吗？");
        post.findViewById(R.id.btn_forum_start_send).performClick();
        // The post completes asynchronously, so the test polls with StudyFragmentTest's shared
        // waitFor until the screen finishes.
        StudyFragmentTest.waitFor(post::isFinishing);
        assertEquals(ForumsStartActivity.RESULT_POSTED, shadowOf(post).getResultCode());
        List<Map<String, Object>> topics = OrdersEndpoints.topics(server, "c5");
        assertEquals(1, topics.size());
        assertEquals("周末一起练口语", topics.get(0).get("title"));
        // The user id 61 from the sign-in is stored with the topic as the string "61".
        assertEquals("61", topics.get(0).get("userId"));
        // The community screen's intent still carries the community id after both sub-pages were
        // opened.
        assertTrue(community.getIntent().hasExtra(ForumsActivity.KEY_COMMUNITY_ID));
    }
}
