/*
 * Checks that the Q&A panel for class 60, lesson 601 shows two question pages and that a question
 * asked from it reaches the service. The flow goes from the panel's add button to
 * AddQuestionActivity and then to the shared StubServer. The user and token set on NoteManager are
 * expected back on the stored question, next to the typed text and the lesson id passed in the
 * fragment arguments.
 */
package com.quavivik.note.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.quavivik.note.R;
import com.quavivik.note.mgn.NoteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.NoteEndpoints;
import stubserver.StubServer;

/** The player's Q&A panel: the lesson's question pages, and asking a question that the service keeps. */
@RunWith(RobolectricTestRunner.class)
public class QuestionIndexFragmentTest {

    @Test
    public void askingAQuestionFromThePanelSendsItToTheService() throws Exception {
        // The user id and token go on the shared NoteManager before the panel is built, since the
        // token is checked on the server's record at the end.
        StubServer server = StubServer.shared();
        NoteManager.getInstance().setUserId("7");
        NoteManager.getInstance().setToken("tok-7");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        QuestionIndexFragment panel = new QuestionIndexFragment();
        Bundle args = new Bundle();
        args.putString("key_class_id", "60");
        args.putString("key_lesson_id", "601");
        panel.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // Idling the main looper runs the work the fragment posted while attaching, after which
        // its pager holds two pages.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());

        activity.findViewById(R.id.imageview_question_add).performClick();
        // Robolectric records the started intent instead of launching the activity, and the ask
        // screen is then built from that same intent so its extras, such as the lesson id, reach
        // it.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddQuestionActivity.class.getName(), ask.getComponent().getClassName());

        AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class, ask).setup().get();
        ((EditText) add.findViewById(R.id.et_add_question)).setText("这个句型怎么用？");
        add.findViewById(R.id.btn_add_question_send).performClick();
        // Sending completes off the main thread, so this polls for up to 150 × 20 ms = 3 s, idling
        // the looper so posted results run and the screen can finish; on timeout it falls through
        // to the assertion below.
        for (int i = 0; i < 150 && !add.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(add.isFinishing());
        // The server is shared by every test in the run, so only the last recorded question is
        // taken as this test's.
        List<Map<String, Object>> asked = NoteEndpoints.questions(server);
        Map<String, Object> last = asked.get(asked.size() - 1);
        assertEquals("这个句型怎么用？", last.get("content"));
        assertEquals("601", last.get("lesson_id"));
        assertEquals("tok-7", last.get("token"));
    }
}
