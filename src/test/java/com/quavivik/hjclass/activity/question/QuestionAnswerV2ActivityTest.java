/*
 * Checks the class Q&A page. start() with class id "66" yields an intent whose page hosts a web
 * fragment given QA_URL formatted with that id. The test then calls the page's JavaScript bridge
 * method just as the web page would, which must reveal the edit bar with the answer hint. An empty
 * submit shows the content toast. A filled submit posts an answer that the stub server records as
 * an "add" for question q1.
 */
package com.quavivik.hjclass.activity.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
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

import common.ApiUrls;
import stubserver.OrdersEndpoints;
import stubserver.StubServer;

/** The class Q&A page: the page asks to answer a question, the answer typed below is sent. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerV2ActivityTest {

    @Test
    public void anAnswerAskedForByThePageIsSent() throws Exception {
        StubServer server = StubServer.shared();
        server.state.remove("answers");
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(97, "学生", "token-97"));
        QuestionAnswerV2Activity.start(RuntimeEnvironment.getApplication(), "66");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final QuestionAnswerV2Activity page = Robolectric.buildActivity(QuestionAnswerV2Activity.class, open).setup().get();
        // The web fragment is found by its container id, and its "url" argument proves the class
        // id reached it.
        Fragment web = page.getSupportFragmentManager().findFragmentById(R.id.rl_web_container_qa);
        assertEquals(String.format(ApiUrls.QA_URL, "66"), web.getArguments().getString("url"));

        // AnswerJSEvent is an inner class, so it is created from the page instance; the JSON names
        // the question to answer and "cb" fills the callback argument.
        page.new AnswerJSEvent().hjclass_add_answer("{\"questionId\":\"q1\"}", "cb");
        // Idling runs work posted to the main looper, so the edit bar is shown before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_edit_widget_container_qa).getVisibility());
        EditText edit = page.findViewById(R.id.et_edit_qa);
        assertEquals("回答问题", edit.getHint().toString());

        page.findViewById(R.id.btn_submit_qa).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        edit.setText("は和が的用法不同");
        page.findViewById(R.id.btn_submit_qa).performClick();
        final List<Map<String, String>> sent = OrdersEndpoints.answers(server);
        // The edit box being emptied is the sign that the answer went through, and only then is
        // the recorded list checked.
        StudyFragmentTest.waitFor(() -> edit.getText().length() == 0);
        assertEquals(1, sent.size());
        assertEquals("add", sent.get(0).get("kind"));
        assertEquals("q1", sent.get(0).get("questionId"));
        assertEquals("は和が的用法不同", sent.get(0).get("content"));
    }
}
