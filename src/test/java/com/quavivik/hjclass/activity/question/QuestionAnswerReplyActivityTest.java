/*
 * Opens the reply screen directly with a question id and a details URL. An empty send must give
 * the content-required toast. The test then types a reply and waits for the success toast before
 * reading the stub server's recorded answers. Clearing "answers" first makes the single recorded
 * entry, an "add" for q7 with the typed text, the only one.
 */
package com.quavivik.hjclass.activity.question;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import o.UrlConstants;
import stubserver.OrdersEndpoints;
import stubserver.StubServer;

/** A question's thread on the class Q&A (opened from its link in the Q&A list): a reply typed below is sent. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerReplyActivityTest {

    @Test
    public void aReplyToTheQuestionIsSent() throws Exception {
        StubServer server = StubServer.shared();
        // Without this removal, answers posted by other tests would break the size-1 check.
        server.state.remove("answers");
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(98, "学生", "token-98"));
        // The url extra is DETAILS_PATH plus the question's details path, the form of a link from
        // the Q&A list; the question id comes in separately.
        QuestionAnswerReplyActivity page = Robolectric.buildActivity(QuestionAnswerReplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionAnswerReplyActivity.class)
                        .putExtra("question_id", "q7")
                        .putExtra("url", UrlConstants.DETAILS_PATH + "details/q7?from=android")).setup().get();

        page.findViewById(R.id.send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.question)).setText("谢谢老师");
        page.findViewById(R.id.send).performClick();
        // The reply is confirmed only after the server answers, so the test polls for the success
        // toast instead of asserting straight away.
        StudyFragmentTest.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> sent = OrdersEndpoints.answers(server);
        assertEquals(1, sent.size());
        assertEquals("add", sent.get(0).get("kind"));
        assertEquals("q7", sent.get(0).get("questionId"));
        assertEquals("谢谢老师", sent.get(0).get("content"));
    }
}
